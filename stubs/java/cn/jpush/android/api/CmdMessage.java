// Stand-in for JPush's CmdMessage (cn.jiguang.sdk:jpush, not served by any registry): the result of
// a command sent to the push service. The code only logs it; with no push service none is made.
package cn.jpush.android.api;

public class CmdMessage {
}
