/*
 * Runs the Play in-app review flow for an activity in two asynchronous steps: request a
 * ReviewInfo, then launch the flow with it. Every failure is only logged. A failed request logs
 * the ReviewException error code when there is one, and a throw during launch is caught in the
 * completion listener. A null ReviewInfo is skipped with a warning.
 */
package com.zalvono.dsmail.util

import android.app.Activity
import android.util.Log
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

object InAppReviewHelper {
    @JvmStatic
    fun startReviewFlow(activity: Activity) {
        val reviewManager = ReviewManagerFactory.create(activity)
        reviewManager.requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) {  // We got the ReviewInfo object
                try {
                    // task.result is passed on as is; launchReviewFlow handles a null.
                    launchReviewFlow(activity, reviewManager, task.result)
                } catch (e: Exception) {
                    LogUtil.e(TAG, "requestReviewFlow fail", e)
                }
            } else {  // There was some problem.
                val exception = task.exception
                if (exception is ReviewException) {
                    LogUtil.e(TAG, "requestReviewFlow fail (errorCode: ${exception.errorCode})")
                } else {
                    LogUtil.e(TAG, "requestReviewFlow fail", exception)
                }
            }
        }
    }

    private fun launchReviewFlow(activity: Activity, reviewManager: ReviewManager, reviewInfo: ReviewInfo?) {
        if (reviewInfo == null) {
            Log.w(TAG, "launchReviewFlow fail due to null reviewInfo")
            return
        }
        // The returned task is not observed, so the outcome of the review dialog is not reported.
        reviewManager.launchReviewFlow(activity, reviewInfo)
    }

    private const val TAG = "InAppReviewHelper"
}
