/*
 * Wraps the given adapter in one that reports mCount × 1000 pages and maps each page to position %
 * mCount. It then starts in the middle, leaving room to scroll both ways. setCurrentItem and the
 * page-change listener translate between real and virtual positions. Both take positions modulo
 * mCount, so they need a non-empty adapter to be set first.
 */
package com.beldelia.manage.view.loopviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** A ViewPager whose pages go round endlessly; positions given and reported are those of the real adapter. */
public class LoopViewPager extends ViewPager {
	private static final int ROUNDS = 1000;
	/**
	 * The real page count, read once in setAdapter; later changes to the wrapped adapter's count
	 * are not picked up here.
	 */
	private int mCount;

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(final PagerAdapter adapter) {
		mCount = adapter.getCount();
		super.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mCount * ROUNDS;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return adapter.isViewFromObject(view, object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				return adapter.instantiateItem(container, position % mCount);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				adapter.destroyItem(container, position % mCount, object);
			}
		});
		// Starts at virtual page mCount × 500, which maps to real page 0: with 4 pages that is
		// virtual page 2000.
		super.setCurrentItem(mCount * (ROUNDS / 2), false);
	}

	/** Goes to the real page item by the shorter way round. */
	@Override
	public void setCurrentItem(int item) {
		int current = super.getCurrentItem();
		// delta is the forward distance to item, folded into 0..mCount-1. With 5 pages, current
		// 2003 (real 3) and item 0 gives (0 - 3) % 5 = -3, then +5 = 2, then % 5 = 2, so it moves
		// +2 to 2005.
		int delta = ((item - current % mCount) % mCount + mCount) % mCount;
		// A move of more than half the pages forward goes backward instead: with 5 pages, item 2
		// from real 3 gives delta 4, which becomes -1.
		if (delta > mCount / 2) delta -= mCount;
		super.setCurrentItem(current + delta, true);
	}

	@Override
	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Positions are reduced modulo mCount, so the listener only ever sees real pages
				// 0..mCount-1.
				listener.onPageScrolled(position % mCount, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position % mCount);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}
}
