package com.soltafen.fuli.app.api;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.soltafen.fuli.app.entities.UpdateInfo;
import com.soltafen.fuli.app.external.base.RepositoryLoader;

public class UpdateLoader extends RepositoryLoader {

    /**
     * Runs synchronously. Returns null when the fetch throws, and otherwise whatever
     * updateInfoService returns.
     */
    public UpdateInfo loadUpdateInfo() {
        try {
            return updateInfoService.getUpdateInfo();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }
}
