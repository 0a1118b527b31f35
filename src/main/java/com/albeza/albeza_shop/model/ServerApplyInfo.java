package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class ServerApplyInfo extends JsonHeader {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body implements Serializable {
        private Res res;

        public Res getRes() {
            return res;
        }

        public static class Res implements Serializable {
            private List<ContentBean> content;
            private boolean firstPage;
            private boolean lastPage;

            public List<ContentBean> getContent() {
                return content;
            }

            public boolean isFirstPage() {
                return firstPage;
            }

            public boolean isLastPage() {
                return lastPage;
            }
        }
    }
}
