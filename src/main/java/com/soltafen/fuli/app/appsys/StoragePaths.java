package com.soltafen.fuli.app.appsys;

import android.os.Environment;

import java.io.File;

/**
 * The storage path of the application
 */
public class StoragePaths {

    /**
     * The root path
     */
    public static final String rootDir = Environment.getExternalStorageDirectory() + File.separator + "com.example.storeapp" + File.separator;

    /**
     * The temp path
     */
    public static final String tempDir = rootDir + "temp" + File.separator;

    /**
     * The image path
     */
    public static final String picDir = rootDir + "pic" + File.separator;

    /**
     * The log path
     */
    public static final String logDir = rootDir + "log" + File.separator;

    /**
     * This is separate from picDir ("pic"). Every path ends with a separator, so a file name can
     * be appended directly.
     */
    public static final String picsDir = rootDir + "pics" + File.separator;

}
