package com.beldelia.manage.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.manage.http.ScanCode;
import com.beldelia.manage.http.model.MContact;
import com.beldelia.manage.http.response.UserInfoResBean;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

/** The account's QR code: a ScanCode whose user is this account, as ScanCodeActivity reads it for AddLinkedActivity. */
@ContentView(R.layout.activity_my_code)
public class MyCodeActivity extends BaseActivity {
	@ViewInject(R.id.toolBar)
	private Toolbar toolBar;
	@ViewInject(R.id.tvAccount)
	private TextView tvAccount;
	@ViewInject(R.id.ivCode)
	private ImageView ivCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolBar();
		initBackButton(toolBar);
	}

	@Override
	public void init() {
		super.init();
		UserInfoResBean account = getBaseApp().getmLoginUser().getAccount();
		MContact user = new MContact();
		user.setEmail(account.getAccount());
		user.setContactName(account.getName());
		user.setMobile(account.getMobile());
		ScanCode code = new ScanCode();
		code.setUser(user);
		tvAccount.setText(account.getAccount());
		try {
			BitMatrix matrix = new QRCodeWriter().encode(JSON.toJSONString(code), BarcodeFormat.QR_CODE, 240, 240,
					Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			Bitmap bmp = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
			for (int x = 0; x < matrix.getWidth(); x++)
				for (int y = 0; y < matrix.getHeight(); y++) bmp.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			ivCode.setImageBitmap(bmp);
		} catch (WriterException e) {
			throw new IllegalStateException(e);
		}
	}
}
