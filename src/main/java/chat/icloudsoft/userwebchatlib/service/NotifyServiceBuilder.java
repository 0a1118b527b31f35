/*
 * Collects optional notification settings through chained setters and starts NotifyService with
 * them. start() reads the fields only when it is called, so every setter must come before it.
 * Unset values are left out of the Intent extras.
 */
package chat.icloudsoft.userwebchatlib.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.PreferenceHelper;

/**
 * 通知服务启动类
 */
public class NotifyServiceBuilder {
    private int mCustomLayout = 0;
    private int mIcon = 0;
    private String mTitle;
    private Intent mJumpIntent;
    public NotifyServiceBuilder setCustomLayout(@LayoutRes int layout){
        this.mCustomLayout = layout;
        return this;
    }

    /**
     * 默认图标(使用自定义布局时当前图标将作用于小图标 )
     * @param icon
     * @return
     */
    public NotifyServiceBuilder setIcon(@DrawableRes int icon){
        this.mIcon = icon;
        return this;
    }

    /**
     * 默认标题
     * @return
     */
    public NotifyServiceBuilder setTitle(@NonNull String title){
        this.mTitle = title;
        return this;
    }

    /**
     * 点击事件跳转的页面(内部会包装成PendingIntent)
     * @param intent
     * @return
     */
    public NotifyServiceBuilder setJumpIntent(@NonNull Intent intent){
        this.mJumpIntent = intent;
        return this;
    }

    /**
     * 启动服务
     */
    public void start(){
        Intent intent = new Intent(ContextHelper.getContext(), NotifyService.class);
        if(mJumpIntent != null){
            // The jump Intent is wrapped as an activity PendingIntent with request code 0 and
            // flags 0 before it is sent to the service.
            PendingIntent pendingIntent = PendingIntent.getActivity(ContextHelper.getContext(), 0, mJumpIntent, 0);
            intent.putExtra(NotifyService.JUMP_PAGE, pendingIntent);
        }
        // Zero stands for "not set" for both the icon and the layout, so only chosen resources are
        // added as extras.
        if(mIcon != 0){
            intent.putExtra(NotifyService.ICON, mIcon);
        }
        if(mTitle != null){
            intent.putExtra(NotifyService.TITLE, mTitle);
        }
        if(mCustomLayout != 0){
            intent.putExtra(NotifyService.CUSTOM_LAYOUT, mCustomLayout);
        }
        // The unread-service preference flag is set to true before the service is started.
        PreferenceHelper.runUnreadService(true);
        ContextHelper.getContext().startService(intent);
    }
}
