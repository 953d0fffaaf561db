package com.zalvono.dsmail.net;

/**
 * A mail could not go to the server because one of its attachments is not uploaded yet.
 */
public class AttachmentNotUploadedException extends Exception {
}
