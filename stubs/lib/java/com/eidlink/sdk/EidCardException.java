package com.eidlink.sdk;

/** Stand-in for the eID card SDK (a device SDK no registry serves): a card error with its code. */
public class EidCardException extends Exception {
    private final int errorCode;

    public EidCardException(int errorCode, String detail) {
        super(detail);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return getMessage();
    }
}
