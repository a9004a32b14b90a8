/*
 * Fetches the category list through apiService and passes it to listCallback under id 30000. It
 * sends null when the code is not "0" or the call throws, and does nothing when no listCallback is
 * set.
 */
package com.soltafen.fuli.app.api;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.soltafen.fuli.app.external.base.BaseResponse;
import com.soltafen.fuli.app.external.base.RepositoryLoader;

import java.util.List;

public class ListLoader extends RepositoryLoader {

    public void load() {
        if (listCallback != null) {
            try {
                BaseResponse response = apiService.getCategories();
                if (response != null && response.code.equals("0")) {
                    // The raw result is cast to List without checking its element type.
                    listCallback.onListLoaded(30000, (List) response.result);
                } else {
                    listCallback.onListLoaded(30000, null);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                listCallback.onListLoaded(30000, null);
            }
        }
    }
}
