package com.albeza.albeza_shop.model;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.umeng.socialize.PlatformConfig;

import java.io.Serializable;

/**
 * 分享内容实体类
 */
public class ShareInfo implements Serializable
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
	private volatile static ShareInfo instance;
	
	public static ShareInfo getInstance() {
        // Checked twice: outside the lock for speed, inside it to stop a second thread creating
        // another instance.
        if(null == instance) {        	
        	synchronized (ShareInfo.class) {
        		if (null == instance) {
                    instance = new ShareInfo();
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
	 * @param titleF the titleFriend to set
	 */
	public void setTitleFriend(String titleF) {
		this.titleFriend = titleF;
	}
	/**
	 * @return the titleZone
	 */
	public String getTitleZone() {
		return titleZone;
	}
	/**
	 * @param titleZ the titleZone to set
	 */
	public void setTitleZone(String titleZ) {
		this.titleZone = titleZ;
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
