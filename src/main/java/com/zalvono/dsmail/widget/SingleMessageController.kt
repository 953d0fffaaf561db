/*
 * Drives a single-message screen: it wires a SingleMessageView to a viewer WebViewController,
 * holds the message currently bound, and decides how its body is rendered and whether PGP
 * decryption or signature checking runs. setSingleMessageView must be called before bindData or
 * any apply step, because the view, config and web view controller are late-initialised there. A
 * message flows from bindData or bindFullMessage, or from a background query in
 * tryToLoadTruncatedMessage, into applyMessage. applyMessage picks a truncated or full body,
 * renders it through the web view and, when PGP is enabled for both the account and the
 * preferences, starts an automatic decrypt/verify. The PGP callback and the inline-image listener
 * write their results into the shared Status and push them back to the view, and release disposes
 * all five held subscriptions.
 */
package com.zalvono.dsmail.widget

import android.app.Dialog
import android.content.Context
import android.os.AsyncTask
import android.webkit.WebView
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import com.zalvono.dsmail.R
import com.zalvono.dsmail.model.data.DisplayMessageInfo
import com.zalvono.dsmail.model.data.IfMessageInfo
import com.zalvono.dsmail.model.data.IfMessageStatus
import com.zalvono.dsmail.model.data.Message
import com.zalvono.dsmail.model.data.MessageBase
import com.zalvono.dsmail.model.data.MessageBody
import com.zalvono.dsmail.model.data.PgpActionStatus
import com.zalvono.dsmail.model.data.attachment.AttachmentManager
import com.zalvono.dsmail.model.data.inlineimage.IfInlineImage
import com.zalvono.dsmail.model.editor.WebViewController
import com.zalvono.dsmail.model.pgp.PgpManager
import com.zalvono.dsmail.model.pgp.data.PgpDecryptVerifyRequest
import com.zalvono.dsmail.model.pgp.data.PgpDecryptVerifyResponse
import com.zalvono.dsmail.model.runtime.AccountManager
import com.zalvono.dsmail.model.runtime.CacheManager
import com.zalvono.dsmail.model.runtime.DataSetManager
import com.zalvono.dsmail.model.runtime.MailPlusServerInfoManager
import com.zalvono.dsmail.model.runtime.PreferenceUtilities

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.Date
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import org.apache.http.concurrent.FutureCallback
import org.bouncycastle.openpgp.PGPSecretKey

/**
 * mCacheManager is internal so that ClickSubscribeConsumer and SubscribeStatusHandler in this
 * package can send subscribe and fetch requests through it.
 */
