/*
 * Feeds a ViewPager one PhotoView per bitmap, with each page's title looked up by position in the
 * SparseArray. Views are built lazily and kept in mListView for the adapter's whole life.
 * destroyItem only detaches a view from the container, so going back to a page reuses the same
 * PhotoView with its bitmap already set.
 */
package com.beldelia.manage.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/** Pages of PhotoViews, one a bitmap, with their tab titles; getmListView() gives the pages in order. */
public class PhotoAdapter extends PagerAdapter {
    private final ArrayList<Bitmap> mBitmaps;
    private final SparseArray<String> mTitles;
    private final List<View> mListView = new ArrayList<>();

    public PhotoAdapter(ArrayList<Bitmap> bitmaps, SparseArray<String> titles) {
        mBitmaps = bitmaps;
        mTitles = titles;
    }

    public List<View> getmListView() {
        return mListView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Builds every missing view up to position in index order, so mListView.get(i) always
        // shows bitmap i. For example, a first request for position 2 creates views 0, 1 and 2
        // before returning view 2.
        while (mListView.size() <= position) {
            PhotoView view = new PhotoView(container.getContext());
            view.setLocalImageBitmap(mBitmaps.get(mListView.size()));
            mListView.add(view);
        }
        container.addView(mListView.get(position));
        return mListView.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mBitmaps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
