/*
 * Gson-mapped nested bean for one chat message. The root holds an imcc object, which pairs a
 * command code with a request. The request holds the customer and host numbers, a sequence, a
 * session ticket and the message body. It also holds the fields that DbMessTransUtils stores per
 * row: position flag, local file path, send status, msgID, voice length and voice read flag.
 * DbMessTransUtils flattens this tree into one table row and rebuilds it from the row when
 * reading.
 */
package chat.icloudsoft.userwebchatlib.data.bean;

import com.google.gson.annotations.SerializedName;

public class MessBean {

    /**
     * Root of the tree. DbMessTransUtils.AddMT reaches every stored value through getImcc(), so a
     * bean with no imcc cannot be saved.
     */
    private ImccBean imcc;

    public ImccBean getImcc() {
        return imcc;
    }

    public void setImcc(ImccBean imcc) {
        this.imcc = imcc;
    }

    public static class ImccBean {
        private CommandBean command;
        private RequestBean request;

        public CommandBean getCommand() {
            return command;
        }

        public void setCommand(CommandBean command) {
            this.command = command;
        }

        public RequestBean getRequest() {
            return request;
        }

        public void setRequest(RequestBean request) {
            this.request = request;
        }

        public static class RequestBean {
            @SerializedName("cust-im-number")
            private String custimnumber;
            @SerializedName("host-im-number")
            private String hostimnumber;
            private MessageBean message;
            private String sequence;
            @SerializedName("session-ticket")
            private String sessionticket;

            /**
             * positionFlag through voiceReadFlag each have a column of the same name, written by
             * AddMT and read back by index in the query methods.
             */
            private String positionFlag;

            public String getvoiceReadFlag() {
                return voiceReadFlag;
            }

            public void setvoiceReadFlag(String VoiceReadFlag) {
                this.voiceReadFlag = VoiceReadFlag;
            }

            private String imgPath;
            private String sendStatus;

            /**
             * DbMessTransUtils selects rows by this value for status, voice flag, content and path
             * updates and for single deletes.
             */
            private String msgID;//同一条消息的id（数据库主键一直自增）

            private String voiceLeng;

            private String voiceReadFlag;

            public String getvoiceLeng() {
                return voiceLeng;
            }

            public void setvoiceLeng(String VoiceLeng) {
                this.voiceLeng = VoiceLeng;
            }

            public String getpositionFlag() {
                return positionFlag;
            }

            public void setpositionFlag(String PositionFlag) {
                this.positionFlag = PositionFlag;
            }

            public String getimgPath() {
                return imgPath;
            }

            public void setimgPath(String imgPath) {
                this.imgPath = imgPath;
            }

            public String getsendStatus() {
                return sendStatus;
            }

            public void setsendStatus(String sendStatus) {
                this.sendStatus = sendStatus;
            }

            /**
             * Reads content and date-time straight from message, so message must be set before
             * this is called.
             */
            @Override
            public String toString() {
                return "RequestBean{" +
                        "custimnumber='" + custimnumber + '\'' +
                        ", hostimnumber='" + hostimnumber + '\'' +
                        ", mgs=" + message.getContent() +
                        ", time=" + message.getDatetime() +
                        ", sequence='" + sequence + '\'' +
                        ", sessionticket='" + sessionticket + '\'' +
                        ", positionFlag='" + positionFlag + '\'' +
                        ", imgPath='" + imgPath + '\'' +
                        ", sendStatus='" + sendStatus + '\'' +
                        ", msgID='" + msgID + '\'' +
                        ", voiceLeng='" + voiceLeng + '\'' +
                        ", voiceReadFlag='" + voiceReadFlag + '\'' +
                        '}';
            }

            public String getCustimnumber() {
                return custimnumber;
            }

            public void setCustimnumber(String custimnumber) {
                this.custimnumber = custimnumber;
            }

            public String getHostimnumber() {
                return hostimnumber;
            }

            public void setHostimnumber(String hostimnumber) {
                this.hostimnumber = hostimnumber;
            }

            public MessageBean getMessage() {
                return message;
            }

            public void setMessage(MessageBean message) {
                this.message = message;
            }

            public String getSequence() {
                return sequence;
            }

            public void setSequence(String sequence) {
                this.sequence = sequence;
            }

            public String getSessionticket() {
                return sessionticket;
            }

            public void setSessionticket(String sessionticket) {
                this.sessionticket = sessionticket;
            }

            public String getmsgID() {
                return msgID;
            }

            public void setmsgID(String msgid) {
                this.msgID = msgid;
            }

            public static class MessageBean {
                private int ServerType;

                private String content;//消息
                /**
                 * Together with sequence, this value is what DbMessTransUtils.judgeRepeatData and
                 * judgeRepeatServer match on to decide whether a message is already stored.
                 */
                @SerializedName("date-time")
                private String datetime;//消息发送时间
                @SerializedName("message-type")
                private String messagetype;
                @SerializedName("msg-flag")
                private String msgflag;



                public int getServerType() {
                    return ServerType;
                }

                /**
                 * This overload takes an int and writes ServerType, not content. Java picks it by
                 * argument type: setContent(3) sets ServerType, while setContent("hi") uses the
                 * String overload below.
                 */
                public void setContent(int ServerType) {
                    this.ServerType = ServerType;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getDatetime() {
                    return datetime;
                }

                public void setDatetime(String datetime) {
                    this.datetime = datetime;
                }

                public String getMessagetype() {
                    return messagetype;
                }

                public void setMessagetype(String messagetype) {
                    this.messagetype = messagetype;
                }

                public String getMsgflag() {
                    return msgflag;
                }

                public void setMsgflag(String msgflag) {
                    this.msgflag = msgflag;
                }
            }
        }

        /**
         * Its code is stored in the command column, the first column the query methods read (index
         * 1).
         */
        public static class CommandBean {
            private String code;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }
    }
}
