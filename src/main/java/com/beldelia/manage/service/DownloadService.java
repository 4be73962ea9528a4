/*
 * On the worker thread, it downloads the file named by DOWNLOAD_URL into the app cache as
 * update.apk, overwriting any earlier copy. It then hands the file to the package installer
 * through a FileProvider content URI. On any failure it logs and returns without starting the
 * installer.
 */
package com.beldelia.manage.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.beldelia.R;
import com.beldelia.base.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Downloads the app's new apk (extra DOWNLOAD_URL, absolute or relative to server_url) and opens the installer. */
public class DownloadService extends IntentService {

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		File apk = new File(getCacheDir(), "update.apk");
		try {
			// URL(base, spec) resolves the extra against server_url: an absolute URL replaces the
			// base, while a relative path is joined to it.
			URL url = new URL(new URL(getString(R.string.server_url)), intent.getStringExtra("DOWNLOAD_URL"));
			try (InputStream in = url.openStream(); OutputStream out = new FileOutputStream(apk)) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			}
		} catch (Exception e) {
			LogUtils.e("download failed: " + e);
			return;
		}
		// The authority, the package name plus ".legacyfiles", must match a FileProvider whose
		// paths cover the cache dir, or getUriForFile throws IllegalArgumentException.
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".legacyfiles", apk);
		// NEW_TASK is required to start an activity from a service context; the read grant lets
		// the installer open the cache file through the content URI.
		startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
	}
}
