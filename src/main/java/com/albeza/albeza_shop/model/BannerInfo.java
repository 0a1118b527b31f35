/*
 * Describes one banner that can come from the network fields or from a local resource id. resID
 * starts at -1 to mean no local resource until setResID is called, while the network fields
 * default to null, 0 or 0L. bannner_type is spelled with three n's in the field and both
 * accessors, so any name-based mapping must use that spelling.
 */
package com.albeza.albeza_shop.model;

public class BannerInfo {
    /**
     * The test for a local image is resID != -1; testing != 0 would treat an unset banner as
     * having one.
     */
    private int resID = -1;

    public int getResID() {
        return resID;
    }

    public void setResID(int resID) {
        this.resID = resID;
    }

    //---网络数据下面的数据一一对应----
    private String agent_no;
    private String banner_attachment;
    private int banner_id;
    private String banner_link;
    private String banner_name;
    private String banner_status;
    /**
     * offline_time and online_time are longs with no unit fixed here; a display window check must
     * compare them with a clock value in the same unit.
     */
    private long offline_time;
    private long online_time;
    private String team_id;
    /**
     * weight is text, so sorting by it without parsing puts "10" before "9".
     */
    private String weight;
    //适用系统
    private String bannner_type;
    //banner链接
    private String banner_link_two;
    public String getAgent_no() {
        return agent_no;
    }

    public void setAgent_no(String agent_no) {
        this.agent_no = agent_no;
    }

    public String getBanner_attachment() {
        return banner_attachment;
    }

    public void setBanner_attachment(String banner_attachment) {
        this.banner_attachment = banner_attachment;
    }

    public int getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(int banner_id) {
        this.banner_id = banner_id;
    }

    public String getBanner_link() {
        return banner_link;
    }

    public void setBanner_link(String banner_link) {
        this.banner_link = banner_link;
    }

    public String getBanner_name() {
        return banner_name;
    }

    public void setBanner_name(String banner_name) {
        this.banner_name = banner_name;
    }

    public String getBanner_status() {
        return banner_status;
    }

    public void setBanner_status(String banner_status) {
        this.banner_status = banner_status;
    }

    public long getOffline_time() {
        return offline_time;
    }

    public void setOffline_time(long offline_time) {
        this.offline_time = offline_time;
    }

    public long getOnline_time() {
        return online_time;
    }

    public void setOnline_time(long online_time) {
        this.online_time = online_time;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBanner_link_two() {
        return banner_link_two;
    }

    public void setBanner_link_two(String banner_link_two) {
        this.banner_link_two = banner_link_two;
    }

    public String getBannner_type() {
        return bannner_type;
    }

    public void setBannner_type(String bannner_type) {
        this.bannner_type = bannner_type;
    }
}
