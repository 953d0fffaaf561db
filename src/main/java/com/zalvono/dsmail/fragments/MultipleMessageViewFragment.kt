/*
 * Shows one thread as a scrolling list. A loader delivers the thread from the open data source;
 * the adapter puts the subject in row 0 and the messages below it, oldest first, and each bound
 * row gets its own SingleMessageController. Every message is first fetched truncated, and full
 * content, remote images, decryption and date events follow the controller's observables. The
 * pager drives the page through setAsShow and setAsLeave, which hand over and take back the
 * toolbar. Once both the toolbar and the thread are present, the menu is prepared and unread
 * messages are marked read once.
 */
package com.zalvono.dsmail.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.util.Rfc822Token
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.dsmail.App
import com.zalvono.dsmail.R
import com.zalvono.dsmail.activities.ComposeActivity
import com.zalvono.dsmail.ext.requireArgument
import com.zalvono.dsmail.model.data.CompositionInfo
import com.zalvono.dsmail.model.data.DataSourceInfo
import com.zalvono.dsmail.model.data.EmailAddress
import com.zalvono.dsmail.model.action.ActionHelper
import com.zalvono.dsmail.model.data.MessageBase
import com.zalvono.dsmail.model.data.MessageThreadPreview
import com.zalvono.dsmail.model.data.attachment.Attachment
import com.zalvono.dsmail.model.data.attachment.AttachmentManager
import com.zalvono.dsmail.model.loader.MessageListLoader
import com.zalvono.dsmail.model.runtime.CacheManager
import com.zalvono.dsmail.model.runtime.StatusManager
import com.zalvono.dsmail.model.sync.DraftDiscardAction
import com.zalvono.dsmail.model.sync.MessageDeleteAction
import com.zalvono.dsmail.model.sync.MessageSetReadAction
import com.zalvono.dsmail.model.sync.MessageSetStarAction
import com.zalvono.dsmail.model.work.MessageFetchAndUpdateWork
import com.zalvono.dsmail.providers.AttachmentProvider
import com.zalvono.dsmail.util.FileUtilities
import com.zalvono.dsmail.util.OpenFileHelper
import com.zalvono.dsmail.widget.MailTitleLayout
import com.zalvono.dsmail.widget.MessageViewRecyclerView
import com.zalvono.dsmail.widget.SingleMessageController
import com.zalvono.dsmail.widget.SingleMessageView
import com.zalvono.lib.webapi.work.handler.SimpleWorkStatusHandler
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.CompletableSubject

/**
 * One page of the thread pager: the messages of one thread, each a SingleMessageView driven by a
 * SingleMessageController, under the thread's title. The thread comes from the open list
 * (MessageListLoader); its messages are fetched (truncated where the server can), and a message
 * loads its full content, remote images, attachments and PGP on request.
 */
