/*
 * Holds one pass flag per recognised ID card field, eight in all. LFIDCardParser fills them from
 * the validity object of the response, and the presenter reads them through isValid. Each flag
 * starts false, and a key absent from the response also leaves it false.
 */
package cn.welvarex.ocr.idcard.network;

/**
 * 身份证检验位
 * true：验证正确 false：验证有误
 */
public class LFIDCardValidity {
    private boolean name;
    private boolean sex;
    private boolean birthday;
    private boolean address;
    private boolean number;
    private boolean authority;
    private boolean timelimit;
    private boolean nation;

    /**
     * Returns true as soon as any single flag is true; it is false only when all eight are false,
     * for example when the validity object is empty.
     */
    public boolean isValid() {
        return name || sex || birthday || address || number || authority || timelimit || nation;
    }

    public boolean isName() {
        return name;
    }

    public void setName(boolean name) {
        this.name = name;
    }

    public boolean isSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public boolean isBirthday() {
        return birthday;
    }

    public void setBirthday(boolean birthday) {
        this.birthday = birthday;
    }

    public boolean isAddress() {
        return address;
    }

    public void setAddress(boolean address) {
        this.address = address;
    }

    public boolean isNumber() {
        return number;
    }

    public void setNumber(boolean number) {
        this.number = number;
    }

    public boolean isAuthority() {
        return authority;
    }

    public void setAuthority(boolean authority) {
        this.authority = authority;
    }

    public boolean isTimelimit() {
        return timelimit;
    }

    public void setTimelimit(boolean timelimit) {
        this.timelimit = timelimit;
    }

    public boolean isNation() {
        return nation;
    }

    public void setNation(boolean nation) {
        this.nation = nation;
    }
}
