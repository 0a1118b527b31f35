/*
 * Describes one entry of a vendor or product list, mixing server-sent fields with locally kept
 * state in use_ing, localKsn and localScanCode. Most flags are strings rather than booleans, so
 * checks must compare text such as "1" and "0" and must also cope with null, which matches
 * neither. sale_starttime and sale_endtime are longs with no unit fixed here, and nothing in the
 * class compares them or updates status.
 */
package com.albeza.albeza_shop.model;

/**
 * 厂商列表
 */
public class ContentBean {
    /**
     * bp_id is the only int among the server fields; it reads 0 when absent.
     */
    private int bp_id;
    private String bp_img;
    private String bp_name;
    private String bp_type;
    private String is_oem;
    private String link;
    private String not_check;
    private String proxy;
    private String remark;

    /**
     * "1".equals(rely_hardware) treats both "0" and the older case as not depending on hardware,
     * so code that must tell older data apart needs its own test.
     */
    private String rely_hardware;// "1" 依赖硬件GPRS机具，"0-不依赖"，"null" 老版本数据
    /**
     * status : 0下架   1上架
     */
    private long sale_endtime;
    private long sale_starttime;
    /**
     * status is a string, so the listing state must be compared as text, for example
     * "1".equals(status).
     */
    private String status;
    private String team_id;
    /**
     * Set to false explicitly, the same as the default, and changed only through setUse_ing.
     */
    private boolean use_ing = false;

    private String jh_code;// 机具型号id
    /**
     * up_flag and using_flag are text; a value other than "0" or "1", including null, fits neither
     * noted case.
     */
    private String up_flag;//1-需要标记机具  0-表示不需要
    private String using_flag;//0-表示未使用  1-表示已使用
    /**
     * localKsn and localScanCode have no server value shown here and stay null until a setter is
     * called.
     */
    private String localKsn;   // 绑定成功的机具硬件编号
    private String localScanCode;   // 本地存入二维码

    public int getBp_id() {
        return bp_id;
    }

    public void setBp_id(int bp_id) {
        this.bp_id = bp_id;
    }

    public String getBp_img() {
        return bp_img;
    }

    public void setBp_img(String bp_img) {
        this.bp_img = bp_img;
    }

    public String getBp_name() {
        return bp_name;
    }

    public void setBp_name(String bp_name) {
        this.bp_name = bp_name;
    }

    public String getBp_type() {
        return bp_type;
    }

    public void setBp_type(String bp_type) {
        this.bp_type = bp_type;
    }

    public String getIs_oem() {
        return is_oem;
    }

    public void setIs_oem(String is_oem) {
        this.is_oem = is_oem;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getNot_check() {
        return not_check;
    }

    public void setNot_check(String not_check) {
        this.not_check = not_check;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getSale_endtime() {
        return sale_endtime;
    }

    public void setSale_endtime(long sale_endtime) {
        this.sale_endtime = sale_endtime;
    }

    public long getSale_starttime() {
        return sale_starttime;
    }

    public void setSale_starttime(long sale_starttime) {
        this.sale_starttime = sale_starttime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public boolean isUse_ing() {
        return use_ing;
    }

    public void setUse_ing(boolean use_ing) {
        this.use_ing = use_ing;
    }

    public String getJh_code() {
        return jh_code;
    }

    public void setJh_code(String jh_code) {
        this.jh_code = jh_code;
    }

    public String getUp_flag() {
        return up_flag;
    }

    public void setUp_flag(String up_flag) {
        this.up_flag = up_flag;
    }

    public String getUsing_flag() {
        return using_flag;
    }

    public void setUsing_flag(String using_flag) {
        this.using_flag = using_flag;
    }

    public String getLocalKsn() {
        return localKsn;
    }

    public void setLocalKsn(String localKsn) {
        this.localKsn = localKsn;
    }

    public String getLocalScanCode() {
        return localScanCode;
    }

    public void setLocalScanCode(String localScanCode) {
        this.localScanCode = localScanCode;
    }

    public String getRely_hardware() {
        return rely_hardware;
    }

    public void setRely_hardware(String rely_hardware) {
        this.rely_hardware = rely_hardware;
    }
}
