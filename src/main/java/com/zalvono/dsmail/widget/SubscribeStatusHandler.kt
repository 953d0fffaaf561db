/*
 * Reports the outcome of a subscribe request back to the controller's view. On success it asks for
 * the mailbox list to be fetched again and shows the subscribed state. On failure it sets the app
 * state to no-network or subscribe-failed and puts the button back to unsubscribed.
 */
package com.zalvono.dsmail.widget

import com.zalvono.dsmail.R
import com.zalvono.dsmail.model.runtime.AppStateManager
import com.zalvono.lib.webapi.net.exceptions.WebApiErrorException
import com.zalvono.lib.webapi.vos.response.BasicResponseVo
import com.zalvono.lib.webapi.work.handler.SimpleWorkStatusHandler

internal class SubscribeStatusHandler(
        private val controller: SingleMessageController) : SimpleWorkStatusHandler<BasicResponseVo>() {

    override fun onPostResult(result: BasicResponseVo?) {
        super.onPostResult(result)
        controller.mCacheManager.requestToFetchMailbox()
        controller.mSingleMessageView.setSubscribed()
    }

    override fun onPostException(exception: Exception) {
        super.onPostException(exception)
        // Only a WebApiErrorException flagged as a network error counts as no network; any other
        // exception is treated as a plain failure.
        val isNetworkError = (exception as? WebApiErrorException)?.isNetworkError ?: false
        val appStateManager = AppStateManager.getInstance()
        if (isNetworkError) {
            appStateManager.setAsNoNetwork()
        } else {
            appStateManager.setAsFailed(R.string.error_subscribe_failed)
        }
        controller.mSingleMessageView.setUnSubscribe()
    }
}