class SingleMessageController @Inject constructor(
    private val mContext: Context,
    private val mMailPlusServerInfoManager: MailPlusServerInfoManager,
    private val mAccountManager: AccountManager,
    internal val mCacheManager: CacheManager,
    private val mDataSetManager: DataSetManager,
    private val mPgpManager: PgpManager) {
    /**
     * Set by setSingleMessageView. isTruncated reads its isToTryLoadTruncated flag, so nothing
     * that checks truncation may run before the view is set.
     */
    private lateinit var mConfig: SingleMessageView.Config
    /**
     * Internal so that ClickSubscribeConsumer and SubscribeStatusHandler can switch the subscribe
     * button between its states.
     */
    internal lateinit var mSingleMessageView: SingleMessageView
    /**
     * Created in initWebViewController for the view's content WebView. Rendering, remote-image
     * loading and the date-click stream all go through it.
     */
    private lateinit var mWebViewController: WebViewController
    /**
     * Render state for this controller, shared by applyMessage, applyMessageToWebView, the PGP
     * callback and the inline-image listener.
     */
    val status = Status()

    /**
     * The four bound fields are filled by bindData and bindMessage. boundMessage is set only when
     * applyMessage runs, so getMessage, tryDecryptVerifyByUser and the PGP onFinish need a full or
     * truncated message to have been applied first.
     */
    private lateinit var boundMessageInfo: IfMessageInfo
    private lateinit var boundMessageStatus: IfMessageStatus
    private lateinit var boundMessageBase: MessageBase
    private lateinit var boundMessage: Message
    /**
     * Cleared when a truncated reload starts, and set again when a body is handed to the web view.
     */
    var isLoadFinish = false
        private set
    /**
     * Mirrors the latest value from the star observable.
     */
    var isStar = false
        private set

    private var mEventListener: EventListener? = null

    /**
     * Tells the PGP callback whether a passphrase prompt may be shown. It is true only for
     * tryDecryptVerifyByUser and false for the automatic attempt.
     */
    private var mIsRequestByUser: Boolean = false
    private var mDisposableSubscribeInfo: Disposable? = null
    private var mDisposableClickSubscribe: Disposable? = null
    private var mDisposableOnClickImage: Disposable? = null
    private var mDisposableRead: Disposable? = null
    private var mDisposableStar: Disposable? = null

    /**
     * Filled from the web view's subscribe info, and read by ClickSubscribeConsumer when the
     * subscribe button is clicked.
     */
    internal lateinit var mSubscribeMailboxPath: String

    /**
     * One callback object serves every request started by tryDecryptVerify. It reads boundMessage
     * and status when it is called, not when the request starts.
     */
    private val mDecryptVerifyCallback = object : PgpManager.DecryptVerifyCallback {
        override fun onRequestPassPhrase(userInfo: String, pgpSecretKey: PGPSecretKey,
                                         futureCallback: FutureCallback<CharArray>) {
            val pgpActionStatus = status.pgpActionStatus
            // An automatic run never prompts: the decryption state returns to Init so the user can
            // start it later, and futureCallback is not completed here.
            if (!mIsRequestByUser) {
                pgpActionStatus.setDecryptionInit()
                mSingleMessageView.updatePgpActionStatus(pgpActionStatus)
                return
            }

            mSingleMessageView.updatePgpActionStatus(pgpActionStatus)

            // The prompt text is the localized description followed by the key's user info on a
            // new line.
            val passphraseMsg = mContext.getString(R.string.enter_passphrase_desc) + "\n" + userInfo
            AlertDialog.Builder(mContext)
                    .setTitle(R.string.enter_passphrase)
                    .setMessage(passphraseMsg)
                    .setView(R.layout.dialog_enter_password)
                    .setPositiveButton(R.string.str_ok) { dialog, _ ->
                        pgpActionStatus.setDecryptionProcess()
                        // The password field can only be looked up on a Dialog; otherwise the
                        // button does nothing after marking the decryption as in process.
                        if (dialog !is Dialog)
                            return@setPositiveButton

                        val editText = dialog.findViewById<EditText>(R.id.syet_password)
                        // The typed passphrase is handed back through futureCallback as a char
                        // array.
                        val value = editText!!.text.toString()
                        val charValue = value.toCharArray()

                        futureCallback.completed(charValue)
                    }
                    .show()
        }

        // Decryption and signature outcomes are handled independently. For example, a signed but
        // unencrypted message ends with decryption None and signature Success or Error.
        override fun onFinish(result: PgpDecryptVerifyResponse) {
            val message = boundMessage
            val pgpActionStatus = status.pgpActionStatus

            if (result.isWithEncryption) {
                if (result.isDecryptionSuccess) {
                    pgpActionStatus.setDecryptionSuccess()
                    // The status is set to Success before re-rendering, so applyMessageToWebView
                    // sees isTryToUseDecryption as true and displays the decrypted text, which is
                    // also cached by message id.
                    message.body.pgpText = result.decryptedText
                    mDataSetManager.putCachedDecryptedContent(message.id, result.decryptedText)
                    applyMessageToWebView(message)
                } else {
                    pgpActionStatus.setDecryptionError(getDecryptionError(result.decryptionResult))
                }
            } else {
                pgpActionStatus.setDecryptionNone()
            }

            if (result.isWithSignature) {
                // A successful verification that has no user id for the key is still reported as
                // an unknown-signature error; otherwise the first user id is shown.
                if (result.isVerifyingSuccess) {
                    val userIds = result.userIdsForVerifyingKey
                    if (!userIds.isEmpty()) {
                        pgpActionStatus.setSignatureSuccess(userIds[0])
                    } else {
                        pgpActionStatus.setSignatureError(mContext.getString(R.string.error_pgp_unknown_signature))
                    }
                } else {
                    val userIds = result.userIdsForVerifyingKey
                    pgpActionStatus.setSignatureError(getSignatureError(result.signatureResult, userIds))
                }
            } else {
                pgpActionStatus.setSignatureNone()
            }
            // A single view update is made after both the decryption part and the signature part
            // are set.
            mSingleMessageView.updatePgpActionStatus(pgpActionStatus)
        }

        // Maps the decryption result code to a message; codes not listed fall back to the generic
        // decrypt-fail text.
        private fun getDecryptionError(result: Int): String {
            var msgId = R.string.error_pgp_decrypt_fail
            when (result) {
                PgpDecryptVerifyResponse.DECRYPTION_INVALID_PASSPHRASE -> msgId = R.string.error_pgp_invalid_passphrase
                PgpDecryptVerifyResponse.DECRYPTION_NO_KEY -> msgId = R.string.error_pgp_no_key
                PgpDecryptVerifyResponse.DECRYPTION_FAIL -> msgId = R.string.error_pgp_decrypt_fail
                else -> { }
            }
            return mContext.getString(msgId)
        }

        // Returns null for codes other than no-key and invalid. An invalid signature names the
        // first user id when one is known and otherwise uses the unknown-signature text.
        private fun getSignatureError(verifyResult: Int, userIds: List<String>): String? {
            var errorMessage: String? = null

            when (verifyResult) {
                PgpDecryptVerifyResponse.SIGNATURE_NO_KEY -> errorMessage = mContext.getString(R.string.error_pgp_no_key)
                PgpDecryptVerifyResponse.SIGNATURE_INVALID -> {
                    if (!userIds.isEmpty()) {
                        val userId = userIds[0]
                        errorMessage = mContext.getString(R.string.error_pgp_invalid_signature, userId)
                    } else {
                        errorMessage = mContext.getString(R.string.error_pgp_unknown_signature)
                    }
                }
                else -> { }
            }
            return errorMessage
        }
    }

    companion object {
        /**
         * Shared by all controllers for truncated-message queries: three core threads, a maximum
         * of five and an unbounded queue. Because the queue never fills, the pool does not grow
         * past three threads.
         */
        private val sExecutorForLoadingMessage = ThreadPoolExecutor(3, 5, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
    }

    fun setupEventListener(callback: EventListener) {
        mEventListener = callback
    }

    /**
     * Must run before any bind or apply call, since it sets the late-initialised view, config and
     * web view controller. JvmOverloads gives Java callers an overload without the view event
     * listener.
     */
    @JvmOverloads
    fun setSingleMessageView(singleMessageView: SingleMessageView, config: SingleMessageView.Config, eventListener: SingleMessageView.EventListener? = null) {
        mConfig = config
        mSingleMessageView = singleMessageView
        mSingleMessageView.setupConfig(mConfig)
        mSingleMessageView.setupEventListener(eventListener)

        // Subscribe clicks go to ClickSubscribeConsumer; the subscription is disposed in release.
        mDisposableClickSubscribe = mSingleMessageView.observableClickSubscribe.subscribe(
                ClickSubscribeConsumer(this))

        val contentView = mSingleMessageView.contentView
        initWebViewController(contentView)
    }

    private fun initWebViewController(contentView: WebView) {
        mWebViewController = WebViewController.generateInstanceForViewer(mContext, contentView, mMailPlusServerInfoManager)
        // Each subscribe info from the rendered content updates both the mailbox path used by the
        // subscribe click and the state of the subscribe button.
        mDisposableSubscribeInfo = mWebViewController.observableSubscribeInfo.subscribe { subscribeInfo ->
            mSubscribeMailboxPath = subscribeInfo.mailboxPath
            mSingleMessageView.showBtnSubscribe(subscribeInfo.state)
        }
        mDisposableOnClickImage = mWebViewController.observableOnClickImage.subscribe { uri ->
            mSingleMessageView.onOpenInlineImage(uri)
        }
    }

    /**
     * These pass through streams of the view or the web view controller, so they need
     * setSingleMessageView to have run first.
     */
    val observableLoadFullContent: Observable<Boolean>
        get() = mSingleMessageView.observableLoadFullContent

    val observableDecryption: Observable<Boolean>
        get() = mSingleMessageView.observableDecryption

    val observableLoadRemoteImages: Observable<Boolean>
        get() = mSingleMessageView.observableLoadRemoteImages

    val observableOnClickDate: Observable<Array<Date>>
        get() = mWebViewController.observableOnClickDate

    val downloadedInlineImageMap: Map<String, String>
        get() = mSingleMessageView.downloadedInlineImageMap

    /**
     * After a message is applied, this is that message's own info, since bindMessage rebinds it.
     */
    private val messageId: Long
        get() = boundMessageInfo.id

    /**
     * Binds the summary parts and refreshes the view. It touches neither the web view nor
     * boundMessage, which only applyMessage sets.
     */
    fun bindData(messageBase: MessageBase) {
        bindMessageInfo(messageBase.messageInfo)
        bindMessageStatus(messageBase.messageStatus)
        bindMessageBase(messageBase)
        bindViewWithData()
    }

    private fun bindMessageInfo(messageInfo: IfMessageInfo) {
        boundMessageInfo = messageInfo
    }

    private fun bindMessageStatus(messageStatus: IfMessageStatus) {
        boundMessageStatus = messageStatus
    }

    private fun bindMessageBase(messageBase: MessageBase) {
        boundMessageBase = messageBase
    }

    /**
     * Rebinds info and status from the message itself, so that messageId and the read and star
     * writes follow the message being rendered.
     */
    private fun bindMessage(message: Message) {
        boundMessage = message
        bindMessageInfo(message.messageInfo)
        bindMessageStatus(message.messageStatus)
    }

    private fun bindViewWithData() {
        mSingleMessageView.bindData(boundMessageBase)
    }

    fun setObservablePreviewLines(observablePreviewLines: Observable<Int>) {
        mSingleMessageView.setObservablePreviewLines(observablePreviewLines)
    }

    /**
     * Any earlier read subscription is disposed so only the latest stream writes here. Each value
     * updates both the bound status and the view, so bindData must have run before a value
     * arrives.
     */
    fun setObservableRead(observableRead: Observable<Boolean>) {
        mDisposableRead?.dispose()

        mDisposableRead = observableRead.subscribe { aBoolean ->
            boundMessageStatus.isRead = aBoolean
            mSingleMessageView.setIsRead(aBoolean)
        }
    }

    /**
     * Same pattern as the read stream: the previous subscription is dropped, and each value sets
     * both the bound status and isStar.
     */
    fun setObservableStar(observableStar: Observable<Boolean>) {
        mDisposableStar?.dispose()

        mDisposableStar = observableStar.subscribe { aBoolean ->
            boundMessageStatus.isStarred = aBoolean
            isStar = aBoolean
        }
    }

    fun setOpenAndLoadObservable(observableOpen: Observable<Boolean>, observableLoaded: Observable<Boolean>, isWithDataInDb: Boolean) {
        mSingleMessageView.setOpenAndLoadObservable(observableOpen, observableLoaded, isWithDataInDb)
    }

    /**
     * True only when the config allows the truncated body and that body has content. For example,
     * a config of true with an empty truncated body gives Full.
     */
    private val isTruncated: Boolean
        get() {
            val withContent = boundMessage.truncatedBody.isWithContent
            return mConfig.isToTryLoadTruncated && withContent
        }

    /**
     * Decrypted text is used only after a successful decryption has been recorded in status.
     */
    private fun isTryToUseDecryption(): Boolean {
        return status.pgpActionStatus.decryptionStatus == PgpActionStatus.StatusType.Success
    }

    fun getMessage(): Message {
        return boundMessage
    }

    /**
     * Marks images as loaded in both status and the view once the web view is asked to load them.
     */
    fun loadRemoteImages() {
        mWebViewController.loadRemoteImages()
        status.setIsRemoteImagesLoaded()
        mSingleMessageView.setIsRemoteImagesLoaded(true)
    }

    /**
     * Binds the message as summary data, then applies it as the rendered message.
     */
    fun bindFullMessage(message: Message) {
        bindData(message)
        applyMessage(message)
    }

    /**
     * The id is copied before the task starts. The query runs with the true flag on the shared
     * executor, and its result is bound on the main thread in onPostExecute.
     */
    fun tryToLoadTruncatedMessage() {
        val messageId = messageId
        isLoadFinish = false
        object : AsyncTask<Unit, Unit, Message>() {
            override fun doInBackground(vararg params: Unit): Message? {
                return mDataSetManager.queryMessage(messageId, true)
            }

            override fun onPostExecute(message: Message?) {
                super.onPostExecute(message)
                bindTruncatedMessage(message)
            }
        }.executeOnExecutor(sExecutorForLoadingMessage)
    }

    /**
     * A null query result is ignored. The read flag is copied from the currently bound status so
     * the reloaded message keeps the read state already shown.
     */
    fun bindTruncatedMessage(message: Message?) {
        if (message == null)
            return

        message.isRead = boundMessageStatus.isRead
        mSingleMessageView.bindData(message)
        applyMessage(message)
    }

    /**
     * Re-renders and restarts PGP only when the chosen body type differs from status.bodyType. For
     * example, applying the same full message twice renders it once, while going from Truncated to
     * Full renders again. The button, PGP status and message in the view are refreshed on every
     * call.
     */
    private fun applyMessage(message: Message) {
        bindMessage(message)

        val bodyType = if (isTruncated) DisplayMessageInfo.BodyType.Truncated
        else DisplayMessageInfo.BodyType.Full
        // Status starts at None, so the first apply always counts as a change and renders.
        assert(bodyType != DisplayMessageInfo.BodyType.None)
        if (status.bodyType != bodyType) {
            status.bodyType = bodyType

            applyMessageToWebView(message)

            // Automatic decrypt/verify needs both the account setting and the app preference.
            val toUsePgp = mAccountManager.isToUsePgp
            val enablePgp = PreferenceUtilities.getEnablePgp(mContext)
            if (toUsePgp && enablePgp) {
                tryDecryptVerifyAuto(message)
            }
        }
        val pgpActionStatus = status.pgpActionStatus

        mSingleMessageView.showFullContentButton(isTruncated)
        mSingleMessageView.updatePgpActionStatus(pgpActionStatus)
        mSingleMessageView.updateMessage(message)

        val messageId = message.id
        mCacheManager.touchMessageFolder(messageId)
    }

    /**
     * Builds the display info from the current status.bodyType and decryption state, so status
     * must be updated before this is called. It also marks the load as finished.
     */
    private fun applyMessageToWebView(message: Message) {
        isLoadFinish = true
        val bodyType = status.bodyType
        val useDecryption = isTryToUseDecryption()
        val displayMessageInfo = DisplayMessageInfo.generateInstanceForView(mContext, message, bodyType, useDecryption)
        mWebViewController.setMessage(displayMessageInfo, object : WebViewController.EventListener {
            // Inline images are handled only while a listener is set and reports itself attached;
            // otherwise all image handling is skipped.
            override fun onListInlineImages(inlineImageList: List<IfInlineImage>) {
                val listener = mEventListener
                if (listener == null || listener.isDetached())
                    return

                mSingleMessageView.setInlineImageList(inlineImageList, object : AttachmentManager.OnInlineImageDownloadedListener {
                    override fun onInlineImageDownloaded(cid: String, path: String) {
                        // Each inline image downloaded later is swapped into the page by its
                        // content id.
                        mWebViewController.setInlineImageForLocalUrl(cid, path)
                    }
                })

                // Images that are already downloaded are pointed at their local paths at once.
                val map = mSingleMessageView.downloadedInlineImageMap
                mWebViewController.changeAllDownloadedInlineImageToLocalUrl(map)

                // Any non-internal image counts as remote. For example, one external image among
                // three internal ones sets this to true.
                status.isWithRemoteImages = inlineImageList.any { item -> !item.isInternal }

                // With no remote images, the view is told they are already loaded.
                mSingleMessageView.setIsRemoteImagesLoaded(!status.isWithRemoteImages)

                // Remote images load automatically only when the preference allows it.
                val autoLoadRemoteImages = PreferenceUtilities.getAutoLoadRemoteImages(mContext)
                if (status.isWithRemoteImages && autoLoadRemoteImages)
                    loadRemoteImages()
            }

            override fun onApplyMessageFinished() {
                mEventListener?.onApplyMessageFinished()
            }
        })
    }

    /**
     * Automatic attempts never show the passphrase prompt.
     */
    private fun tryDecryptVerifyAuto(message: Message) {
        mIsRequestByUser = false
        tryDecryptVerify(message)
    }

    /**
     * User-started attempts may prompt for a passphrase, and they act on the message already
     * applied.
     */
    fun tryDecryptVerifyByUser() {
        mIsRequestByUser = true
        tryDecryptVerify(boundMessage)
    }

    /**
     * Decrypts the same body that is displayed: the truncated body when isTruncated is true,
     * otherwise the full body.
     */
    private fun tryDecryptVerify(message: Message) {
        val body: MessageBody
        if (isTruncated) {
            body = message.truncatedBody
        } else {
            body = message.body
        }
        tryDecryptVerify(body)
    }

    /**
     * Sets a provisional PGP status from a quick parse of the plain text, then starts the real
     * decrypt/verify. When onFinish is called, it overwrites both states. Null or empty plain text
     * clears both states and starts nothing.
     */
    private fun tryDecryptVerify(body: MessageBody) {
        val plainContent = body.plain
        val pgpActionStatus = status.pgpActionStatus
        if (plainContent.isNullOrEmpty()) {
            pgpActionStatus.setDecryptionNone()
            pgpActionStatus.setSignatureNone()
            return
        }

        // Encrypted content starts at Init and signed content starts at Process; every other type
        // shows neither.
        val result = PgpDecryptVerifyRequest.parseMessage(plainContent)
        when (result) {
            PgpDecryptVerifyRequest.TYPE_NONE -> {
                pgpActionStatus.setDecryptionNone()
                pgpActionStatus.setSignatureNone()
            }
            PgpDecryptVerifyRequest.TYPE_ENCRYPTED -> {
                pgpActionStatus.setDecryptionInit()
                pgpActionStatus.setSignatureNone()
            }
            PgpDecryptVerifyRequest.TYPE_SIGNED -> {
                pgpActionStatus.setDecryptionNone()
                pgpActionStatus.setSignatureProcess()
            }
            else -> {
                pgpActionStatus.setDecryptionNone()
                pgpActionStatus.setSignatureNone()
            }
        }

        val request = PgpDecryptVerifyRequest(plainContent)
        mPgpManager.decryptVerifyMessage(request, mDecryptVerifyCallback)

        // The view shows the provisional status once the request has been handed to the PGP
        // manager.
        mSingleMessageView.updatePgpActionStatus(pgpActionStatus)
    }

    /**
     * Releases the view and the PGP manager, then disposes each held subscription and nulls it, so
     * a second call finds nothing left to dispose.
     */
    fun release() {
        mSingleMessageView.release()
        mPgpManager.release()
        mDisposableSubscribeInfo?.dispose()
        mDisposableSubscribeInfo = null
        mDisposableClickSubscribe?.dispose()
        mDisposableClickSubscribe = null
        mDisposableOnClickImage?.dispose()
        mDisposableOnClickImage = null
        mDisposableRead?.dispose()
        mDisposableRead = null
        mDisposableStar?.dispose()
        mDisposableStar = null
    }

    /**
     * bodyType starts at None so the first applyMessage always renders. isRemoteImagesLoaded can
     * only change from false to true.
     */
    class Status {
        var bodyType = DisplayMessageInfo.BodyType.None
        val pgpActionStatus = PgpActionStatus()
        var isRemoteImagesLoaded: Boolean = false
            private set
        var isWithRemoteImages: Boolean = false

        fun setIsRemoteImagesLoaded() {
            isRemoteImagesLoaded = true
        }
    }

    /**
     * isDetached lets the inline-image handler skip its work once it returns true.
     * onApplyMessageFinished is forwarded from the web view controller.
     */
    interface EventListener {
        fun onApplyMessageFinished()
        fun isDetached(): Boolean
    }
}
