// Stand-in for the JPush client's CmdMessage (Jiguang's own SDK, not on Maven Central): a command
// result; this stand-in receives none.
package cn.jpush.android.api;

/**
 * Has no fields here, unlike JPush's CmdMessage, which carries the command and its result.
 */
public class CmdMessage {
}
