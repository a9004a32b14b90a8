/*
 * Wraps the repository's remote services in one loader for app-level data: the server clock
 * offset, the base URL, area lists, verification and banner data, and file uploads. Results reach
 * callers in two ways: some are pushed to the inherited itemCallback under a numeric id (1, 2, 4,
 * 5 or 6), and others are returned directly. The ObjectCache singleton keeps the clock offset, the
 * base URL and the growing area list between calls, so initialize must run before any method that
 * touches keyValueStore.
 */
package com.soltafen.fuli.app.api;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.soltafen.fuli.app.entities.Area;
import com.soltafen.fuli.app.entities.AreaCollection;
import com.soltafen.fuli.app.entities.Areas;
import com.soltafen.fuli.app.entities.BaseUrl;
import com.soltafen.fuli.app.entities.FloatImage;
import com.soltafen.fuli.app.entities.Roll;
import com.soltafen.fuli.app.entities.SysDate;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.base.BaseResponse;
import com.soltafen.fuli.app.external.base.RepositoryLoader;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.app.utils.MultipartUploader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class AppDataLoader extends RepositoryLoader {

    /**
     * uploadFiles dereferences this field, so a subclass must assign it before any upload, as
     * BackgroundAppDataLoader does.
     */
    MultipartUploader fileUploader;
    /**
     * Shared cache read and written under the keys "ServerDate", "BaseUrl" and "AreaKey"; it stays
     * null until initialize runs.
     */
    private ObjectCache keyValueStore;

    void initialize() {
        keyValueStore = ObjectCache.getInstance();
    }

    /**
     * Stores local time minus server time under "ServerDate". Example: the server reports 12:00:00
     * while the device reads 12:00:05, so 5000 is stored. A blank datetime or a code other than
     * "0" stores nothing and keeps any earlier value, while a parse or network failure resets the
     * offset to 0.
     */
    public void loadServerDate() {
        try {
            BaseResponse<SysDate> response = sysDateService.getSysDate();
            if (response != null && response.code.equals("0") && response.result != null) {
                if (!TextUtils.isEmpty(response.result.datetime)) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date serverDate = format.parse(response.result.datetime);
                    Date localDate = new Date();
                    // offset of the local clock against the server clock, in milliseconds
                    long distance = localDate.getTime() - serverDate.getTime();
                    keyValueStore.put("ServerDate", distance);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            keyValueStore.put("ServerDate", 0L);
        }
    }

    /**
     * Locking on the class object makes refreshes from every instance, including queued background
     * tasks, run one at a time. A null response leaves the cached value untouched, and exceptions
     * are only logged.
     */
    public void refreshBaseUrl() {
        synchronized (AppDataLoader.class) {

            try {
                BaseResponse<BaseUrl> response = apiService.getBaseUrl();
                if (response != null) {
                    keyValueStore.put("BaseUrl", response.result);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Returns the cached BaseUrl only when a value of that type is stored. On a miss it starts a
     * refresh but still returns null, so the caller sees the value on a later call. In
     * BackgroundAppDataLoader that refresh is queued and finishes after this method returns.
     */
    public BaseUrl getBaseUrl() {
        Object result = keyValueStore.get("BaseUrl");
        if (result != null && result instanceof BaseUrl) {
            return (BaseUrl) result;
        }
        refreshBaseUrl();
        return null;
    }

    /**
     * Sends the external storage size under id 1, or null on failure, so listeners must handle
     * both cases.
     */
    public void loadStorageSize() {
        if (itemCallback != null) {
            try {
                long size = AppUtils.getExternalStorageSize(context);
                BaseResponse<Long> response = new BaseResponse<Long>();
                response.result = size;
                itemCallback.onItemLoaded(1, response);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                itemCallback.onItemLoaded(1, null);
            }
        }
    }

    /**
     * Unlike loadStorageSize, the clearing runs even when no callback is set. A failure is only
     * logged and sends no callback at all.
     */
    public void clearCache() {
        try {
            AppUtils.clearExternalStorage(context);
            if (itemCallback != null) {
                BaseResponse<Boolean> response = new BaseResponse<Boolean>();
                response.result = true;
                itemCallback.onItemLoaded(2, response);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Casts the raw result to BaseModel for id 5. A null response or any exception sends null, and
     * here the exception is not logged.
     */
    public void loadArea(String areaCode) {
        if (itemCallback != null) {
            try {
                BaseResponse response = apiService.getArea(areaCode);
                if (response != null) {
                    itemCallback.onItemLoaded(5, (BaseModel) response.result);
                } else {
                    itemCallback.onItemLoaded(5, null);
                }
            } catch (Exception e) {
                itemCallback.onItemLoaded(5, null);
            }
        }
    }

    /**
     * Serves the children of parentId from the cached "AreaKey" list and goes to the server only
     * when none are cached. Example: with an empty cache, loadAreas("10") fetches, tags each
     * result with parentId "10", appends the results to the cache and saves it, so a second call
     * finds them locally with no request. TextUtils.equals also matches null to null.
     */
    public void loadAreas(String parentId) {
        List<Area> localAreas = null;
        Areas areaObject = (Areas) keyValueStore.get("AreaKey");
        if (areaObject != null) {
            for (int i = 0; i < areaObject.areas.size(); i++) {

                if (TextUtils.equals(parentId, areaObject.areas.get(i).parentId)) {
                    if (localAreas == null) localAreas = new ArrayList<Area>();
                    localAreas.add(areaObject.areas.get(i));
                }
            }
        }
        if (localAreas == null || localAreas.size() == 0) {
            try {
                BaseResponse<List<Area>> response = apiService.getAreas(parentId);
                if (response != null && response.result != null) {
                    for (Area a : response.result) {
                        // Stamping parentId on each result is what lets the cache filter above
                        // find these entries on later calls.
                        a.parentId = parentId;
                    }
                    if (areaObject == null) {
                        areaObject = new Areas();
                        areaObject.areas = new ArrayList<Area>();
                    }
                    areaObject.areas.addAll(response.result);
                    keyValueStore.put("AreaKey", areaObject);
                    localAreas = localAreas == null ? new ArrayList<Area>() : localAreas;
                    localAreas = response.result;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        if (itemCallback != null) {
            AreaCollection collection = new AreaCollection();
            collection.parentCode = parentId;
            collection.areas = localAreas;
            // The callback always receives a non-null list under id 4, which is empty when neither
            // the cache nor the server yielded areas.
            if (collection.areas == null) collection.areas = new ArrayList<Area>();
            itemCallback.onItemLoaded(4, collection);
        }
    }

    /**
     * versionCode and the APK SHA-1 are read before the try, so an exception there does not become
     * a null callback. A null result or a failed request sends null under id 6.
     */
    public void loadVerification() {
        if (itemCallback != null) {
            int versionCode = AppUtils.getVersionCode(context);
            String sha1 = AppUtils.getApkSha1(context);
            try {
                BaseResponse response = apiService.getVerification(versionCode, sha1);
                if (response != null && response.result != null) {
                    itemCallback.onItemLoaded(6, (BaseModel) response.result);
                } else {
                    itemCallback.onItemLoaded(6, null);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                itemCallback.onItemLoaded(6, null);
            }
        }
    }

    /**
     * Synchronous fetch that returns the response result, or null when the response is missing or
     * the call throws. getFloatImage follows the same pattern.
     */
    public Roll getRoll() {
        Roll roll = null;
        try {
            BaseResponse<Roll> response = apiService.getRoll();
            if (response != null) {
                roll = response.result;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return roll;
    }

    public FloatImage getFloatImage() {
        FloatImage floatImage = null;
        try {
            BaseResponse<FloatImage> response = apiService.getFloatImage();
            if (response != null) {
                floatImage = response.result;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return floatImage;
    }

    public Dictionary<String, String> uploadFile(String fileName) throws Exception {
        List<String> files = new ArrayList<String>();
        files.add(fileName);
        return uploadFiles(files);
    }

    /**
     * The new Hashtable only supplies its runtime class to the uploader as the expected result
     * type, and the uploader's return value replaces it. Upload exceptions propagate to the
     * caller.
     */
    public Dictionary<String, String> uploadFiles(List<String> fileNames) throws Exception {
        Dictionary<String, String> result = new Hashtable<String, String>();
        String url = AppUtils.serverUrl("https://api.store.example/api/file");
        result = fileUploader.upload(url, fileNames, result.getClass());
        return result;
    }

    public boolean isEnabled() {
        return true;
    }
}
