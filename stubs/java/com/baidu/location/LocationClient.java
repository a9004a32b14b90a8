// Stand-in for Baidu LBS's LocationClient (Baidu's own SDK, not on Maven Central): start() reports
// the device's last known position from Android's LocationManager (WGS84) to the listeners once, on
// the main thread; it asks no Baidu server. Without a position the result is TypeCriteriaException.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        mStarted = true;
        // Posts one report only, unlike Baidu's client, which can keep reporting at the scan
        // interval set in its options; a stop() before the post runs cancels it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mStarted) {
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private BDLocation locate() {
        Location last = null;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (last == null && manager != null) {
                    last = manager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            // no location permission: no position
        }
        BDLocation location = new BDLocation();
        if (last == null) {
            location.setLocType(BDLocation.TypeCriteriaException);
            location.setLocTypeDescription("no position known");
        } else {
            boolean gps = LocationManager.GPS_PROVIDER.equals(last.getProvider());
            location.setLocType(gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
            location.setLocTypeDescription(last.getProvider() + " location");
            // Coordinates stay in Android's WGS84 here, where Baidu's client gives the coordinate
            // type set in its options.
            location.setCoorType("wgs84");
            location.setLatitude(last.getLatitude());
            location.setLongitude(last.getLongitude());
        }
        return location;
    }
}
