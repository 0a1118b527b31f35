/*
 * One key/value pair, both public strings with no checks.
 */
package chat.icloudsoft.userwebchatlib.data.bean;

/**
 * 访客的自定义属性（key/value）
 */
public class PropertyBean {
    public String key;
    public String value;
}
