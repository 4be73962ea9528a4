package com.beldelia.manage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The app's button (ContractActivity casts it to Button). */
public class RippleView extends Button {
    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
