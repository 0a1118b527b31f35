/*
 * Holds one display entry with a name and code, a local image int, two display flags and remote
 * image, link, content and type strings. Three constructors set different subsets: none; name, img
 * and showRedPoint; or those plus showNew. The other fields are filled through setters afterwards.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class ShopInfo implements Serializable {
    private String name;
    private String nameCode;
    /**
     * img has no setter, so only a constructor can set it; the no-argument constructor leaves it
     * 0.
     */
    private int img;
    /**
     * showNew has no setter, so only the four-argument constructor can make it true.
     */
    private boolean showNew;
    private boolean showRedPoint;
    private String imgUrl;
    private String imgLink;
    private String iconImgUrl;
    private String content;
    private String showType;
    /**
     * isShowTop has a setter but no getter, so a value written here cannot be read back through
     * this class.
     */
    private String isShowTop;

    public ShopInfo() {
    }

    /**
     * Leaves showNew false, like the no-argument constructor.
     */
    public ShopInfo(String name, int img, boolean showRedPoint) {
        this.name = name;
        this.img = img;
        this.showRedPoint = showRedPoint;
    }

    public ShopInfo(String name, int img, boolean showNew, boolean showRedPoint) {
        this.name = name;
        this.img = img;
        this.showNew = showNew;
        this.showRedPoint = showRedPoint;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameCode() {
        return nameCode;
    }

    public void setNameCode(String nameCode) {
        this.nameCode = nameCode;
    }

    public int getImg() {
        return img;
    }

    public boolean isShowNew() {
        return showNew;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgLink() {
        return imgLink;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    public String getIconImgUrl() {
        return iconImgUrl;
    }

    public void setIconImgUrl(String iconImgUrl) {
        this.iconImgUrl = iconImgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setIsShowTop(String isShowTop) {
        this.isShowTop = isShowTop;
    }
}
