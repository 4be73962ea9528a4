/*
 * Builds three welcome pages once and starts their animations. The first page's background runs a
 * frame animation. The second page's paper image runs a frame animation plus an endless horizontal
 * slide. Six icons on the third page fade in one after another. The host starts the icon chain
 * with startAnimation and resets it with cancleAnimation. Pages are added to the pager and never
 * removed.
 */
package com.beldelia.manage.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldelia.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class WelcomeAdapter extends PagerAdapter {

    List<RelativeLayout> layoutList = new ArrayList<RelativeLayout>();
    ArrayList<ImageView> icons = new ArrayList<ImageView>();
    ArrayList<ObjectAnimator> fadeIns = new ArrayList<ObjectAnimator>();
    /** The paper's endless slide, stopped by the splash screen when it closes. */
    public ObjectAnimator paperAnimator;

    public WelcomeAdapter(Context context) {
        super();
        final RelativeLayout layout1 = (RelativeLayout) View.inflate(context, R.layout.layout_welcome_1, null);
        final RelativeLayout layout2 = (RelativeLayout) View.inflate(context, R.layout.layout_welcome_2, null);
        final RelativeLayout layout3 = (RelativeLayout) View.inflate(context, R.layout.layout_welcome_3, null);

        ImageView ivPaper = (ImageView) layout2.findViewById(R.id.ivPaper);
        // Slides from -100 to 100 along X over 3000 ms at constant speed, then jumps back and
        // restarts, repeating indefinitely.
        paperAnimator = ObjectAnimator.ofFloat(ivPaper, "translationX", -100, 100);
        paperAnimator.setInterpolator(new LinearInterpolator());
        paperAnimator.setDuration(3000);
        paperAnimator.setRepeatCount(ValueAnimator.INFINITE);
        paperAnimator.setRepeatMode(ValueAnimator.RESTART);
        paperAnimator.start();

        icons.add((ImageView) layout3.findViewById(R.id.iv1));
        icons.add((ImageView) layout3.findViewById(R.id.iv2));
        icons.add((ImageView) layout3.findViewById(R.id.iv3));
        icons.add((ImageView) layout3.findViewById(R.id.iv4));
        icons.add((ImageView) layout3.findViewById(R.id.iv5));
        icons.add((ImageView) layout3.findViewById(R.id.iv6));

        // Each icon in icons has its fade at the same index in fadeIns, and the loops below rely on
        // that pairing.
        for (int i = 0; i < icons.size(); i++) {
            // Each icon fades from fully transparent to opaque in 500 ms, so the six chained fades
            // take 3000 ms in all.
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(icons.get(i), "alpha", 0f, 1f);
            fadeIn.setInterpolator(new LinearInterpolator());
            fadeIn.setDuration(500);
            fadeIns.add(fadeIn);
        }

        // The casts assume ivBg and ivPaper hold frame-animation drawables in their layouts. Both
        // animations start here at construction, before any page is shown.
        final AnimationDrawable drawable1 = (AnimationDrawable) ((ImageView) layout1.findViewById(R.id.ivBg)).getDrawable();
        drawable1.start();
        final AnimationDrawable drawable2 = (AnimationDrawable) ((ImageView) layout2.findViewById(R.id.ivPaper)).getDrawable();
        drawable2.start();

        layoutList.add(layout1);
        layoutList.add(layout2);
        layoutList.add(layout3);
    }

    /**
     * Hides every icon and stops its fade, so the icons stay hidden until startAnimation makes
     * them visible again.
     */
    public void cancleAnimation() {
        for (int i = 0; i < fadeIns.size(); i++) {
            icons.get(i).setVisibility(View.INVISIBLE);
            fadeIns.get(i).cancel();
        }
    }

    // Fades in the icons one after another, each chaining to the next when it ends
    public void startAnimation(final int index) {
        // nineoldandroids reports null when an animator has no listeners, so the chaining listener
        // is attached only on the first run and repeated calls do not stack duplicates.
        if (null == fadeIns.get(index).getListeners()) {
            fadeIns.get(index).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    icons.get(index).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Chains through to the last index: index 4 starts 5, and 5 ends the chain.
                    // Callers must pass 0 to 5, because a larger index fails on fadeIns.get.
                    if (index <= 4) {
                        startAnimation(index + 1);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        fadeIns.get(index).start();
    }


    @Override
    public int getCount() {
        return layoutList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * destroyItem never removes pages, so a revisited page may already be in the container.
     * addView then throws for a child that already has a parent, and the catch lets the existing
     * view be returned.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            container.addView(layoutList.get(position));
        } catch (Exception ex) {

        }
        return layoutList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
