/*
 * Supplies two fixed pages for a signature pager. The first page shows the stored signature
 * bitmap, read through a BaseActivity cast of the context, and the second holds a DrawableView for
 * drawing a new signature. Both pages are built once and kept in layoutList, so instantiateItem
 * and destroyItem only attach and detach the same views.
 */
package com.beldelia.manage.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.util.LogUtils;
import com.beldelia.manage.util.FddUtil;

import java.util.ArrayList;

import me.panavtec.drawableview.DrawableView;
import me.panavtec.drawableview.DrawableViewConfig;

public class SignAdapter extends PagerAdapter {

    private ArrayList<View> layoutList = new ArrayList<View>();
    private DrawableViewConfig config = new DrawableViewConfig();
    // width-to-height ratio of the signature canvas
    private float signRate = 2.2333333f;

    public SignAdapter(Context context) {
        super();
        final RelativeLayout layout1 = (RelativeLayout) View.inflate(context, R.layout.layout_sign_default, null);
        final RelativeLayout layout2 = (RelativeLayout) View.inflate(context, R.layout.layout_sign_diy, null);
        ImageView ivSign = (ImageView) layout1.findViewById(R.id.ivSign);
        ivSign.setImageBitmap(((BaseActivity) context).getBaseApp().getmSign());
        DrawableView paintView = (DrawableView) layout2.findViewById(R.id.paintView);
        // Black strokes of width 20, with the canvas bounds drawn and zoom allowed from 1x to 3x.
        config.setStrokeColor(context.getResources().getColor(android.R.color.black));
        config.setShowCanvasBounds(true);
        config.setStrokeWidth(20.0f);
        config.setMinZoom(1.0f);
        config.setMaxZoom(3.0f);
        // The canvas starts 230dp tall, with its width set by the ratio. If that is wider than the
        // screen, the width becomes the screen width less 8dp and the height is derived again.
        // Example: if dip2px(230) is 690 and dip2px(8) is 24, the width is 1540; on a 1080-wide
        // screen it becomes 1056 and the height 472.
        int height = FddUtil.dip2px(230);
        int width = (int) (height * signRate);
        if (width > FddUtil.SCREEN_WIDTH) {
            width = FddUtil.SCREEN_WIDTH - FddUtil.dip2px(8);
            height = (int) (width / signRate);
        }
        LogUtils.d("height:" + height);
        LogUtils.d("width:" + width);
        config.setCanvasHeight(height);
        config.setCanvasWidth(width);
        paintView.setConfig(config);

        layoutList.add(layout1);
        layoutList.add(layout2);
    }

    @Override
    public int getCount() {
        // Fixed at two to match layoutList and getPageTitle, which maps position 0 to the default
        // page and any other position to the hand-drawn page.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(layoutList.get(position));
        return layoutList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(layoutList.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "选择默认签章" : "自定义手写签章";
    }
}
