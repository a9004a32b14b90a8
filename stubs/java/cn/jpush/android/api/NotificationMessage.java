// Stand-in for the JPush client's NotificationMessage (Jiguang's own SDK, not on Maven Central): a
// notification with the JSON extras the server attached.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;
}
