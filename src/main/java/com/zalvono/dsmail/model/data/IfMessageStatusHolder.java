/*
 * Lets callers reach an IfMessageStatus without knowing the holder's type.
 */
package com.zalvono.dsmail.model.data;

/**
 * Something that can hand out the changeable flags of the message it holds.
 */
public interface IfMessageStatusHolder {
    IfMessageStatus getMessageStatus();
}
