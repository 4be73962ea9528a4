/*
 * Static helpers for images, files and messages on the legacy screens. Apart from the public
 * screen size fields, nothing is kept between calls, and each method works alone.
 */
package com.beldelia.manage.util;

import android.media.ExifInterface;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.View;

import com.beldelia.R;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Helpers of the legacy screens. */
public class FddUtil {
	/** Screen size in pixels, set by BaseApplication at start. */
	public static int SCREEN_WIDTH, SCREEN_HEIGHT;

	/**
	 * Uses the system display density and adds 0.5 to round: 10 dp at density 2.75 gives 27.5 +
	 * 0.5 = 28 px.
	 */
	public static int dip2px(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Only builds the Snackbar from the anchor's context; showToast is the call that displays it.
	 */
	public static Snackbar createToast(View anchor, String text) {
		return Snackbar.with(anchor.getContext()).text(text);
	}

	public static void showToast(View anchor, String text) {
		SnackbarManager.show(createToast(anchor, text));
	}

	/**
	 * Scales each axis on its own to exactly width x height, so the aspect ratio changes unless
	 * the target keeps it. A 200x100 bitmap sent to 100x100 uses x scale 0.5 and y scale 1.
	 */
	public static Bitmap PicZoom(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality value 100; NO_WRAP keeps the Base64 text on one
		// line.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** Icon of a party's state in a contract (ContractState value). */
	public static int getReceiverTypeResource(int status) {
		// Status 2 maps to contract_ico_finish, 0 to contract_ico_self, and every other value to
		// contract_ico_other.
		return status == 2 ? R.drawable.contract_ico_finish : status == 0 ? R.drawable.contract_ico_self : R.drawable.contract_ico_other;
	}

	public static long getFileSizes(File file) {
		// A missing file counts as 0 bytes, the same as an empty one.
		return file.exists() ? file.length() : 0;
	}

	public static String getFileNameNoEx(String name) {
		int dot = name.lastIndexOf('.');
		// The check dot > 0 keeps names that start with a dot whole. "a.b.pdf" gives "a.b",
		// ".hidden" stays ".hidden", and a name with no dot comes back unchanged.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** Copies a picked document (content:// Uri) into the cache under its own name; returns the copy's path. */
	public static String copyToCache(Context context, Uri uri) throws Exception {
		// Starts with the Uri's last path segment and keeps it when the provider returns no
		// display name.
		String name = uri.getLastPathSegment();
		try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
			if (c != null && c.moveToFirst() && c.getString(0) != null) name = c.getString(0);
		}
		// A cached file of the same name is overwritten.
		File file = new File(context.getCacheDir(), name);
		try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			// Copies in 8 KB chunks; both streams are closed even when copying throws, and the
			// exception reaches the caller.
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		}
		return file.getPath();
	}

	/** False when the password field is empty. */
	public static boolean isPasswordTrue(String password, Context context) {
		// Null fails; any non-empty text passes, even text made only of spaces.
		return password != null && password.length() > 0;
	}

	/** The photo's EXIF rotation in degrees (0 when unknown). */
	public static int getExifOrientation(String path) {
		try {
			// The default 0 and every orientation other than the three plain rotations, including
			// mirrored ones, fall through to 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
				case ExifInterface.ORIENTATION_ROTATE_90: return 90;
				case ExifInterface.ORIENTATION_ROTATE_180: return 180;
				case ExifInterface.ORIENTATION_ROTATE_270: return 270;
			}
		} catch (IOException e) {
			// An unreadable file or path also gives 0.
			return 0;
		}
		return 0;
	}

	/**
	 * Rotates clockwise by angle degrees. createBitmap shifts the result so it starts at 0,0, and
	 * 90 or 270 swap width and height.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Integer scale-down ratio (at least 1) that keeps the image no smaller than height x width. */
	public static int reckonThumbnail(int srcWidth, int srcHeight, int height, int width) {
		// Takes the smaller of the two ratios so neither side drops below its target: 4000x3000 to
		// a 1000x1000 target gives min(4.0, 3.0) = 3. Note that the target arguments come height
		// first, then width.
		return Math.max(1, (int) Math.min(srcWidth / (float) width, srcHeight / (float) height));
	}
}
