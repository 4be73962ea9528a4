/*
 * Pairs an ImageView with a boolean flag through plain getters and setters; holding the view also
 * keeps its Context alive for as long as this object lives.
 */
package com.beldelia.manage.http.model;

import android.widget.ImageView;

public class MSign {
    private ImageView signFlagImage;
    private boolean defaultSign;

    public ImageView getSignFlagImage() {
        return signFlagImage;
    }

    public void setSignFlagImage(ImageView signFlagImage) {
        this.signFlagImage = signFlagImage;
    }

    public boolean isDefaultSign() {
        return defaultSign;
    }

    public void setDefaultSign(boolean defaultSign) {
        this.defaultSign = defaultSign;
    }
}
