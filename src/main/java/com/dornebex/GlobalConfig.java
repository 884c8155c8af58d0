/*
 * Holds process-wide static state: a boolean flag, an int, a FloatingRedPacket instance and a list
 * of strings, each behind a static getter and setter. It also copies three fields of a JSON string
 * into a map.
 */
package com.dornebex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.dornebex.redPacket.FloatingRedPacket;
import com.dornebex.stringfrog.StringDecryptor;

public class GlobalConfig {
    /**
     * Starts false until setIsOpenFloat runs. Likewise onFloat starts at 0, and controller and
     * urlList start null until set.
     */
    private static boolean openFloat = false;
    private static int onFloat;
    private static FloatingRedPacket controller;
    private static List<String> urlList;
    public static boolean getIsOpenFloat(){
        return openFloat;
    }
    public static int getIsOnFloat(){ return onFloat;}
    public static FloatingRedPacket getCONTROLLER(){
        return controller;
    }
    public static List<String> getURLLIST() { return urlList; }
    public static void setIsOpenFloat(boolean value) {
        openFloat=value;
    }
    public static void setIsOnFloat(int value) {
        onFloat=value;
    }
    public static void setCONTROLLER(FloatingRedPacket value) {
        controller = value;
    }
    public static void setURLLIST(List<String> list) {
        // Stores the caller's list reference itself, so later changes the caller makes to that
        // list show up through getURLLIST.
        urlList = list;
    }

    public static Map<String, String> getJsonData(String data) {
        Map<String, String> result = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString returns an empty string for an absent key, so a missing field yields an
            // empty map value rather than an exception.
            result.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), jsonObject.optString(
                    StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            result.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), jsonObject.optString(
                    StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            result.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), jsonObject.optString(
                    StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        } catch (JSONException e) {
            e.printStackTrace();
            // Only a parse failure reaches here, and it returns null instead of a partial map, so
            // callers must check for null.
            return null;
        }
        return result;
    }
}
