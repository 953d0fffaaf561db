/*
 * Lets callers reach an IfMessageInfo without knowing the holder's type.
 */
package com.zalvono.dsmail.model.data;

/**
 * Something that can hand out the info of the message it holds.
 */
public interface IfMessageInfoHolder {
    IfMessageInfo getMessageInfo();
}
