// Stand-in for the Megvii liveness licence (proprietary .aar not served by any registry): it never
// holds a licence, so checkCachedLicense always answers 0.
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class LivenessLicenseManager implements ILicenseManager {

    public LivenessLicenseManager(Context context) {
    }

    @Override
    public long checkCachedLicense() {
        return 0L;
    }
}
