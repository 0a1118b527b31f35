/*
 * Reply whose body is a list of ContentBean records, with header fields inherited from JsonHeader.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class ServerProductBean extends JsonHeader {

    private List<ContentBean> body;

    public List<ContentBean> getBody() {
        return body;
    }

    public void setBody(List<ContentBean> body) {
        this.body = body;
    }
}
