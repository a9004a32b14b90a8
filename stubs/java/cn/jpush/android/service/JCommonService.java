// Stand-in for JCore's JCommonService (Jiguang's own SDK, not on Maven Central): the service the app
// declares for JPush; with no push connection there is nothing to bind to.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
