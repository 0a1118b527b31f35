/*
 * Extends JsonHeader with an array of Body entries, each pairing bank_name with cnaps_no.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class BankInfo extends JsonHeader implements Serializable {


    /**
     * body : [{"bank_name":"邮储银行","cnaps_no":"403904221003"},{"bank_name":"东亚银行","cnaps_no":"309290000061"},{"bank_name":"天津农村商业银行","cnaps_no":"313212700018"}]
     */

    private Body[] body;

    /**
     * Returns the stored array itself, so the result is null when never set; loops must check for
     * null before reading length.
     */
    public Body[] getBody() {
        return body;
    }

    public void setBody(Body[] body) {
        this.body = body;
    }

    /**
     * An inner, not static, class, so each Body holds a reference to an enclosing BankInfo.
     */
    public class Body implements Serializable {
        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getCnaps_no() {
            return cnaps_no;
        }

        public void setCnaps_no(String cnaps_no) {
            this.cnaps_no = cnaps_no;
        }

        /**
         * bank_name : 邮储银行
         * cnaps_no : 403904221003
         */

        private String bank_name;
        private String cnaps_no;

        /**
         * No separator follows the labels, so name X and code 1 print as " body [ bank_nameX |
         * cnaps_no1 ] ".
         */
        @Override
        public String toString() {
            return " body [ bank_name" + bank_name + " | cnaps_no"+cnaps_no+" ] ";
        }
    }

}
