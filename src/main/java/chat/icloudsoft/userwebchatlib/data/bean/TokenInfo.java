/*
 * Maps the token answer: rtn is a string, and body is a list whose entries each carry one custid.
 */
package chat.icloudsoft.userwebchatlib.data.bean;

import java.util.List;

/**
 * 获取token接口的返回
 */
public class TokenInfo {
    private String rtn;
    private List<BodyBean> body;

    public String getRtn() {
        return rtn;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String custid;

        public String getCustid() {
            return custid;
        }
    }
}
