package com.zalvono.dsmail.net.vos.response;

/**
 * Answer of a draft get: the asked drafts in full, in the shape of a message get's answer.
 */
public class DraftGetResponseVo extends MessageGetResponseVo {
}
