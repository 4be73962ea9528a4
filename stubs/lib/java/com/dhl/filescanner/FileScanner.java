package com.dhl.filescanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the com.dhl FileScanner library (a native scanner no registry here serves): finds the files
 * under the scan paths whose extension is wanted, to a depth, on a worker thread, and reports them at once.
 */
public class FileScanner {
    /** One found file: path, size, last modified. */
    public static class FindItem {
        public final String path;
        public final long size;
        public final long modifyTime;

        public FindItem(String path, long size, long modifyTime) {
            this.path = path;
            this.size = size;
            this.modifyTime = modifyTime;
        }
    }

    private boolean scanHidden;
    private String[] exts;
    private String[] filteredExts;
    private int depth = 8;
    private String[] paths = new String[0];
    private volatile boolean stopped;

    public void setScanHiddenEnable(boolean enable) {
        scanHidden = enable;
    }

    /** Wanted and excluded extensions (with or without the dot), threads, depth, details. */
    public void setScanParams(String[] exts, String[] filteredExts, int threads, int depth, boolean details) {
        this.exts = exts;
        this.filteredExts = filteredExts;
        this.depth = depth;
    }

    public void setScanPath(String[] paths) {
        this.paths = paths;
    }

    public void startScan(AbstractScanCallback callback) {
        stopped = false;
        new Thread(() -> {
            callback.onScanStart();
            List<FindItem> found = new ArrayList<>();
            for (String p : paths) scan(new File(p), 0, found);
            if (!stopped) callback.onScanFinish(found, false);
        }).start();
    }

    public void stopScan() {
        stopped = true;
    }

    private void scan(File dir, int level, List<FindItem> found) {
        File[] files = dir.listFiles();
        if (files == null || stopped) return;
        for (File f : files) {
            if (!scanHidden && f.getName().startsWith(".")) continue;
            if (f.isDirectory()) {
                if (level < depth) scan(f, level + 1, found);
            } else if (matches(exts, f.getName(), true) && !matches(filteredExts, f.getName(), false)) {
                found.add(new FindItem(f.getAbsolutePath(), f.length(), f.lastModified()));
            }
        }
    }

    private static boolean matches(String[] list, String name, boolean whenNone) {
        if (list == null || list.length == 0) return whenNone;
        String lower = name.toLowerCase(Locale.ROOT);
        for (String e : list) {
            String ext = e.toLowerCase(Locale.ROOT);
            if (lower.endsWith(ext.startsWith(".") ? ext : "." + ext)) return true;
        }
        return false;
    }
}
