/*
 * Takes the code text typed into etCode and parses it with fastjson as a ScanCode. The result goes
 * back to the caller as result code 1: a Bundle holds it under SCAN_CODE, and that Bundle is
 * stored in the Intent extra BUNDLE_STRING. Text that fails to parse, or parses to null, shows a
 * toast and keeps the screen open.
 */
package com.beldelia.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.http.ScanCode;
import com.beldelia.manage.util.FddUtil;

/** Reads a contact's code (no camera scanner here: the code's text is entered) and answers result 1 with SCAN_CODE. */
@ContentView(R.layout.activity_scan_code)
public class ScanCodeActivity extends BaseActivity {
    @ViewInject(R.id.toolBar)
    private Toolbar toolBar;
    @ViewInject(R.id.etCode)
    private TextInputLayout etCode;

    @Override
    public void init() {
        super.init();
        initToolBar();
        initBackButton(toolBar);
    }

    @OnClick(R.id.btSubmit)
    public void onClick(View v) {
        ScanCode code;
        // fastjson throws a RuntimeException on malformed text. That case is turned into null so
        // it ends in the same toast as an empty result.
        try {
            code = JSON.parseObject(etCode.getEditText().getText().toString(), ScanCode.class);
        } catch (RuntimeException e) {
            code = null;
        }
        if (code == null) {
            FddUtil.showToast(v, "无法识别的二维码");
            return;
        }
        Bundle b = new Bundle();
        b.putSerializable("SCAN_CODE", code);
        setResult(1, new Intent().putExtra(BUNDLE_STRING, b));
        finishActivity();
    }
}
