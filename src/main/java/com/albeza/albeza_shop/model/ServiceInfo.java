/*
 * Models a nested answer: JsonHeader's header plus a body with agentNo, parentNode and a Res page.
 * Res holds an array of Content entries with first and last page flags, and each Content has
 * bp_id, bp_name, bp_type, remark, link and an isApply flag. isApply is the only field with a
 * setter, so a caller can mark an entry in place.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class ServiceInfo extends JsonHeader {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body implements Serializable {
        private String agentNo;
        private String parentNode;
        private Res res;

        public String getAgentNo() {
            return agentNo;
        }

        public String getParentNode() {
            return parentNode;
        }

        public Res getRes() {
            return res;
        }

        public static class Res implements Serializable {
            /**
             * content is an array, not a list, so its length is fixed; joining pages means copying
             * into a new array or a list.
             */
            private Content[] content;
            private boolean firstPage;
            private boolean lastPage;

            public Content[] getContent() {
                return content;
            }

            /**
             * getFirstPage and getLastPage both return false when the flags are unwritten.
             */
            public boolean getFirstPage() {
                return firstPage;
            }

            public boolean getLastPage() {
                return lastPage;
            }

            public static class Content implements Serializable {
                private String bp_id;
                private String bp_name;
                private String bp_type;
                private String remark;
                private String link;
                /**
                 * isApply is false until written and can change after the entry exists through
                 * setIsApply.
                 */
                private boolean isApply;

                public String getBp_id() {
                    return bp_id;
                }

                public String getBp_name() {
                    return bp_name;
                }

                public String getBp_type() {
                    return bp_type;
                }

                public String getRemark() {
                    return remark;
                }

                public String getLink() {
                    return link;
                }

                public boolean getIsApply() {
                    return isApply;
                }

                public void setIsApply(boolean isApply) {
                    this.isApply = isApply;
                }
            }
        }
    }
}
