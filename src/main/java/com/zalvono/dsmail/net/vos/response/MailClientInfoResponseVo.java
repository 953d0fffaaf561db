/*
 * Holds the account summary a client-info answer carries: the address, the display name, two size
 * limits and a set of feature flags in SupportVo, all read by Gson under their own field names.
 */
package com.zalvono.dsmail.net.vos.response;

import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

public class MailClientInfoResponseVo extends BasicResponseVo {
    /**
     * Null when the answer has no data object, so getData then returns null.
     */
    private InfoVo data;

    public InfoVo getData() {
        return data;
    }

    public static class InfoVo {
        private String email;
        private String display_name;
        private int max_mail_size;
        private int max_attachment_size;
        /**
         * Null when the info has no support object.
         */
        private SupportVo support;

        public String getEmail() {
            return email;
        }

        public String getDisplayName() {
            return display_name;
        }

        public int getMaxMailSize() {
            return max_mail_size;
        }

        public int getMaxAttachmentSize() {
            return max_attachment_size;
        }

        public SupportVo getSupport() {
            return support;
        }
    }

    /**
     * The features of the server's mail service.
     */
    public static class SupportVo {
        /**
         * A flag the answer leaves out stays false, the same as an unsupported feature.
         */
        public boolean push_notification;
        public boolean personal_notification;
        public boolean customized_archive;
        public boolean incremental_contact;
        public boolean contact_package;
        public boolean user_quota;
        public boolean apply_to_same_rfc;
    }
}
