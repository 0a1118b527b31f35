package chat.icloudsoft.userwebchatlib.data.bean;

/**
 * 可点击消息中的一段：desc 显示的文字，click 点击后发送的内容或打开的链接，
 * clickType "0" 发送指令，"1" 打开链接，"2" 普通文字
 */
public class ClickTextBean {
    public String desc;
    public String click;
    /**
     * A string, not a number, so compare it with "0", "1" or "2".
     */
    public String clickType;
}