class MultipleMessageViewFragment : BaseFragment(), SingleMessageView.EventListener,
    SingleMessageController.EventListener {

    companion object {
        /**
         * Keys of the argument bundle that newInstance builds; the getters read them back through
         * requireArgument.
         */
        private const val KEY__THREAD_ID = "THREAD_ID"
        private const val KEY__TARGET_MESSAGE_ID = "TARGET_MESSAGE_ID"
        private const val KEY__DATA_SOURCE = "DATA_SOURCE"
        private const val KEY__IS_START = "IS_START"
        private const val KEY__TREAT_TARGET_AS_EXIST = "TREAT_TARGET_AS_EXIST"

        /**
         * A page with no target message (target id 0) and both flags off.
         */
        @JvmStatic
        fun newInstance(threadId: Long, dataSourceInfo: DataSourceInfo): MultipleMessageViewFragment =
            newInstance(threadId, 0L, dataSourceInfo, false, false)

        /**
         * The page a pager opens on, scrolled to the target message.
         */
        @JvmStatic
        fun newInstance(threadId: Long, targetMessageId: Long, dataSourceInfo: DataSourceInfo,
                        isStart: Boolean, treatTargetAsExist: Boolean): MultipleMessageViewFragment =
            MultipleMessageViewFragment().apply {
                arguments = Bundle().apply {
                    putLong(KEY__THREAD_ID, threadId)
                    putLong(KEY__TARGET_MESSAGE_ID, targetMessageId)
                    // The data source travels as a nested bundle, read back by the dataSourceInfo
                    // getter.
                    putBundle(KEY__DATA_SOURCE, dataSourceInfo.toBundle())
                    putBoolean(KEY__IS_START, isStart)
                    putBoolean(KEY__TREAT_TARGET_AS_EXIST, treatTargetAsExist)
                }
            }
    }

    /**
     * Read from the arguments on every access, not cached.
     */
    val threadId: Long
        get() = requireArgument().getLong(KEY__THREAD_ID)

    /**
     * Completes when the thread view is to be left (e.g. the thread has no message left).
     */
    val completableOnLeave: CompletableSubject = CompletableSubject.create()

    /**
     * Completes when the pager is to go on to the next thread (e.g. this one was moved away).
     */
    val completableOnGoNextThread: CompletableSubject = CompletableSubject.create()

    /**
     * Set only between setAsShow and setAsLeave; while it is null, the menu is not prepared and
     * nothing is marked read.
     */
    private var toolbar: Toolbar? = null
    /**
     * The last thread the loader delivered; it stays set after the thread leaves the list.
     */
    private var threadPreview: MessageThreadPreview? = null
    /**
     * Guards markReadOnShow so unread messages are marked read at most once per fragment instance.
     */
    private var isReadMarked = false
    /**
     * Created on first use, which needs the fragment attached and a user component; it is bound to
     * this page's data source and child fragment manager.
     */
    private val actionHelper by lazy {
        ActionHelper(requireContext(), StatusManager.getCacheManagerInstance(), App.getInstance().userComponent!!.mailboxManager())
            .apply { bind(dataSourceInfo, childFragmentManager) }
    }

    /**
     * Falls back to an empty bundle when the key is missing, and leaves the outcome to
     * DataSourceInfo.fromBundle.
     */
    private val dataSourceInfo: DataSourceInfo
        get() = DataSourceInfo.fromBundle(requireArgument().getBundle(KEY__DATA_SOURCE) ?: Bundle())

    /**
     * Every controller made in bindMessage, kept so onDestroyView can release them all.
     */
    private val controllers = arrayListOf<SingleMessageController>()
    /**
     * Sorted by arrival time, and replaced only when the message ids change.
     */
    private var messageList: List<MessageBase> = emptyList()
    private var subject: String? = null
    private var adapter: MessageAdapter? = null
    private val attachmentDownloader by lazy { AttachmentManager(requireContext()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MessageViewRecyclerView(inflater.context).apply {
            id = R.id.rv_message_view
            layoutManager = LinearLayoutManager(inflater.context)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MessageAdapter().also { (view as RecyclerView).adapter = it }
        // Loader id 0; initLoader reuses an existing loader with that id, so a recreated view gets
        // the last result again instead of starting a new load.
        LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks)
    }

    override fun onDestroyView() {
        // Controllers are released and forgotten before the adapter is dropped, so a new view
        // starts with none.
        controllers.forEach { it.release() }
        controllers.clear()
        adapter = null
        super.onDestroyView()
    }

    private val loaderCallbacks = object : LoaderManager.LoaderCallbacks<MessageListLoader.Result> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<MessageListLoader.Result> {
            val dataSetManager = App.getInstance().userComponent!!.dataSetManager()
            return MessageListLoader(requireContext(), dataSetManager, dataSourceInfo, threadId)
        }

        override fun onLoadFinished(loader: Loader<MessageListLoader.Result>, result: MessageListLoader.Result) {
            // A result with no thread ends here; a page that never had a thread does not ask for
            // the next one, as it has shown nothing.
            val threadPreview = result.messageThreadPreview ?: run {
                // The thread left the list (archived, moved, deleted...): on to the next one.
                if (this@MultipleMessageViewFragment.threadPreview != null) {
                    completableOnGoNextThread.onComplete()
                }
                return
            }
            this@MultipleMessageViewFragment.threadPreview = threadPreview
            // Menu and read marking run on every result, before the id check, so a change in the
            // thread's state reaches the toolbar even when its messages stay the same.
            prepareToolbarMenu()
            markReadOnShow()
            // The list is copied and sorted by arrivalTime, so rows run oldest first whatever
            // order the loader gives.
            @Suppress("UNCHECKED_CAST")
            val newList = ArrayList(threadPreview.messageList as List<MessageBase>).sortedBy { it.arrivalTime }
            // Example: ids 4, 7 before and 4, 7 now skip the redraw even if other fields of those
            // messages changed; 4, 7, 9 now replace the list and rebind every row.
            if (newList.map { it.id } == messageList.map { it.id }) {
                return
            }
            // Subject and list are set before the adapter is told, as row 0 reads the subject.
            subject = threadPreview.subject
            messageList = newList
            adapter?.notifyDataSetChanged()
        }

        override fun onLoaderReset(loader: Loader<MessageListLoader.Result>) {}
    }

    /**
     * Row 0 is the thread's title, then one row per message, oldest first.
     */
    private inner class MessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Type 0 is the title row, type 1 a message row.
         */
        override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

        /**
         * One more than the messages for the title row, so an empty thread still shows its title.
         */
        override fun getItemCount(): Int = messageList.size + 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = if (viewType == 0) R.layout.mail_title_layout else R.layout.item_single_message
            val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView
            // The title row is told apart by its view class, which relies on mail_title_layout
            // inflating a MailTitleLayout.
            if (view is MailTitleLayout) {
                view.setSubject(subject)
                return
            }
            // position - 1 skips the title row: position 1 shows messageList[0].
            bindMessage(view as SingleMessageView, messageList[position - 1])
        }
    }

    private fun bindMessage(view: SingleMessageView, messageBase: MessageBase) {
        // Each bind makes a new controller from the fragment's component and adds it to
        // controllers.
        val controller = userFragmentComponent.singleMessageController(requireContext())
        controllers.add(controller)
        controller.setupEventListener(this)
        // Events go to this fragment by delegation except reply, which is overridden to reply to
        // this very message; the fragment's own onClickReply does nothing.
        controller.setSingleMessageView(view, SingleMessageView.Config(true, dataSourceInfo),
            object : SingleMessageView.EventListener by this {
                override fun onClickReply() = compose(CompositionInfo.generateInstanceForReply(messageBase.id, false, false))
            })
        controller.bindData(messageBase)
        // A draft of the thread reopens in the composer when tapped.
        view.setOnClickListener(if (messageBase.isDraft) View.OnClickListener { compose(CompositionInfo.generateInstanceForDraft(messageBase.id)) } else null)
        // Starts false and turns true once the truncated fetch below has ended.
        val loaded = BehaviorSubject.createDefault(false)
        controller.setOpenAndLoadObservable(Observable.just(true), loaded, false)
        controller.observableLoadFullContent.subscribe {
            // Full content is fetched untruncated, then read again from the data set and bound; if
            // the component or the message is missing by then, nothing is bound.
            fetchMessage(messageBase.id, false) {
                App.getInstance().userComponent?.dataSetManager()?.queryMessage(messageBase.id, false)
                    ?.let { controller.bindFullMessage(it) }
            }
        }
        controller.observableLoadRemoteImages.subscribe { controller.loadRemoteImages() }
        controller.observableDecryption.subscribe { controller.tryDecryptVerifyByUser() }
        // A date with no time proposes an all-day event on that day.
        controller.observableOnClickDate.subscribe { range ->
            EditDateEventFragment.newInstance(subject, range[0], range[1], range[0] == range[1])
                .show(childFragmentManager, "date_event")
        }
        // The first fetch asks for a truncated message; when it ends, loaded turns true and the
        // controller tries the truncated content.
        fetchMessage(messageBase.id, true) {
            loaded.onNext(true)
            controller.tryToLoadTruncatedMessage()
        }
    }

    private fun fetchMessage(messageId: Long, truncate: Boolean, onDone: () -> Unit) {
        // With no user component nothing is fetched and onDone never runs.
        val dataSetManager = App.getInstance().userComponent?.dataSetManager() ?: return
        val work = MessageFetchAndUpdateWork<Any>(StatusManager.getMailWorkEnvironmentInstance(), dataSetManager, messageId, truncate)
        CacheManager.execute(work, object : SimpleWorkStatusHandler<Any>() {
            override fun onPostFinally() {
                // onDone runs only while the fragment is still added, so a page left during the
                // fetch does not touch its views.
                if (isAdded) {
                    onDone()
                }
            }
        })
    }

    /* SingleMessageView.EventListener */

    override fun onOpenImage(pagerInfo: ShowImageFragment.ImagePagerInfo): Observable<Long>? {
        // The image opens like any attachment; null is returned, so no Observable goes back to the
        // caller.
        pagerInfo.currentAttachment?.let { openAttachment(it) }
        return null
    }

    /**
     * Downloads an attachment (once) and opens it in a viewer through AttachmentProvider.
     */
    fun openAttachment(attachment: Attachment) {
        withDownloaded(attachment) {
            val uri = Uri.parse("content://" + AttachmentProvider.AUTHORITY + "/" + AttachmentProvider.PATH_FOR_EXTERNAL
                    + "/" + AttachmentProvider.PATH_BY_ID + "/" + attachment.id)
            OpenFileHelper(requireActivity()).openUri(uri, attachment.name)
        }
    }

    override fun onSaveAttachment(attachment: Attachment) {
        withDownloaded(attachment) {
            // Copies the downloaded file from its pathDownload into the download folder.
            FileUtilities.copyFileToDownloadFolder(attachment.name, attachment.pathDownload, activity)
        }
    }

    private fun withDownloaded(attachment: Attachment, action: () -> Unit) {
        // An attachment already downloaded runs the action at once, with no listener.
        if (attachmentDownloader.isDownloaded(attachment)) {
            action()
            return
        }
        attachmentDownloader.download(attachment, object : AttachmentManager.OnDownloadListener {
            override fun onProgress(attachment: Attachment, downloadedBytes: Long) {}

            override fun onFinish(attachment: Attachment, isSuccess: Boolean) {
                // A failed download, or one that ends after the page was removed, runs nothing and
                // reports nothing.
                if (isSuccess && isAdded) {
                    action()
                }
            }
        })
    }

    /**
     * Reply is handled per message by the delegate in bindMessage, so this one does nothing.
     */
    override fun onClickReply() {}

    /**
     * Opens the composer: a reply, a reply to all or a forward of a message of this thread, or one of its drafts.
     */
    private fun compose(compositionInfo: CompositionInfo) {
        startActivity(ComposeActivity.newIntent(requireContext(), compositionInfo))
    }

    override fun onClickMoreAction(view: View) {
        // The controller is found by asking each message view for the clicked view's id and
        // checking it is the very same instance, so an equal id in another row does not match.
        val controller = controllers.firstOrNull { it.mSingleMessageView.findViewById<View>(view.id) === view } ?: return
        PopupMenu(requireContext(), view).apply {
            menu.add(R.string.action_print).setOnMenuItemClickListener {
                print(controller)
                true
            }
            // The adapter position minus 1 indexes messageList; a detached view gives -1, hence
            // index -2, and getOrNull then leaves only print in the menu.
            val position = (requireView() as RecyclerView).getChildAdapterPosition(controller.mSingleMessageView)
            messageList.getOrNull(position - 1)?.let { addMessageActions(menu, it) }
        }.show()
    }

    /**
     * The message's own actions: read or unread, star or not, delete (a draft: discard).
     */
    private fun addMessageActions(menu: Menu, message: MessageBase) {
        // Each entry is an item id, a title and a function that builds the sync action only on
        // click; ids and titles flip with the message's current state.
        val items = listOf(
            Triple(if (message.isRead) R.id.menu_item_unread else R.id.menu_item_read,
                if (message.isRead) R.string.action_unread else R.string.action_read) {
                MessageSetReadAction.generateInstance(message, !message.isRead)
            },
            Triple(if (message.isStarred) R.id.menu_item_unstar else R.id.menu_item_star,
                if (message.isStarred) R.string.action_unstar else R.string.action_star) {
                MessageSetStarAction.generateInstance(message, !message.isStarred)
            },
            Triple(if (message.isDraft) R.id.menu_item_discard_draft else R.id.menu_item_delete,
                if (message.isDraft) R.string.action_discard_draft else R.string.action_delete) {
                // Only delete enables undo, so it gets MailFragment's undo bar; a discarded draft
                // does not.
                if (message.isDraft) DraftDiscardAction.generateInstance(message)
                else MessageDeleteAction.generateInstance(message).apply { enableUndo(R.string.action_delete) }
            })
        for ((itemId, titleId, action) in items) {
            menu.add(Menu.NONE, itemId, Menu.NONE, titleId).setOnMenuItemClickListener {
                // Each click builds a fresh action from the message as it was when the menu
                // opened.
                StatusManager.getCacheManagerInstance().applySyncAction(action())
                true
            }
        }
    }

    /**
     * Prints a message as it shows (decrypted if it was).
     */
    fun print(controller: SingleMessageController) {
        val context = requireContext()
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
        val name = getString(R.string.app_name)
        // The print job is named after the app and uses default attributes.
        val adapter = controller.mSingleMessageView.contentView.createPrintDocumentAdapter(name)
        printManager.print(name, adapter, PrintAttributes.Builder().build())
    }

    override fun onClickRecipient(recipients: List<EmailAddress>) {
        // The account's own address is left out; one recipient opens as a contact, several to
        // choose from.
        val mainEmail: Rfc822Token = StatusManager.getAccountManagerInstance().mainEmail
        // Addresses are compared ignoring case; example: recipients Me and A give [A], which opens
        // A's contact, while Me alone gives an empty list and nothing opens.
        val others = recipients.filter { !it.address.equals(mainEmail.address, ignoreCase = true) }
        when {
            others.size == 1 -> onClickFrom(others[0])
            others.size > 1 -> RecipientChoosingFragment.newInstance(others).show(childFragmentManager, "recipients")
        }
    }

    override fun onClickFrom(from: EmailAddress) {
        // Opens the contact dialog for editing, tagged contact in the child fragment manager.
        ContactBrowsingFragment.newInstanceForEditing(from).show(childFragmentManager, "contact")
    }

    override fun onTriggerToOpen() {}

    override fun onTriggerToClose() {}

    /* SingleMessageController.EventListener */

    override fun onApplyMessageFinished() {}

    /**
     * The page becomes the one shown, working on the toolbar marked with the pager's key.
     */
    fun setAsShow(toolbar: Toolbar?, owner: Int) {
        // The toolbar may be null, which holds back menu preparation and read marking.
        this.toolbar = toolbar
        toolbar?.setOnMenuItemClickListener { item ->
            val lastMessageId = threadPreview?.lastNonDraftMessageIfPossible?.id
            // Reply, reply all and forward go to lastNonDraftMessageIfPossible; while that or the
            // thread is missing, every item returns false, the actionHelper items too.
            when {
                lastMessageId == null -> false
                item.itemId == R.id.menu_item_reply -> true.also { compose(CompositionInfo.generateInstanceForReply(lastMessageId, false, false)) }
                item.itemId == R.id.menu_item_reply_all -> true.also { compose(CompositionInfo.generateInstanceForReplyAll(lastMessageId, false, false)) }
                item.itemId == R.id.menu_item_forward -> true.also { compose(CompositionInfo.generateInstanceForForward(lastMessageId, false, false)) }
                else -> threadPreview?.let { actionHelper.applyMenuAction(listOf(it), item.itemId) } ?: false
            }
        }
        // Both calls also run from onLoadFinished, so whichever of toolbar and thread arrives last
        // does the work.
        prepareToolbarMenu()
        markReadOnShow()
    }

    /**
     * The toolbar offers the actions the thread has in its list.
     */
    private fun prepareToolbarMenu() {
        val menu = toolbar?.menu ?: return
        // With no thread yet, the menu is left as it is.
        threadPreview?.let { actionHelper.prepareMenu(menu, listOf(it)) }
    }

    /**
     * The thread shown is read, once; an undo the lists keep stays.
     */
    private fun markReadOnShow() {
        val thread = threadPreview ?: return
        // Marking needs a shown page, a first time and an unread message; example: three messages
        // with one unread send one action for that one message.
        if (toolbar == null || isReadMarked || !thread.isWithUnread) {
            return
        }
        isReadMarked = true
        val action = MessageSetReadAction.generateInstance_ByMessageList(thread.messageList.filter { !it.isRead }, true)
        // Keeping the previous undo stops MailFragment from dismissing its undo bar for this
        // automatic action.
        action.keepPreviousUndo()
        StatusManager.getCacheManagerInstance().applySyncAction(action)
    }

    /**
     * Another page is shown now.
     */
    fun setAsLeave() {
        // Only the reference is dropped, so prepareToolbarMenu and markReadOnShow no longer act on
        // this toolbar.
        toolbar = null
    }

    /**
     * Back is never taken here; the caller handles it.
     */
    fun handleBack(isFromAppIcon: Boolean): Boolean = false

    /**
     * Whether the pager is to keep its threads although the list changed.
     */
    fun skipUpdatePagerList(): Boolean = false

    /**
     * There is no next thread to go on to.
     */
    fun notifyEmptyThread() {
        // A CompletableSubject completes once; later calls change nothing.
        completableOnLeave.onComplete()
    }
}
