package com.elvano.bcore.utils;

import android.util.Base64;

import com.elvano.android.framework.crypt.Md5;

import java.nio.charset.StandardCharsets;

/**
 * 加解密工具类
 */
public class EncryptUtils {

    /**
     * Lowercase hex MD5 of the text.
     */
    public static String MD5(String text) {
        return Md5.getMD5(text);
    }

    /**
     * Base64 text decoded as UTF-8.
     */
    public static String deBase64fromString(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
