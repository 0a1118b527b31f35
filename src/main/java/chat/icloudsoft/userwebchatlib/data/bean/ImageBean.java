/*
 * Plain holder of two public strings, set and read directly.
 */
package chat.icloudsoft.userwebchatlib.data.bean;

/**
 * 预览的图片：本地路径与消息位置标记
 */
public class ImageBean {
    public String path;
    public String imgPositionFlag;
}
