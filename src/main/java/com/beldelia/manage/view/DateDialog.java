/*
 * Builds its layout in code: a DatePicker above an OK button. The button's click goes straight to
 * the caller's listener, which reads getDate(); the dialog does not close on its own.
 */
package com.beldelia.manage.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Locale;

/** Date picker dialog; its button calls the given listener, getDate() gives yyyy-MM-dd. */
public class DateDialog extends Dialog {
    private final DatePicker picker;

    public DateDialog(Context context, View.OnClickListener onOk) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        picker = new DatePicker(context);
        // Past days cannot be picked; the minimum is one second before now, so today stays
        // selectable.
        picker.setMinDate(System.currentTimeMillis() - 1000);
        Button ok = new Button(context);
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(onOk);
        root.addView(picker);
        root.addView(ok);
        setContentView(root);
    }

    public String getDate() {
        // DatePicker months run 0–11, hence the +1: a March pick gives month 2 and prints as 03.
        return String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
    }
}
