/*
 * Produces a timestamp string, a random digit string and a UUID for a request payload; each call
 * returns a fresh value.
 */
package com.beldelia.manage.util;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/** Values of the eID signing payload. */
public class Utils {
    public static String getBizTime() {
        // Gives 14 digits in the device's local time zone with no separators; Locale.US keeps the
        // digits ASCII.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public static String getRandom16Number() {
        SecureRandom r = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        // Each of the 16 characters is a digit 0–9, so the result can start with zeros and is
        // text, not a number.
        for (int i = 0; i < 16; i++) sb.append(r.nextInt(10));
        return sb.toString();
    }

    public static String createUUID() {
        return UUID.randomUUID().toString();
    }
}
