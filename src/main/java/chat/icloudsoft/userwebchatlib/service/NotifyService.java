package chat.icloudsoft.userwebchatlib.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.data.callback.MessCallBack;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.MessageNotifyUtils;
import chat.icloudsoft.userwebchatlib.utils.PreferenceHelper;

/**
 * 通知服务
 */
public class NotifyService extends Service {
    public static final String CUSTOM_LAYOUT = "custom_layout";
    public static final String ICON = "icon";
    public static final String TITLE = "title";
    public static final String JUMP_PAGE = "jump_page";
    private static final int FOREGROUND_ID = 1000;
    public static final String TAG = "NotifyService";
    private PendingIntent mPendingIntent;
    private String mTitle;
    private int mIcon = 0;
    private int mCustomLayout = 0;

    public NotifyService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        PreferenceHelper.runUnreadService(false);
        startForeground(FOREGROUND_ID, createNotificationBuilder(intent,null).build());
        // Unread-message text is only subscribed to when the start intent has none of the builder
        // extras.
        if(!(intent.hasExtra(JUMP_PAGE) || intent.hasExtra(TITLE) || intent.hasExtra(ICON) || intent.hasExtra(CUSTOM_LAYOUT))){
            MessageNotifyUtils.getMessCallBack(new MessCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    NotificationManager notifyManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
                    // The updated notification is posted under id 1 and not under FOREGROUND_ID,
                    // so it sits beside the foreground notification and does not replace it.
                    NotificationCompat.Builder builder = createNotificationBuilder(intent,result);
                    builder.setWhen(System.currentTimeMillis());
                    notifyManager.notify(1, builder.build());
                }
            });
         }
        // The return value from super decides how the system restarts the service; intent is read
        // without a null check, so a restart that gives a null intent throws.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 创建NotificationBuilder对象
     * 如果没有自定义布局则使用默认消息
     * @return
     */
    private NotificationCompat.Builder createNotificationBuilder(Intent intent, String content) {
        if (intent.hasExtra(JUMP_PAGE)) {
            mPendingIntent = intent.getParcelableExtra(JUMP_PAGE);
        }
        if (intent.hasExtra(TITLE)) {
            mTitle = intent.getStringExtra(TITLE);
        }
        if (intent.hasExtra(ICON)) {
            mIcon = intent.getIntExtra(ICON, 0);
        }
        if (intent.hasExtra(CUSTOM_LAYOUT)) {
            mCustomLayout = intent.getIntExtra(CUSTOM_LAYOUT, 0);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // With a custom layout, the layout view ids icon, title and content are filled in; the
        // click PendingIntent is only attached in the default branch.
        if (mCustomLayout != 0) {
            if(mIcon != 0) {
                builder.setSmallIcon(mIcon);
            }
            RemoteViews remoteViews = new RemoteViews(ContextHelper.getContext().getPackageName(), mCustomLayout);
            if (mIcon != 0) {
                remoteViews.setImageViewResource(R.id.icon, mIcon);
            }
            if (mTitle != null) {
                remoteViews.setTextViewText(R.id.title, mTitle);
            }
            if(content != null){
                remoteViews.setTextViewText(R.id.content, content);
            }
            builder.setContent(remoteViews);
        } else {
            if (mIcon != 0) {
                builder.setSmallIcon(mIcon);
            }
            if (mTitle != null) {
                builder.setContentTitle(mTitle);
            }
            if(content != null){
                builder.setContentText(content);
            }
            if(mPendingIntent != null){
                builder.setContentIntent(mPendingIntent);
            }
        }
        return builder;
    }
}
