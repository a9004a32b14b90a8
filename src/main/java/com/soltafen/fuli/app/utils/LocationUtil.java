package com.soltafen.fuli.app.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * One location request through the Baidu location client.
 */
public class LocationUtil {
    private LocationClient client;

    public static LocationUtil newInstance() {
        return new LocationUtil();
    }

    public static void startLocation(Context context, LocationUtil locationUtil, BDLocationListener listener) {
        locationUtil.client = new LocationClient(context.getApplicationContext());
        locationUtil.client.registerLocationListener(listener);
        locationUtil.client.start();
    }

    public void stopLocation(BDLocationListener listener) {
        if (client != null) {
            client.unRegisterLocationListener(listener);
            client.stop();
        }
    }

    /**
     * 定位结果，以JSON交给页面的getLocationCallback
     */
    public static class MLocation {
        private int errorCode;
        private double longitude;
        private double latitude;

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }
    }
}
