// Stand-in for Baidu LBS's BDLocationListener (Baidu's own SDK, not on Maven Central): told each
// location result.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
