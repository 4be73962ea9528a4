package com.beldelia.manage.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** The loading dialog shown while requests run; back cancels it. */
public class FddDialog extends Dialog {
	public FddDialog(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
		setCancelable(true);
	}
}
