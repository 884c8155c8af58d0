/*
 * Copies one asset out of the APK to a path on disk. copyAssetDirToFiles opens the asset and
 * passes the stream to writeStreamToFile. That method first has createParentDirs make the
 * directory above the target, then buffers the whole asset in memory and writes it out in one
 * call. Any IOException along the way is reported as false rather than thrown.
 */
package com.dornebex;

import android.content.Context;
import android.content.res.AssetManager;

import com.dornebex.stringfrog.StringDecryptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * asset文件的获取及拷贝的工具类
 */

public class AssetUtil {

    /**
     * The input is read fully before the output file is opened, so a read failure leaves no partly
     * written file. The try-with-resources closes the caller's stream.
     */
    private static void writeStreamToFile(InputStream stream, String path) throws IOException {
        createParentDirs(path);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Naming an existing variable as a resource needs Java 9 or later, and the stream must be
        // effectively final.
        try (stream) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
        }
        File file = new File(path);
        file.createNewFile();
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            fileOutputStream.write(bytes.toByteArray());
        }
    }

    /**
     * 创建文件所在的目录
     * @param path
     */
    private static void createParentDirs(String path) {
        // Splits path (split takes a regex) and rejoins every segment but the last with a string
        // from StringDecryptor. mkdir makes only that last directory, so its parents must already
        // exist.
        String totalParent = "";
        String [] paths = path.split(StringDecryptor.decrypt(new byte[]{36}, new byte[]{11, 60}));
        for(int i = 0; i < paths.length - 1; i++) {
            totalParent = totalParent + paths[i] + StringDecryptor.decrypt(new byte[]{-62}, new byte[]{-19, 66});
        }
        File file = new File(totalParent);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * dirName is opened as a single asset file, not walked as a directory; any open, read or write
     * IOException is printed and returns false.
     */
    public static boolean copyAssetDirToFiles(Context context, String dirName, String toPath) {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream stream= assetManager.open(dirName);
            writeStreamToFile(stream, toPath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
