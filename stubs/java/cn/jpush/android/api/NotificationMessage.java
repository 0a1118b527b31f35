// Stand-in for JPush's NotificationMessage (cn.jiguang.sdk:jpush, not served by any registry): a
// notification's title, content and extras (JSON).
package cn.jpush.android.api;

public class NotificationMessage {

    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{title='" + notificationTitle + "', content='" + notificationContent
                + "', extras='" + notificationExtras + "'}";
    }
}
