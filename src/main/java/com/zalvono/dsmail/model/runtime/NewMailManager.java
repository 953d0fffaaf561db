package com.zalvono.dsmail.model.runtime;

/**
 * New-mail detection and notification; holds the notification source settings.
 */
public class NewMailManager {
    private final NewMailSourceConfigManager mNewMailSourceConfigManager = new NewMailSourceConfigManager();

    public NewMailSourceConfigManager getNewMailSourceConfigManager() {
        return mNewMailSourceConfigManager;
    }
}
