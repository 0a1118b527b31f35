// Stand-in for JPush's CustomMessage (cn.jiguang.sdk:jpush, not served by any registry): a custom
// (in-app) message with its text and its extras as JSON.
package cn.jpush.android.api;

public class CustomMessage {

    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "', extra='" + extra + "'}";
    }
}
