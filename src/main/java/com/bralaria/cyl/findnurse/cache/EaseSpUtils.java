/*
 * Stores and reads values in the private preferences file EASE_USER_SAVE, and chooses the typed
 * preference call from the runtime type of the value or default passed in. Integers, strings,
 * booleans and longs go straight to the matching preference type. Any other Serializable value is
 * written with Java object streams and kept as an uppercase hex string, which getObject decodes
 * back through StringToBytes. Each write commits at once and returns the commit result.
 */
package com.bralaria.cyl.findnurse.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class EaseSpUtils {

    private EaseSpUtils() {
        // Opens the preferences through MyApplication.mContext, so that context must be set before
        // the first getInstance call.
        sp = MyApplication.mContext.getSharedPreferences(EASE_USER_SAVE, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public static EaseSpUtils getInstance() {
        // Each call builds a new instance with its own editor over the same preferences file.
        return new EaseSpUtils();
    }

    //存储
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private static final String EASE_USER_SAVE = "EASE_USER_SAVE";

    public <T> boolean put(String key, T defaultObject) {
        boolean result = false;

        // Integer, String, Boolean and Long are all Serializable, so they must be tested before
        // the Serializable branch or they would be stored as hex-encoded objects. A null or
        // non-serializable value matches no branch and returns false without writing.
        if (defaultObject instanceof Integer) {

            Integer value = (Integer) defaultObject;
            result = putInt(key, value);

        } else if (defaultObject instanceof String) {

            String value = (String) defaultObject;
            result = putString(key, value);

        } else if (defaultObject instanceof Boolean) {

            Boolean value = (Boolean) defaultObject;
            result = putBoolean(key, value);

        } else if (defaultObject instanceof Long) {

            Long value = (Long) defaultObject;
            result = putLong(key, value);

        } else if (defaultObject instanceof Serializable) {
            Serializable value = (Serializable) defaultObject;
            result = putObject(key, value);
        }
        return result;
    }

    public <T> T get(String key, T defaultObject) {
        // The default's runtime type picks the read. Any other default, null included, falls
        // through to getObject, which ignores the default and yields null when the key is missing
        // or cannot be decoded.
        if (defaultObject instanceof Integer) {
            return (T) getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof String) {
            return (T) getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return (T) getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return (T) getLong(key, (Long) defaultObject);
        }
        return (T) getObject(key);
    }

    private boolean putInt(String key, Integer value) {
        // commit writes synchronously and reports whether the write succeeded.
        return editor.putInt(key, value).commit();
    }

    private boolean putString(String key, String value) {
        return editor.putString(key, value).commit();
    }

    private boolean putBoolean(String key, Boolean value) {
        return editor.putBoolean(key, value).commit();
    }

    private boolean putLong(String key, Long value) {
        return editor.putLong(key, value).commit();
    }

    private <T extends Serializable> boolean putObject(String key, T object) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            // Stored as text because preferences cannot hold byte arrays.
            String objectHexString = bytesToHexString(bytes);
            //以十六进制字符串保存
            editor.putString(key, objectHexString);
            return editor.commit();
        } catch (IOException e) {
            LogUtils.eNormal(getClass().getName(), e.getMessage());
        }
        return false;
    }

    /**
     * Turns each byte into two uppercase hex digits, so the result is twice the input length; null
     * gives null and an empty array gives an empty string.
     */
    private String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(src.length);
        for (int i = 0; i < src.length; i++) {
            // Masking makes the byte unsigned: byte -1 becomes 255 and prints as FF, while byte 10
            // prints as a and is padded to 0A.
            int v = src[i] & 0xff;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(hv.toUpperCase());
        }
        return stringBuffer.toString();
    }

    private Integer getInt(String key, Integer defaultObject) {
        return sp.getInt(key, defaultObject);
    }

    private String getString(String key, String defaultObject) {
        return sp.getString(key, defaultObject);
    }

    private Boolean getBoolean(String key, Boolean defaultObject) {
        return sp.getBoolean(key, defaultObject);
    }

    private Long getLong(String key, Long defaultObject) {
        return sp.getLong(key, defaultObject);
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    private <T extends Serializable> T getObject(String key) {
        // The hex string is read through get with a String default, which takes the getString
        // branch; an empty stored string returns null.
        if (sp.contains(key)) {
            try {
                //先基于 十六进制字符串，然后转换成 16 进制 的 byte数组， 接着，来使用 objectstream 读取获得 object
                String objectHex =
                        get(key, "");
                if (TextUtils.isEmpty(objectHex)) {
                    return null;
                }
                //将16进制的String 转换成 Byte[],然后转成 object
                byte[] objectBytes = StringToBytes(objectHex);
                ByteArrayInputStream byteArrayInputStream = new
                        ByteArrayInputStream(objectBytes);
                ObjectInputStream objectInputStream = new
                        ObjectInputStream(byteArrayInputStream);
                return (T) objectInputStream.readObject();
            } catch (Exception e) {
                // Any failure while decoding or reading the object is logged, and the method
                // returns null.
                LogUtils.eNormal(getClass().getName(), e.getMessage());
            }
        }
        return null;
    }

    /**
     * Parses pairs of hex digits into bytes after uppercasing and trimming; an odd length or any
     * character outside 0-9 and A-F returns null.
     */
    private byte[] StringToBytes(String data) {
        String hexString = data.toUpperCase().trim();
        if (hexString.length() % 2 != 0) {
            return null;
        }
        byte[] retData = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i++) {
            int int_ch;
            char hex_char1 = hexString.charAt(i); ////两位一个byte
            // Digits subtract 48 and letters subtract 55, so '7' gives 7 and 'F' gives 15; the
            // pair 7F becomes 7*16 + 15 = 127.
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch = (hex_char1 - 48) * 16;
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch = (hex_char1 - 55) * 16;
            else
                return null;
            // This increment plus the loop's own advances i by two per byte; i is odd after it, so
            // i / 2 is the byte index, e.g. i = 3 fills retData[1].
            i++;
            hex_char1 = hexString.charAt(i);
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch += (hex_char1 - 48);
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch += (hex_char1 - 55);
            else
                return null;
            retData[i / 2] = (byte) int_ch;
        }
        return retData;
    }
}
