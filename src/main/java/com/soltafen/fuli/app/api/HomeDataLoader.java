/*
 * Loads home-screen data. The home payload and the search configuration go to itemCallback under
 * ids 10000 and 10001, while loadHome, loadFramework, getCachedSearch and loadModules return their
 * results directly. The search result lives in a static field shared by every instance, so once
 * any path fills it, later search calls skip the network. A response code of "0" marks success;
 * other codes and exceptions become null.
 */
package com.soltafen.fuli.app.api;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.soltafen.fuli.app.api2.ApiClient;
import com.soltafen.fuli.app.entities.Home22;
import com.soltafen.fuli.app.entities.Search;
import com.soltafen.fuli.app.entities.pojo.BaseData;
import com.soltafen.fuli.app.entities.pojo.home.HomeFramework;
import com.soltafen.fuli.app.entities.pojo.home.HomeModule;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.base.BaseResponse;
import com.soltafen.fuli.app.external.base.RepositoryLoader;

import java.util.List;

public class HomeDataLoader extends RepositoryLoader {

    /**
     * Used only by loadHome, which needs it assigned first, as BackgroundHomeDataLoader does.
     */
    ApiClient fetcher;
    /**
     * Static and volatile so that a single fetched Search is visible to every instance and thread.
     * Nothing in this class resets it once it is set.
     */
    private static volatile Search cachedSearch;

    public void load() {
        if (itemCallback != null) {
            try {
                BaseResponse response = apiService.getHome();
                // Only code "0" passes the result on; any other code sends null under id 10000.
                if (response != null && response.code.equals("0")) {
                    itemCallback.onItemLoaded(10000, (BaseModel) response.result);
                } else {
                    itemCallback.onItemLoaded(10000, null);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                itemCallback.onItemLoaded(10000, null);
            }
        }
    }

    /**
     * Fetches url through fetcher with a null third argument, maps the JSON to Home22, and returns
     * null on any exception.
     */
    public Home22 loadHome(String url) {
        try {
            return fetcher.requestJson(context, url, null, Home22.class);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    public HomeFramework loadFramework() {
        try {
            return homeFrameworkService.fetchHomeFramework();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    /**
     * Serves the cached Search when present, otherwise fetches and caches it. This path takes no
     * lock, unlike getCachedSearch. A successful fetch with a null result leaves the cache empty,
     * so the next call fetches again.
     */
    public void loadSearch() {
        if (itemCallback != null) {
            try {
                if (cachedSearch == null) {
                    BaseResponse<Search> response = apiService.getSearch();
                    if (response != null && response.code.equals("0")) {
                        cachedSearch = response.result;
                        itemCallback.onItemLoaded(10001, response.result);
                    } else {
                        itemCallback.onItemLoaded(10001, null);
                    }
                } else {
                    itemCallback.onItemLoaded(10001, cachedSearch);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                itemCallback.onItemLoaded(10001, null);
            }
        }
    }

    /**
     * Double-checked locking: the volatile read skips the lock once the cache is set, and the
     * second check inside the lock keeps a waiting thread from fetching again. Returns null while
     * the fetch fails or the code is not "0".
     */
    public Search getCachedSearch() {
        try {
            if (cachedSearch == null) {
                synchronized (HomeDataLoader.class) {
                    if (cachedSearch == null) {
                        BaseResponse<Search> response = apiService.getSearch();
                        if (response != null && response.code.equals("0")) {
                            cachedSearch = response.result;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return cachedSearch;
    }

    /**
     * Returns the module list only when isResult reports success; otherwise, or on an exception,
     * it returns null.
     */
    public List<HomeModule> loadModules() {
        try {
            BaseData<List<HomeModule>> homeModules = homeModuleService.fetchHomeModules();
            if (homeModules != null && homeModules.isResult()) {
                List<HomeModule> data = homeModules.getData();
                onModulesLoaded(data);
                return data;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    private void onModulesLoaded(List<HomeModule> modules) {

    }
}
