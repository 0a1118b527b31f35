/*
 * Models a paged answer: JsonHeader's header plus a body with a page of Content messages, a total
 * count and first and last page flags. Each Content carries a title, text, link, two image
 * strings, nt_id, show_status and four times held as long numbers.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class MerMessage extends JsonHeader {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body implements Serializable {
        private List<Content> content;
        /**
         * totalElements is kept apart from the content list, so it need not equal
         * getContent().size().
         */
        private int totalElements;
        /**
         * Both flags default to false when unwritten, which reads the same as a middle page.
         */
        private boolean firstPage;
        private boolean lastPage;

        public List<Content> getContent() {
            return content;
        }

        public int getTotalElements() {
            return totalElements;
        }

        public boolean getFirstPage() {
            return firstPage;
        }

        public boolean getLastPage() {
            return lastPage;
        }
    }

    public static class Content implements Serializable {
        private String title;
        /**
         * This content is the message text, a single String, unlike Body's content field, which is
         * the list of messages.
         */
        private String content;
        private String link;
        private String message_img;
        private String title_img;
        private String nt_id;
        private String show_status;
        /**
         * The four times are longs rather than strings, so they compare with < directly; each is 0
         * when unwritten.
         */
        private long create_time;
        private long issued_time;
        private long valid_begin_time;
        private long valid_end_time;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getLink() {
            return link;
        }

        public String getMessage_img() {
            return message_img;
        }

        public String getTitle_img() {
            return title_img;
        }

        public String getNt_id() {
            return nt_id;
        }

        public String getShow_status() {
            return show_status;
        }

        public long getCreate_time() {
            return create_time;
        }

        public long getIssued_time() {
            return issued_time;
        }

        public long getValid_begin_time() {
            return valid_begin_time;
        }

        public long getValid_end_time() {
            return valid_end_time;
        }
    }
}
