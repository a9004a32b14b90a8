/*
 * Builds paths under the app cache directory and writes byte arrays to files there. getFaceDir
 * nests under getBaseDir, giving <cacheDir>/MSLiveVerify/face. saveFile creates the target
 * directory if needed, writes the whole array and returns the file, or returns null when any step
 * throws.
 */
package com.zenlenix.MSLiveVerify.common.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class FileManager{

    /**
     * 人脸识别文件保存的路径
     */
    public static String getFaceDir(Context context) {
        return getBaseDir(context) + "/face";
    }

    /**
     * 缓存根目录
     */
    public static String getBaseDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/MSLiveVerify";
    }

    /**
     * 保存照片
     * @param data 照片的数据
     * @param dir 需要保存的文件目录
     * @param fileName 需要保存的文件名字
     * @return 文件地址
     */
    public static File saveFile(byte[] data, String dir,String fileName) {
        try {
            File dirFile = new File(dir);
            if(!dirFile.exists()){
                dirFile.mkdirs();
            }
            File file = new File(dirFile, fileName);
            // A file that already has this name is overwritten, not appended to.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data);
            fileOutputStream.flush();
            fileOutputStream.close();
            return file;
        } catch (Exception e) {
            Log.e("FileManager", "trySaveIdcard: " + e.getMessage());
        }
        return null;
    }
}
