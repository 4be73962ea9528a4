package com.beldelia.base.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.beldelia.android.dagger.AppComponent;
import com.beldelia.android.dagger.DaggerAppComponent;
import com.beldelia.manage.util.FddUtil;

import app.AppContext;
import appstate.AppManager;
import router.Router;

/** The app's Application: package info and screen size for the legacy screens, the login holder and the default signature. */
public class BaseApplication extends Application {
	public static PackageInfo info;
	private final LoginUser mLoginUser = new LoginUser();
	private Bitmap mSign;
	private AppComponent appComponent;

	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.INSTANCE.init(this);
		registerActivityLifecycleCallbacks(AppManager.INSTANCE);
		Router.INSTANCE.register("contract.creator", "/create", "com.beldelia.contract.creator.ui.InitContractActivity");
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		FddUtil.SCREEN_WIDTH = dm.widthPixels;
		FddUtil.SCREEN_HEIGHT = dm.heightPixels;
	}

	/** "dagger" answers the Dagger component the Kotlin screens inject from. */
	@Override
	public Object getSystemService(String name) {
		if (!"dagger".equals(name)) return super.getSystemService(name);
		if (appComponent == null) appComponent = DaggerAppComponent.create();
		return appComponent;
	}

	public LoginUser getmLoginUser() {
		return mLoginUser;
	}

	public Bitmap getmSign() {
		return mSign;
	}

	public void setmSign(Bitmap sign) {
		mSign = sign;
	}
}
