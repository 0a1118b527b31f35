/*
 * Parses chat message text with regular expressions. It extracts an embedded image tag and splits
 * text into plain and clickable segments for command and link markup. It also locates emoji text
 * so that spans can replace it.
 */
package chat.icloudsoft.userwebchatlib.utils;

import chat.icloudsoft.userwebchatlib.data.bean.ClickTextBean;
import chat.icloudsoft.userwebchatlib.data.bean.MatchBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息内容的匹配规则
 */
public class MatchUtils {
    /** 图片部分：<weixin><img>...</img></weixin> */
    private static final Pattern IMG_RULE = Pattern.compile("<weixin><img>.*?</img></weixin>", Pattern.DOTALL);
    /** 可点击部分：TEXT_CMD(显示文字|发送内容) 或 TEXT_LINK(显示文字|链接) */
    private static final Pattern CLICK_RULE = Pattern.compile("(TEXT_CMD|TEXT_LINK)\\(([^|()]*)\\|([^()]*)\\)");

    public static String matchImgRule(String content) {
        Matcher matcher = IMG_RULE.matcher(content);
        // Returns the first image tag together with its wrapper tags, or the whole content
        // unchanged when there is none.
        return matcher.find() ? matcher.group() : content;
    }

    /** 按出现顺序拆成普通文字与可点击的指令/链接 */
    public static List<ClickTextBean> matchClickString(String content) {
        List<ClickTextBean> list = new ArrayList<>();
        Matcher matcher = CLICK_RULE.matcher(content);
        int last = 0;
        while (matcher.find()) {
            // The text between the previous match and this one becomes a plain segment, unless it
            // is blank.
            addText(list, content.substring(last, matcher.start()));
            ClickTextBean bean = new ClickTextBean();
            bean.desc = matcher.group(2);
            bean.click = matcher.group(3);
            // Type codes are 0 for a command, 1 for a link and 2 for plain text (set in addText).
            // For example, "Hi TEXT_CMD(Help|help) bye" yields Hi/2, then Help with click
            // "help"/0, then bye/2.
            bean.clickType = "TEXT_CMD".equals(matcher.group(1)) ? "0" : "1";
            list.add(bean);
            last = matcher.end();
        }
        // Handles the text after the last match. Content with no markup gives one plain segment,
        // and blank content gives an empty list.
        addText(list, content.substring(last));
        return list;
    }

    private static void addText(List<ClickTextBean> list, String text) {
        // Blank runs are dropped and the text kept is trimmed, so spacing around clickable parts
        // is lost.
        if (text.trim().length() > 0) {
            ClickTextBean bean = new ClickTextBean();
            bean.desc = text.trim();
            bean.clickType = "2";
            list.add(bean);
        }
    }

    /** 找出文本中符合 regex 的表情文字，desc 只在 faceMap 里有该表情时才设置 */
    public static List<MatchBean> matchDesc(String regex, String content, Map<String, Integer> faceMap) {
        List<MatchBean> list = new ArrayList<>();
        // The regex is compiled anew on every call.
        Matcher matcher = Pattern.compile(regex).matcher(content);
        while (matcher.find()) {
            MatchBean bean = new MatchBean();
            bean.start = matcher.start();
            bean.end = matcher.end();
            // A match that is not in the map is still added with only start and end set, so
            // callers must check desc before using drawable_id.
            Integer id = faceMap == null ? null : faceMap.get(matcher.group());
            if (id != null) {
                bean.desc = matcher.group();
                bean.drawable_id = id;
            }
            list.add(bean);
        }
        return list;
    }
}
