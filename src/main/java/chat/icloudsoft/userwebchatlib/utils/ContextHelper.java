/*
 * Static holder for a global Context and a theme colour. Both stay null until the host app assigns
 * them, and the getters simply return the fields.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.content.Context;

/**
 * 库的全局 Context 与主题色；由使用本库的应用在启动时设置
 */
public class ContextHelper {
    public static Context context;
    /** 标题栏/状态栏颜色的资源id，null 表示使用默认颜色 */
    public static Integer themeColor;

    public static Context getContext() {
        return context;
    }

    public static Integer getThemeColor() {
        return themeColor;
    }
}
