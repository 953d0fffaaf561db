/*
 * Logs the Play install referrer URL to Firebase once, on first open.
 * pushFirstOpenEventIfNecessary returns at once unless the first-open preference is set, and
 * otherwise opens an InstallReferrerClient connection. The setup callback reads the referrer, logs
 * it and clears the first-open flag. The flag is cleared only after a successful read, so a failed
 * or unavailable connection leaves it set and the next call tries again.
 */
package com.zalvono.dsmail.util

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.zalvono.dsmail.model.firebase.FirebaseEventUtil
import com.zalvono.dsmail.model.runtime.PreferenceUtilities

object InstallReferUtil {

    fun pushFirstOpenEventIfNecessary(context : Context) {
        if (!PreferenceUtilities.getFirstOpen()) return
        startInstallReferrerConnection(context)
    }

    private fun startInstallReferrerConnection(context : Context) {
        val referrerClient = InstallReferrerClient.newBuilder(context).build()
        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode : Int) {
                onInstallReferrerSetupFinished(responseCode, referrerClient)
            }
            // Ignored; the setup callback ends the connection itself.
            override fun onInstallReferrerServiceDisconnected() {}
        })
    }

    @VisibleForTesting fun onInstallReferrerSetupFinished(responseCode : Int, referrerClient : InstallReferrerClient) {
        // Only OK is handled; on any other code the flag stays set. The connection is ended
        // whatever the code, and also when the read throws.
        try {
            when (responseCode) {
                InstallReferrerClient.InstallReferrerResponse.OK -> {
                    // A throw here skips setNotFirstOpen, so the flag stays set.
                    val response = referrerClient.getInstallReferrer()
                    val referrerUrl = response.installReferrer
                    FirebaseEventUtil.logInstallRefererUrl(referrerUrl)
                    PreferenceUtilities.setNotFirstOpen()
                }
            }
        } finally {
            referrerClient.endConnection()
        }
    }

}
