package chat.icloudsoft.userwebchatlib.widget;

/**
 * GestureImageView 上逐帧执行的动画；返回 false 表示结束
 */
public interface Animation {
    boolean update(GestureImageView view, long interval);
}
