package com.eidlink.sdk;

import android.nfc.tech.IsoDep;

/** Stand-in for the eID card SDK's entry point. */
public class EidCardFactory {
    public static EidCard getEidCardInstanceForNfc(IsoDep tech) throws EidCardException {
        if (tech == null) throw new EidCardException(-1, "读卡失败，请重新贴卡");
        return new EidCard(tech);
    }
}
