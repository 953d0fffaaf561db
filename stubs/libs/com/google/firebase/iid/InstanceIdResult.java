package com.google.firebase.iid;

/**
 * Stand-in (see FirebaseInstanceId): the install's id and push token.
 */
public interface InstanceIdResult {
    String getId();

    String getToken();
}
