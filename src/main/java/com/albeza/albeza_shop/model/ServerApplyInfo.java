package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class ServerApplyInfo extends JsonHeader {
    private Body body;

    public Body getBody() {
        return body;
    }

    /**
     * Body wraps the page under res, one level deeper than in ServerProductInfo.
     */
    public static class Body implements Serializable {
        /** the page of products, as merchant/getMerProduct pages them elsewhere */
        private ServerProductInfo.Body res;

        public ServerProductInfo.Body getRes() {
            return res;
        }
    }
}
