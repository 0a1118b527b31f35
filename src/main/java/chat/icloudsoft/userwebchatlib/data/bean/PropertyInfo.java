/*
 * Plain holder of visitor fields, all public strings with no checks, set and read directly by
 * callers.
 */
package chat.icloudsoft.userwebchatlib.data.bean;

/**
 * 初始化包里的访客属性
 */
public class PropertyInfo {
    public String imUserNick;
    public String imUserGender;
    public String imUserCityId;
    public String imUserBirthday;
    public String imUserIP;
    public String strIMUserheadimgurl;
    /** 其它属性，已拼好的 property 元素 */
    public String params;
}
