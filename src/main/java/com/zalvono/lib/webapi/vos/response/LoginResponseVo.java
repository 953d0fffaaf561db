/*
 * Login response whose data carries the sid, did and is_portal_port values, read back unchanged;
 * SidVo is an inner class, so each instance belongs to an enclosing response.
 */
package com.zalvono.lib.webapi.vos.response;

public class LoginResponseVo extends BasicResponseVo {
    private SidVo data;

    public SidVo getData() {
        return data;
    }

    public class SidVo {
        private String sid;
        private String did;
        private boolean is_portal_port;

        public String getSid() {
            return sid;
        }

        public String getDid() {
            return did;
        }

        public boolean isPortalPort() {
            return is_portal_port;
        }
    }
}
