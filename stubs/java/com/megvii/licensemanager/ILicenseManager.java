// Stand-in for the Megvii licence manager interface (the proprietary .aar is not served by any registry).
package com.megvii.licensemanager;

public interface ILicenseManager {

    /** Expiry of the cached licence, 0 when there is none. */
    long checkCachedLicense();
}
