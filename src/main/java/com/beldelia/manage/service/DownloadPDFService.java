/*
 * Runs on the IntentService worker thread. It builds the URL from the server_url string, the fixed
 * "app/" path, the contract action and the DOWNLOAD_URL extra, then streams the reply into a file
 * in the app's external Downloads folder. Success or failure is reported with a toast on the main
 * thread.
 */
package com.beldelia.manage.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.beldelia.R;
import com.beldelia.base.util.LogUtils;
import com.beldelia.manage.http.URLConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a contract's PDF: the server's download action plus the "?appRequest=" query in DOWNLOAD_URL, saved as NAME.pdf. */
public class DownloadPDFService extends IntentService {
    public DownloadPDFService() {
        super("DownloadPDFService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This is plain string concatenation: nothing adds or encodes separators, so DOWNLOAD_URL
        // is appended exactly as given.
        String url = getString(R.string.server_url) + "app/" + URLConfig.CONTRACT_ACTION + intent.getStringExtra("DOWNLOAD_URL");
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), intent.getStringExtra("NAME") + ".pdf");
        String msg;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 becomes an exception, so it joins the failure path below
            // before any file is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) throw new Exception("HTTP " + conn.getResponseCode());
            // Creates the Downloads folder if it does not exist yet; this does nothing when it is
            // already there.
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read returns -1; try-with-resources closes both
                // streams even when the copy throws.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            msg = "下载完成：" + file.getPath();
        } catch (Exception e) {
            LogUtils.e("download " + e);
            msg = "下载失败";
        }
        // A toast needs a Looper thread, so the message is posted to the main thread. Copying it
        // into a final local lets the anonymous Runnable capture it.
        final String text = msg;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DownloadPDFService.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
