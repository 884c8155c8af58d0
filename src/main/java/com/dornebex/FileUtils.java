package com.dornebex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.SDKSettings;

import dalvik.system.DexFile;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class FileUtils {

    private FileUtils() {
    }

    private static class InstanceHolder {
        private static final FileUtils instance = new FileUtils();
    }

    public static FileUtils getInstance() {
        return InstanceHolder.instance;
    }

    public static List<String> GetFiles(String path, String suffix) {
        File file = new File(path);
        if (!file.exists()) {
            return new ArrayList<>();
        }
        File[] files = file.listFiles();
        List<String> list = new ArrayList<>();
        if (files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                File file_p = files[i];
                if (file_p.isFile() && file_p.getPath().substring(file_p.getPath().length() - suffix.length()).equals(suffix)) {
                    list.add(file_p.getName());
                }
            }
        }
        return list;
    }

    private static boolean verifyFileMd5s(Context context, String filepath) {
        List<String> filePathList = FileUtils.GetFiles(filepath, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        if (filePathList.size() == 0) {
            return false;//表示本地不存在，需要下载
        }
        SharedPreferences systemCache;
        systemCache = context.getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
        for (int i = 0; i < filePathList.size(); i++) {
            File file = new File(filepath + filePathList.get(i));
            String serverMds = FileUtils.getFileMD5s(file);
            String localMd5sDynamic = systemCache.getString(filepath + filePathList.get(i), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + file.exists());
            Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + serverMds);
            Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + localMd5sDynamic);
            if (!serverMds.equals(localMd5sDynamic)) {
                Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                deleteDirectory(filepath);
                return false;
            }
        }
        return true;
    }


    /**
     * 比较版本号的大小,前者大则返回true,否则返回false
     */
    public static boolean compareVersions(String version1, String version2) {
        if (TextUtils.equals(version1, "") || TextUtils.equals(version2, "")) {
            return false;
        }
        String[] versionArr1 = version1.split(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        String[] versionArr2 = version2.split(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        int idx = 0;
        int minLength = Math.min(versionArr1.length, versionArr2.length);//取最小长度值
        int diff = 0;
        //先比较长度 再比较字符
        if (versionArr1.length == versionArr2.length) {
            for (int i = 0; i < minLength; i++) {
                if (Integer.parseInt(versionArr1[i]) > Integer.parseInt(versionArr2[i])) {
                    return true;
                } else if (Integer.parseInt(versionArr1[i]) < Integer.parseInt(versionArr2[i])) {
                    return false;
                } else {
                    diff = Integer.parseInt(versionArr1[i]) - Integer.parseInt(versionArr2[i]);
                }
            }
            return false;
        } else if (versionArr1.length > versionArr2.length) {//同v1.0和v1.0.0比较
            for (int i = 0; i < versionArr2.length; i++) {
                if (Integer.parseInt(versionArr1[i]) > Integer.parseInt(versionArr2[i])) {
                    return true;
                } else if (Integer.parseInt(versionArr1[i]) < Integer.parseInt(versionArr2[i])) {
                    return false;
                } else {
                    if (Integer.parseInt(versionArr1[i]) == Integer.parseInt(versionArr2[i])) {//相等的情况下比较
                        if (i == versionArr2.length - 1) {
                            for (idx = i + 1; idx < versionArr1.length; idx++) {
                                if (Integer.parseInt(versionArr1[idx]) == 0) {
                                    if (idx == versionArr1.length - 1) {
                                        return false;
                                    }
                                } else {
                                    return true;
                                }

                            }
                        }
                    }
                }
            }
            return false;
        } else {//同v1.0.0和v1.0比较
            for (idx = 0; idx < versionArr1.length; idx++) {
                if (Integer.parseInt(versionArr1[idx]) > Integer.parseInt(versionArr2[idx])) {
                    return true;
                } else if (Integer.parseInt(versionArr1[idx]) < Integer.parseInt(versionArr2[idx])) {
                    return false;
                } else {
                    if (Integer.parseInt(versionArr1[idx]) != Integer.parseInt(versionArr2[idx]) || (versionArr1.length == 1 || idx != versionArr1.length - 1)) {
                    } else {
                        return false;
                    }
                }
            }
            return false;
        }


    }


    public static boolean deleteDirectory(String filePath) {
        boolean flag = false;
        //如果filePath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        flag = true;
        File[] files = dirFile.listFiles();
        //遍历删除文件夹下的所有文件(包括子目录)
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                //删除子文件
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } else {
                //删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        //删除当前空目录
        return dirFile.delete();
    }

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 获取文件的md5值
     */
    public static String getFileMD5s(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        byte buffer[] = new byte[1024];
        int len;
        try (FileInputStream in = new FileInputStream(file)) {
            digest = MessageDigest.getInstance(StringDecryptor.decrypt(new byte[]{-83, -10, -43}, new byte[]{}));
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        byte[] md = digest.digest();
        String hexDigits = "0123456789abcdef";
        int length = md.length;
        char str[] = new char[length * 2];
        int k = 0;
        for (int i = 0; i < length; i++) {
            byte byte0 = md[i];
            str[k++] = hexDigits.charAt((byte0 >>> 4) & (0xf));
            str[k++] = hexDigits.charAt(byte0 & 0xf);
        }
        try {
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    public static void patchDex(Context application) {
        String sdCard = application.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        boolean md5Verified = verifyFileMd5s(application, sdCard);
        Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + md5Verified);
        SharedPreferences sp = application.getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
        String sdk_server_version = sp.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), null);
        Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + sdk_server_version);
        if (!(md5Verified && compareVersions(sdk_server_version, SDKSettings.SDK_VERSION))) {
            return;
        }

        List<String> filePathList = FileUtils.GetFiles(sdCard, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        for (int i = 0; i < filePathList.size(); i++) {
            DexFile dex = null;
            try {
                dex = DexFile.loadDex(sdCard + filePathList.get(i), null, 0);
                Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + sdCard + filePathList.get(i));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (dex == null) {
                return;
            }
            Enumeration<String> entrys = dex.entries();
            while (entrys.hasMoreElements()) {
                String entry = entrys.nextElement();
                if (!entry.contains(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                    dex.loadClass(entry, application.getClassLoader());
                }

            }

        }
    }


    public static String readFileContent(File file) {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String temp = null;
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
        File desDir = new File(folderPath);
        if (!desDir.exists()) {
            desDir.mkdirs();
        }
        try (ZipFile zf = new ZipFile(zipFile)) {
            for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                InputStream in = zf.getInputStream(entry);
                String str = folderPath + File.separator + entry.getName();
                str = new String(str.getBytes(StringDecryptor.decrypt(new byte[]{}, new byte[]{})), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                String basePath = folderPath + File.separator;
                basePath = new String(basePath.getBytes(StringDecryptor.decrypt(new byte[]{}, new byte[]{})), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                File desFile = new File(str);
                if (!isInsideDir(new File(basePath), desFile)) {
                    in.close();
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (!desFile.exists()) {
                    File fileParentDir = desFile.getParentFile();
                    if (!fileParentDir.exists()) {
                        fileParentDir.mkdirs();
                    }
                    desFile.createNewFile();
                }
                try (OutputStream out = new FileOutputStream(desFile)) {
                    byte buffer[] = new byte[1024 * 1024];
                    int realLength;
                    while ((realLength = in.read(buffer)) > 0) {
                        out.write(buffer, 0, realLength);
                    }
                }
                in.close();
            }
        }

    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    public void downLoad(String savePath, String filename, String downloadUrl, DownloadCallback2 callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int len;
                byte[] buffer = new byte[8 * 1024];
                RandomAccessFile raf = null;
                HttpURLConnection conn = null;
                BufferedInputStream bufferedInputStream = null;
                try {
                    File dir = new File(savePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(savePath + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + filename);
                    raf = new RandomAccessFile(file, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    URL url = new URL(downloadUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(60 * 1000);
                    conn.setReadTimeout(60 * 1000);
                    conn.setRequestMethod(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    conn.connect();
                    bufferedInputStream = new BufferedInputStream(conn.getInputStream());
                    while ((len = bufferedInputStream.read(buffer)) != -1) {
                        raf.write(buffer, 0, len);
                    }
                    if (len == -1) {
                        callback.onDownloadResult(true);
                    }
                } catch (IOException e) {
                    callback.onDownloadResult(false);
                    e.printStackTrace();
                    Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), e.toString());
                } finally {
                    try {
                        if (bufferedInputStream != null) {
                            bufferedInputStream.close();
                        }
                        if (raf != null) {
                            raf.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        thread.start();
    }
}
