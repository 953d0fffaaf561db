/*
 * On each subscribe click, shows the subscribing state and asks the cache manager to subscribe the
 * controller's current mailbox path.
 */
package com.zalvono.dsmail.widget

import io.reactivex.functions.Consumer

internal class ClickSubscribeConsumer(
        private val controller: SingleMessageController) : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(o: Any) {
        controller.mSingleMessageView.setSubscribing()
        controller.mCacheManager.requestToSubscribe(controller.mSubscribeMailboxPath,
                SubscribeStatusHandler(controller))
    }
}
