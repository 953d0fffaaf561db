/*
 * Holds four private values: the flags boot_done, disk_hibernation and success, and the string
 * ezid.
 */
package com.zalvono.lib.webapi.vos.response;

/**
 * Stands outside the BasicResponseVo envelope and carries its own success flag.
 */
public class PingPongResponseVo {
    private boolean boot_done;
    private boolean disk_hibernation;
    private String ezid;
    private boolean success;
}
