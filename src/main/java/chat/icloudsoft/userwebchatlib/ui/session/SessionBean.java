/*
 * Holds one chat user's session attributes as plain strings, with getter and setter pairs that
 * only read and write the fields. The parameter list is the exception: it is stored as a JSON
 * string and converted with Gson on every get and set, so the object itself carries only String
 * fields.
 */
package chat.icloudsoft.userwebchatlib.ui.session;

import chat.icloudsoft.userwebchatlib.data.bean.PropertyBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体类。
 */
public class SessionBean implements Serializable {
    /**
     * 门户编号
     */
    private String attrHostNum;
    /**
     * 用户ID
     */
    private String attrUserId;
    /**
     * 当前用户昵称
     */
    private String attrNickName;
    /**
     * 当前用户性别
     */
    private String attrGender;
    /**
     * 当前用户生日
     */
    private String attrBirthday;
    /**
     * 当前用户所在地区
     */
    private String attrUserCity;

    /**
     * 当前用户ip
     */
    private String attrLocalIP;

    /**
     * 当前用户头像地址
     */
    private String attrAvatarUrl;
    /**
     * 消息报文形式
     */
    private String attrMessageFlag;

    //参数列表，以JSON形式保存
    private String attrParams;

    public String getAttrHostNum() {
        return attrHostNum;
    }

    public void setAttrHostNum(String attrHostNum) {
        this.attrHostNum = attrHostNum;
    }

    public String getAttrUserId() {
        return attrUserId;
    }

    public void setAttrUserId(String attrUserId) {
        this.attrUserId = attrUserId;
    }

    public String getAttrNickName() {
        return attrNickName;
    }

    public void setAttrNickName(String attrNickName) {
        this.attrNickName = attrNickName;
    }

    public String getAttrGender() {
        return attrGender;
    }

    public void setAttrGender(String attrGender) {
        this.attrGender = attrGender;
    }

    public String getAttrBirthday() {
        return attrBirthday;
    }

    public void setAttrBirthday(String attrBirthday) {
        this.attrBirthday = attrBirthday;
    }

    public String getAttrUserCity() {
        return attrUserCity;
    }

    public void setAttrUserCity(String attrUserCity) {
        this.attrUserCity = attrUserCity;
    }

    public String getAttrLocalIP() {
        return attrLocalIP;
    }

    public void setAttrLocalIP(String attrLocalIP) {
        this.attrLocalIP = attrLocalIP;
    }

    public String getAttrAvatarUrl() {
        return attrAvatarUrl;
    }

    public void setAttrAvatarUrl(String attrAvatarUrl) {
        this.attrAvatarUrl = attrAvatarUrl;
    }

    public String getAttrMessageFlag() {
        return attrMessageFlag;
    }

    public void setAttrMessageFlag(String attrMessageFlag) {
        this.attrMessageFlag = attrMessageFlag;
    }

    /**
     * Parses attrParams again on each call, so every call returns a new list, and edits to it are
     * not kept until it is passed back to setAttrParams. If attrParams was never set and is null,
     * Gson returns null rather than an empty list.
     */
    public List<PropertyBean> getAttrParams() {
        // The anonymous TypeToken subclass keeps the element type PropertyBean at runtime, which a
        // plain ArrayList.class would lose to erasure.
        List<PropertyBean> paramsList = new Gson().fromJson(attrParams, new TypeToken<ArrayList<PropertyBean>>() {
        }.getType());
        return paramsList;
    }

    /**
     * Serializes the whole list at once and replaces any earlier value; a null list becomes the
     * JSON text null, which getAttrParams reads back as null.
     */
    public void setAttrParams(List<PropertyBean> params) {
        String paramsList = new Gson().toJson(params);
        this.attrParams = paramsList;
    }
}
