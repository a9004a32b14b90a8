// Stand-in for the Megvii licence manager (com.megvii.licensemanager.Manager, proprietary .aar not
// served by any registry). It ALWAYS refuses: no licence is ever fetched or cached, so every licence
// check that rests on it fails and stays in force.
package com.megvii.licensemanager;

import android.content.Context;
import android.util.Log;

public class Manager {

    private ILicenseManager licenseManager;

    public Manager(Context context) {
    }

    public void registerLicenseManager(ILicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    /** Refuses: the stand-in has no licence server, so nothing is cached. */
    public void takeLicenseFromNetwork(String uuid) {
        Log.w("Manager", "licence refused (stand-in), nothing cached in " + licenseManager);
    }
}
