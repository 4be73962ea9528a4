package com.eidlink.sdk;

import android.nfc.tech.IsoDep;

/** Stand-in for the eID card SDK: a card reached over NFC. No card reader is here, so every card call reports a read error. */
public class EidCard {
    private final IsoDep tech;

    EidCard(IsoDep tech) {
        this.tech = tech;
    }

    public boolean isEidCard() throws EidCardException {
        throw noCard();
    }

    public String getCarrierId() throws EidCardException {
        throw noCard();
    }

    public String getEidCertId() throws EidCardException {
        throw noCard();
    }

    public byte[] sign(String pin, byte[] data, int algorithm) throws EidCardException {
        throw noCard();
    }

    private EidCardException noCard() {
        return new EidCardException(-1, "读卡失败，请重新贴卡");
    }
}
