/*
 * Lists one assets folder and, for each file, builds an entry name from the file name, a separator
 * and the folder name. When that equals the requested name, it returns a path made from a prefix,
 * the folder and the file name. It returns an empty string when nothing matches.
 */
package com.dornebex;

import android.content.Context;
import android.content.res.AssetManager;

import com.dornebex.stringfrog.StringDecryptor;

import java.io.IOException;

public class GameFilePathHelper {

    public static String getGameDwPath(Context context, String name) {
        AssetManager am = context.getAssets();
        String key = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        String[] assetsName = new String[0];
        try {
            // If listing throws, the array stays empty, the loop does nothing and the method
            // returns "".
            assetsName = am.list(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int nameLength = assetsName.length;
        String path = "";
        for (int i = 0; i < nameLength; i++) {
            String fileName = assetsName[i];
            String entryName = fileName + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + key;
            if (entryName.equals(name)) {
                path = StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + key
                        + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + fileName;
            }
        }
        return path;
    }
}
