/*
 * Maps the JSON form of the offline message cache answer. imcc.response holds the host and
 * customer IM numbers, the session ticket, and the list of cached requests; each request has a
 * command, msgID, sequence and message. SerializedName maps the hyphenated JSON keys onto Java
 * fields. The request list is read through RequestListDeserializer, so it parses the same way
 * whether the JSON holds one request object or an array of them.
 */
package chat.icloudsoft.userwebchatlib.data.bean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取离线消息缓存(getcache2)的返回，由 XmlTool.xml2JSON 转成的 json 解析
 */
public class CacheSendMessInfo {
    private ImccBean imcc;

    public ImccBean getImcc() {
        return imcc;
    }

    public static class ImccBean {
        private ResponseBean response;

        public ResponseBean getResponse() {
            return response;
        }

        public static class ResponseBean {
            /**
             * Gson fills this field from the key host-im-number; changing the annotation value
             * breaks that mapping even if the field keeps its name.
             */
            @SerializedName("host-im-number")
            private String hostimnumber;
            @SerializedName("cust-im-number")
            private String custimnumber;
            @SerializedName("session-ticket")
            private String sessionticket;
            // xml 转 json 时只有一条缓存消息的 request 是对象而不是数组，两种都收
            @JsonAdapter(RequestListDeserializer.class)
            private List<RequestBean> request;

            public String getHostimnumber() {
                return hostimnumber;
            }

            public String getCustimnumber() {
                return custimnumber;
            }

            public String getSessionticket() {
                return sessionticket;
            }

            /**
             * Null when the JSON has no request key; a request holding a plain string gives an
             * empty list instead.
             */
            public List<RequestBean> getRequest() {
                return request;
            }

            public static class RequestBean {
                private String command;
                private String msgID;
                private String sequence;
                private MessageBean message;

                public String getCommand() {
                    return command;
                }

                public String getMsgID() {
                    return msgID;
                }

                public String getSequence() {
                    return sequence;
                }

                public MessageBean getMessage() {
                    return message;
                }

                public static class MessageBean {
                    private String content;
                    /**
                     * date-time, msg-flag and message-type are mapped through SerializedName, the
                     * same way as the response's hyphenated keys.
                     */
                    @SerializedName("date-time")
                    private String datetime;
                    @SerializedName("msg-flag")
                    private String msgflag;
                    @SerializedName("message-type")
                    private String messagetype;

                    public String getContent() {
                        return content;
                    }

                    public String getDatetime() {
                        return datetime;
                    }

                    public String getMsgflag() {
                        return msgflag;
                    }

                    public String getMessagetype() {
                        return messagetype;
                    }
                }
            }
        }
    }

    /**
     * Each element is parsed through the Gson context, so RequestBean and MessageBean keep their
     * own SerializedName mappings, and an array's order is kept in the list.
     */
    static class RequestListDeserializer implements JsonDeserializer<List<ImccBean.ResponseBean.RequestBean>> {
        @Override
        public List<ImccBean.ResponseBean.RequestBean> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            List<ImccBean.ResponseBean.RequestBean> list = new ArrayList<>();
            if (json.isJsonArray()) {
                for (JsonElement e : json.getAsJsonArray()) {
                    // For an array of two objects this adds two beans in array order; a single
                    // object goes to the next branch and gives a one-element list.
                    list.add(context.<ImccBean.ResponseBean.RequestBean>deserialize(e, ImccBean.ResponseBean.RequestBean.class));
                }
            } else if (json.isJsonObject()) {
                list.add(context.<ImccBean.ResponseBean.RequestBean>deserialize(json, ImccBean.ResponseBean.RequestBean.class));
            }
            // Any other JSON value, such as a string or a number, gives an empty list rather than
            // an exception.
            return list;
        }
    }
}
