// Stand-in for JPush's JPluginPlatformInterface (the phone makers' push channels; Jiguang's own SDK,
// not on Maven Central): there is no maker channel here, so starting and stopping it does nothing.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

public class JPluginPlatformInterface {

    public JPluginPlatformInterface(Context context) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }
}
