/*
 * Static helpers over the private preferences file user.info, which getSp opens lazily into one
 * shared SharedPreferences field. Objects and lists are written with Java object streams, encoded
 * as uppercase hex strings and stored as plain strings, then decoded the same way on read. The
 * other methods read and write fixed keys for session data such as tokens, the cookie, user id,
 * phone, login status, login time and search history. Each of them first calls getSp with the
 * context from MyApplication.mContext. Writes commit at once and ignore the commit result.
 */
package com.bralaria.cyl.findnurse.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bralaria.cyl.findnurse.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.List;

public class SpUtils {

    /**
     * Shared by every method; set by the first getSp call and reused afterwards.
     */
    private static SharedPreferences sp;


    /**
     * Only the first call's context opens the file; later calls return without touching the field.
     */
    public static void getSp(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("user.info", Context.MODE_PRIVATE);
        }
    }


    //将Object存储至 sp中
    public static void putObject(Context context, String key, Object object) {
        try {
            getSp(context);
            SharedPreferences.Editor editor = sp.edit();
            //将当前数据序列化成 Byte[],然后 object --> Byte[] --> 16 进制字符串
            ByteArrayOutputStream byteArrayOutputStream = new
                    ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new
                    ObjectOutputStream(byteArrayOutputStream);
            // A value that is not Serializable makes writeObject throw NotSerializableException,
            // an IOException, so it is caught below and nothing is written.
            objectOutputStream.writeObject(object);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            String objectHexString = bytesToHexString(bytes);
            //以十六进制字符串保存
            editor.putString(key, objectHexString);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("", "保存obj失败");
        }
    }

    /**
     * Two uppercase hex digits per byte, e.g. bytes {10, -1} give 0AFF; null gives null and an
     * empty array gives an empty string.
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(src.length);
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xff;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(hv.toUpperCase());
        }
        return stringBuffer.toString();
    }

    //从 sp中获得设置 Object
    public static Object getObject(Context context, String key) {
        try {
            getSp(context);
            // A missing key, an empty stored string, or any stream or class failure caught below
            // yields null.
            if (sp.contains(key)) {
                //先基于 十六进制字符串，然后转换成 16 进制 的 byte数组， 接着，来使用 objectstream 读取获得 object
                String objectHex = sp.getString(key, "");

                if (TextUtils.isEmpty(objectHex)) {
                    return null;
                }

                //将16进制的String 转换成 Byte[],然后转成 object
                byte[] objectBytes = StringToBytes(objectHex);
                ByteArrayInputStream byteArrayInputStream = new
                        ByteArrayInputStream(objectBytes);
                ObjectInputStream objectInputStream = new
                        ObjectInputStream(byteArrayInputStream);
                return objectInputStream.readObject();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reverses bytesToHexString: each pair of hex digits becomes one byte, e.g. 0AFF gives {10,
     * -1} because 255 cast to byte is -1. An odd length or a character outside 0-9 and A-F returns
     * null.
     */
    public static byte[] StringToBytes(String data) {
        String hexString = data.toUpperCase().trim();
        if (hexString.length() % 2 != 0) {
            return null;
        }
        byte[] retData = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i++) {
            int int_ch;
            char hex_char1 = hexString.charAt(i); ////两位一个byte
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch = (hex_char1 - 48) * 16;
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch = (hex_char1 - 55) * 16;
            else
                return null;
            // Together with the loop's increment this steps i by two, and from here on i / 2 is
            // the output index.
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

    //存储List
    public static void putList(Context context, String key, List<? extends Serializable> list) {
        try {
            // The whole list is stored as one hex-encoded serialized object under key.
            putObject(context, key, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取List
    public static <E extends Serializable> List<E> getList(Context context, String key) {
        try {
            // The cast only checks that the stored object is a List. Any other type throws
            // ClassCastException, which is caught here so null comes back, and the element types
            // are never checked.
            return (List<E>) getObject(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void putCookie(String cookie) {
        getSp(MyApplication.mContext);
        sp.edit().putString("ACCESS_COOKIE", cookie).commit();
    }

    public static String getCookie() {
        getSp(MyApplication.mContext);
        return sp.getString("ACCESS_COOKIE", "");
    }

    /**
     * Generic string setter; keygetValue(key) reads it back with an empty-string default.
     */
    public static void keyputValue(String key, String domainValue) {
        getSp(MyApplication.mContext);
        sp.edit().putString(key, domainValue).commit();
    }

    public static String keygetValue(String key) {
        getSp(MyApplication.mContext);
        return sp.getString(key, "");
    }

    public static void keyputValue(String key, int domainValue) {
        getSp(MyApplication.mContext);
        sp.edit().putInt(key, domainValue).commit();
    }

    /**
     * The int and long overloads return the given default when the key is absent.
     */
    public static int keygetValue(String key, int true_) {
        getSp(MyApplication.mContext);
        return sp.getInt(key, true_);
    }

    public static void keyputValue(String key, long domainValue) {
        getSp(MyApplication.mContext);
        sp.edit().putLong(key, domainValue).commit();
    }

    public static long keygetValue(String key, long true_) {
        getSp(MyApplication.mContext);
        return sp.getLong(key, true_);
    }

    public static void putToken(String token) {
        getSp(MyApplication.mContext);
        sp.edit().putString("ACCESS_TOKEN", token).commit();
    }

    public static String getToken() {
        getSp(MyApplication.mContext);
        return sp.getString("ACCESS_TOKEN", "");
    }


    public static void putIdToken(String idtoken) {
        getSp(MyApplication.mContext);
        sp.edit().putString("ID_TOKEN", idtoken).commit();

    }

    public static String getIdToken() {
        getSp(MyApplication.mContext);
        return sp.getString("ID_TOKEN", "");
    }

    public static void putRefresh_token(String refresh) {
        getSp(MyApplication.mContext);
        sp.edit().putString("REFRESH_TOKEN", refresh).commit();

    }

    public static String getRefresh_token() {
        getSp(MyApplication.mContext);
        return sp.getString("REFRESH_TOKEN", "");
    }

    /**
     * access_token is a separate key from the ACCESS_TOKEN used by putToken, because keys are
     * case-sensitive.
     */
    public static void putAccess_token(String access) {
        getSp(MyApplication.mContext);
        sp.edit().putString("access_token", access).commit();
    }

    public static String getAccess_token() {
        getSp(MyApplication.mContext);
        return sp.getString("access_token", "");
    }

    public static void putLoginTime(long time) {
        getSp(MyApplication.mContext);
        sp.edit().putLong("LOGIN_TIME", time).commit();
    }

    public static long getLoginTime() {
        getSp(MyApplication.mContext);
        // 0 when no login time has been stored.
        return sp.getLong("LOGIN_TIME", 0);
    }

    public static void putUserID(String userID) {
        getSp(MyApplication.mContext);
        sp.edit().putString("USER_ID", userID).commit();
    }

    public static String getUserID() {
        getSp(MyApplication.mContext);
        return sp.getString("USER_ID", "");
    }

    /**
     * Ends the session by setting ACCESS_TOKEN, USER_ID, access_token and token_type to empty
     * strings and the login status to false. The keys still exist afterwards, so contains() stays
     * true for them. ID_TOKEN, REFRESH_TOKEN, the cookie and LOGIN_TIME keep their values.
     */
    public static void exist() {
        putToken("");
        putUserID("");
        putLoginStatus(false);
        putAccess_token("");
        keyputValue("token_type", "");
    }

    public static void putLoginStatus(boolean status) {
        getSp(MyApplication.mContext);
        sp.edit().putBoolean("LOGIN_STATUS", status).commit();
    }

    public static boolean getLoginStatus() {
        getSp(MyApplication.mContext);
        return sp.getBoolean("LOGIN_STATUS", false);
    }

    public static void putSearchHistory(List<String> history) {
        // Stored as a hex-encoded serialized object, so the list is written only if its runtime
        // class is serializable.
        SpUtils.putObject(MyApplication.mContext, "SEARCH_HISTORY", history);
    }

    public static List<String> getSearchHistory() {
        // Returns null when nothing has been saved yet or decoding fails.
        return (List<String>) SpUtils.getObject(MyApplication.mContext, "SEARCH_HISTORY");
    }

    public static void putWelcomeStatus(boolean status) {
        getSp(MyApplication.mContext);
        sp.edit().putBoolean("WELCONE_STATUS", status).commit();
    }

    public static boolean getWelcomeStatus() {
        getSp(MyApplication.mContext);
        // Defaults to true, so it reads true until a value has been stored with putWelcomeStatus.
        return sp.getBoolean("WELCONE_STATUS", true);
    }

    public static void putUserPhone(String phone) {
        // Uses the generic string setter under USER_PHONE; getUserPhone returns an empty string
        // when it is unset.
        keyputValue("USER_PHONE",phone);
    }

    public static String getUserPhone() {
        return keygetValue("USER_PHONE");
    }

    public static boolean contains(String key) {
        getSp(MyApplication.mContext);
        return sp.contains(key);
    }
}
