package com.zalvono.dsmail.net;

/**
 * The server answers, but the mail service is not installed on it.
 */
public class NoMailPlusException extends Exception {
}
