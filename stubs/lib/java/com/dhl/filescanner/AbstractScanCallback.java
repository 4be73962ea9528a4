package com.dhl.filescanner;

import java.util.List;

/** Stand-in (see FileScanner): the scan's start and its result, called on the scanner's thread. */
public abstract class AbstractScanCallback {
    public void onScanStart() {
    }

    public abstract void onScanFinish(List<FileScanner.FindItem> list, boolean hasMore);
}
