/*
 * Wraps AlertDialog.Builder so screens get a ready dialog in one call. The methods named show...
 * display the dialog before returning it, while getListDialog only creates it and leaves show() to
 * the caller.
 */
package com.beldelia.manage.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldelia.R;

/** Standard dialogs of the legacy screens. */
public class DialogUtil {

	/**
	 * Either listener may be null; that button then only dismisses the dialog.
	 */
	public static Dialog showWithTwoBtn(Context context, String title, String message, String positive, String negative,
			DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positive, onPositive).setNegativeButton(negative, onNegative).show();
	}

	/**
	 * The ListView uses the caller's adapter and click listener as given. Clicks on a custom view
	 * do not close the dialog, so the listener must dismiss it itself.
	 */
	public static AlertDialog getListDialog(Context context, String title, BaseAdapter adapter, int selected, AdapterView.OnItemClickListener listener) {
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
		return new AlertDialog.Builder(context).setTitle(title).setView(list).create();
	}

	/** The signing help; the close button calls onClose. */
	public static Dialog showViewPagerDialog(Context context, final View.OnClickListener onClose) {
		TextView text = new TextView(context);
		// The padding is in raw pixels, not dp, so it looks smaller on denser screens.
		text.setPadding(48, 48, 48, 48);
		text.setText(R.string.contract_tips);
		// Not cancelable, so back and outside taps cannot close it; only the button can. The
		// button passes null as the View to onClose.
		return new AlertDialog.Builder(context).setView(text).setCancelable(false)
				.setPositiveButton(R.string.contract_tips_close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onClose.onClick(null);
					}
				}).show();
	}

	public static Dialog show(Context context, String message) {
		// With a null listener, OK only dismisses the dialog.
		return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
