// Stand-in for the JPush client's CustomMessage (Jiguang's own SDK, not on Maven Central): a custom
// message; this stand-in receives none.
package cn.jpush.android.api;

/**
 * Has no fields here, unlike JPush's CustomMessage, which carries the message content and extras.
 */
public class CustomMessage {
}
