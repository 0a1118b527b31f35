package com.albeza.albeza_shop.model;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.umeng.socialize.PlatformConfig;

import java.io.Serializable;

/**
 * 分享内容实体类
 */
public class ShareDevInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	String titleFriend;
	String titleZone;
	String des;
	String  shareurl;
	String imgurl;
	/**
	 * volatile is needed for the double-checked locking below, so other threads never see a
	 * half-built instance.
	 */
	private volatile static ShareDevInfo instance;
	
	public static ShareDevInfo getInstance() {
        // The first null check avoids taking the lock once the instance exists; the second, inside
        // the lock, keeps two threads from both creating it.
        if(null == instance) {        	
        	synchronized (ShareDevInfo.class) {
        		if (null == instance) {
                    instance = new ShareDevInfo();
                    //设置App key
                    PlatformConfig.setWeixin(MyApplication.getInstance().getResources().getString(R.string.lib_wechat_key),
                            MyApplication.getInstance().getResources().getString(R.string.lib_wechat_master_Secret));
				}
			}            
        }
        return instance;
    }	
	/**
	 * @return the titleFriend
	 */
	public String getTitleFriend() {
		return titleFriend;
	}
	/**
	 * @param titleFriend the titleFriend to set
	 */
	public void setTitleFriend(String titleFriend) {
		this.titleFriend = titleFriend;
	}
	/**
	 * @return the titleZone
	 */
	public String getTitleZone() {
		return titleZone;
	}
	/**
	 * @param titleZone the titleZone to set
	 */
	public void setTitleZone(String titleZone) {
		this.titleZone = titleZone;
	}
	/**
	 * @return the des
	 */
	public String getDes() {
		return des;
	}
	/**
	 * @param des the des to set
	 */
	public void setDes(String des) {
		this.des = des;
	}	
	/**
	 * @return the shareurl
	 */
	public String getShareurl() {
		return shareurl;
	}
	/**
	 * @param shareurl the shareurl to set
	 */
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	/**
	 * @return the imgurl
	 */
	public String getImgurl() {
		return imgurl;
	}
	/**
	 * @param imgurl the imgurl to set
	 */
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	
}
