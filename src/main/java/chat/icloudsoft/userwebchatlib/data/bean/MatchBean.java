package chat.icloudsoft.userwebchatlib.data.bean;

/**
 * 文本中匹配到的表情：desc 表情文字（如 [微笑]），drawable_id 对应图片，start/end 在文本中的位置
 */
public class MatchBean {
    public String desc;
    public int drawable_id;
    public int start;
    public int end;
}
