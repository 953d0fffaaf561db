/*
 * Each SwipeActionInfo names one of these to say what its button runs.
 */
package com.zalvono.dsmail.widget.swipe;

/**
 * What a button revealed by swiping a row does.
 */
public enum SwipeActionCategory {
    Delete, ToogleRead, ToogleStar, Archive, Spam, MoveToMailbox
}
