/*
 * Describes which set of messages a list shows: none, all, one mailbox, one label, starred,
 * important or a search. From that choice it derives which message actions and which preview
 * display mode apply. The constructor is private, so instances come only from the companion
 * factories, which set the type and, for mailbox, label, star and important, also fill the search
 * condition. toBundle and fromBundle carry the type, both ids and the condition through a Bundle.
 * Equality and hashing use only the type and the search condition.
 */
package com.zalvono.dsmail.model.data

import android.os.Bundle

import com.zalvono.dsmail.model.data.search.SearchCondition
import com.zalvono.dsmail.model.runtime.MailboxManager

class DataSourceInfo private constructor() {

    /**
     * Private, so only the companion factories and fromBundle set it; callers read it through the
     * isFor properties.
     */
    private var mDataSourceType: DataSourceType
    var searchCondition: SearchCondition
        private set
    var mailboxId: Int
        private set
    var labelId: Int
        private set

    /**
     * Every instance starts as type None with a new empty SearchCondition and both ids at zero;
     * each factory then overwrites only the fields its type needs.
     */
    init {
        mDataSourceType = DataSourceType.None
        searchCondition = SearchCondition()
        mailboxId = 0
        labelId = 0
    }

    /**
     * Writes the type, both ids and the condition as a nested bundle; fromBundle reads the same
     * four keys back.
     */
    fun toBundle(): Bundle {
        val outBundle = Bundle()
        outBundle.putSerializable(BUNDLE_KEY__DATA_SOURCE_TYPE, mDataSourceType)
        outBundle.putInt(BUNDLE_KEY__MAILBOX_ID, mailboxId)
        outBundle.putInt(BUNDLE_KEY__LABEL_ID, labelId)
        outBundle.putBundle(BUNDLE_KEY__SEARCH_CONDITION, searchCondition.toBundle())
        return outBundle
    }

    /**
     * For a search, starring comes from the condition's starred option; for any other type, only a
     * Star source counts.
     */
    val isCurrentWithStar: Boolean
        get() = if (isForSearch) {
            searchCondition.isWithStarred
        } else isForStar

    override fun toString(): String {
        return "Type: $mDataSourceType, mailboxId: $mailboxId, labelId: $labelId, search: $searchCondition"
    }

    /**
     * mailboxId and labelId are left out, but the factories copy them into the condition's
     * location and labelId, so mailbox sources with different ids still differ through the
     * condition.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is DataSourceInfo) {
            mDataSourceType == other.mDataSourceType && searchCondition == other.searchCondition
        } else false
    }

    /**
     * Uses the same two fields as equals, so equal instances hash alike; the HashMap keys and the
     * set subtraction in DataSourceConfigItem depend on this.
     */
    override fun hashCode(): Int {
        return mDataSourceType.hashCode() xor searchCondition.hashCode()
    }

    val isForNone: Boolean
        get() = DataSourceType.None == mDataSourceType
    val isForAll: Boolean
        get() = DataSourceType.All == mDataSourceType
    val isForMailbox: Boolean
        get() = DataSourceType.Mailbox == mDataSourceType
    val isForLabel: Boolean
        get() = DataSourceType.Label == mDataSourceType
    val isForStar: Boolean
        get() = DataSourceType.Star == mDataSourceType
    val isForImportant: Boolean
        get() = DataSourceType.Important == mDataSourceType
    val isForSearch: Boolean
        get() = DataSourceType.Search == mDataSourceType

    /**
     * A search is judged by the mailbox its condition names, any other type by its own mailboxId.
     * Example: generateByMailbox(5) gives true for 5, while generateByLabel(5) compares its
     * mailboxId 0 with 5 and gives false.
     */
    fun isFocusOnMailbox(mailboxId: Int): Boolean {
        val focusOnMailboxId = if (isForSearch) searchCondition.mailboxId else this.mailboxId
        return focusOnMailboxId == mailboxId
    }

    // drafts
    val isForDraft: Boolean
        get() = isFocusOnMailbox(MailboxInfo.DRAFTS.id)
    // sent
    val isForSent: Boolean
        get() = isFocusOnMailbox(MailboxInfo.SENT.id)
    // trash
    val isForTrash: Boolean
        get() = isFocusOnMailbox(MailboxInfo.TRASH.id)
    // junk
    val isForJunk: Boolean
        get() = isFocusOnMailbox(MailboxInfo.JUNK.id)
    val isForTrashOrJunk: Boolean
        get() = isForTrash || isForJunk

    // This version has no schedule-send list, so no data source is one.
    val isForScheduleSend: Boolean
        get() = false

    val isWithActionRemoveCurrentLabel: Boolean
        get() = isForLabel

    /**
     * Moving is offered everywhere except the starred and important views and the drafts and sent
     * mailboxes.
     */
    val isWithActionMoveToMailbox: Boolean
        get() = (!isForStar
                && !isForImportant
                && !isForDraft
                && !isForSent)

    /**
     * Junk and drafts hide the spam action; junk alone offers not-spam instead.
     */
    val isWithActionSpam: Boolean
        get() = !isForJunk && !isForDraft

    val isWithActionNotSpam: Boolean
        get() = isForJunk

    /**
     * Checks run in the order trash, junk, sent, so a source focused on none of them gets Normal.
     */
    fun getDisplayModeForMessageThreadPreview(): MessageThreadPreview.DisplayMode {
        return if (isForTrash) MessageThreadPreview.DisplayMode.Deleted else if (isForJunk) MessageThreadPreview.DisplayMode.Junk else if (isForSent) MessageThreadPreview.DisplayMode.Sent else MessageThreadPreview.DisplayMode.Normal
    }

    /**
     * Archive is offered unless the source already shows the archive mailbox or is drafts, trash,
     * junk or sent.
     */
    fun isWithActionArchive(mailboxManager: MailboxManager): Boolean {
        return (!isMapToArchive(mailboxManager)
                && !isForDraft
                && !isForTrashOrJunk
                && !isForSent)
    }

    // The same rule without the archive check, for callers that ask MailboxManager.isMapToArchive
    // themselves.
    fun isWithActionArchive(): Boolean {
        return (!isForDraft
                && !isForTrashOrJunk
                && !isForSent)
    }

    // archive mailbox, either by its virtual id or the real one
    private fun isMapToArchive(mailboxManager: MailboxManager): Boolean {
        // The archive mailbox may be addressed by its fixed id or by the id MailboxManager maps it
        // to, so both are compared.
        return (isFocusOnMailbox(MailboxInfo.ARCHIVED.id)
                || isFocusOnMailbox(mailboxManager.getRealMailboxId(MailboxInfo.ARCHIVED.id)))
    }

    /**
     * Saved to and read from bundles by toBundle and fromBundle; a missing or non-enum value reads
     * back as None.
     */
    enum class DataSourceType {
        None, All, Mailbox, Label, Star, Important, Search
    }

    companion object {
        private const val BUNDLE_KEY__DATA_SOURCE_TYPE = "data_source_type"
        private const val BUNDLE_KEY__MAILBOX_ID = "mailbox_id"
        private const val BUNDLE_KEY__LABEL_ID = "label_id"
        private const val BUNDLE_KEY__SEARCH_CONDITION = "search_condition"

        @JvmStatic
        fun generateByNone(): DataSourceInfo {
            return DataSourceInfo()
        }

        @JvmStatic
        fun generateByAll(): DataSourceInfo {
            val dataSourceInfo = DataSourceInfo()
            dataSourceInfo.mDataSourceType = DataSourceType.All
            return dataSourceInfo
        }

        // inbox
        fun generateInbox(): DataSourceInfo {
            return generateByMailbox(MailboxInfo.INBOX.id)
        }

        /**
         * Picks star, important, the kept mailbox or the kept label in that order; a config with
         * none of these selected gives None.
         */
        fun generateBySlideMenuConfig(config: SlideMenuConfig): DataSourceInfo {
            return if (config.isAsSelectStar) {
                generateByStar()
            } else if (config.isAsSelectImportant) {
                generateByImportant()
            } else if (config.isAsSelectMailbox) {
                generateByMailbox(config.getKeptMailboxId())
            } else if (config.isAsSelectLabel) {
                generateByLabel(config.getKeptLabelId())
            } else {
                generateByNone()
            }
        }

        @JvmStatic
        fun generateByMailbox(mailboxId: Int): DataSourceInfo {
            val dataSourceInfo = DataSourceInfo()
            dataSourceInfo.mDataSourceType = DataSourceType.Mailbox
            // The id goes into the condition's location as well as mailboxId, which is what makes
            // two mailbox sources with different ids unequal.
            dataSourceInfo.searchCondition.location = mailboxId
            dataSourceInfo.mailboxId = mailboxId
            return dataSourceInfo
        }

        @JvmStatic
        fun generateByLabel(labelId: Int): DataSourceInfo {
            val dataSourceInfo = DataSourceInfo()
            dataSourceInfo.mDataSourceType = DataSourceType.Label
            // The label id is copied into the condition too, for the same equality reason as the
            // mailbox id.
            dataSourceInfo.searchCondition.labelId = labelId
            dataSourceInfo.labelId = labelId
            return dataSourceInfo
        }

        // starred
        @JvmStatic
        fun generateByStar(): DataSourceInfo {
            val dataSourceInfo = DataSourceInfo()
            dataSourceInfo.mDataSourceType = DataSourceType.Star
            // A fresh condition with a fixed location marks the starred source;
            // generateByImportant uses a different value, which keeps the two sources unequal.
            dataSourceInfo.searchCondition = SearchCondition()
            dataSourceInfo.searchCondition.location = -30
            return dataSourceInfo
        }

        // important
        @JvmStatic
        fun generateByImportant(): DataSourceInfo {
            val dataSourceInfo = DataSourceInfo()
            dataSourceInfo.mDataSourceType = DataSourceType.Important
            dataSourceInfo.searchCondition = SearchCondition()
            dataSourceInfo.searchCondition.location = -31
            return dataSourceInfo
        }

        fun generateBySearch(searchCondition: SearchCondition): DataSourceInfo {
            val dataSourceInfo = DataSourceInfo()
            dataSourceInfo.mDataSourceType = DataSourceType.Search
            dataSourceInfo.searchCondition = searchCondition.clone()
            return dataSourceInfo
        }

        @JvmStatic
        fun fromBundle(inBundle: Bundle): DataSourceInfo {
            // A missing key or a value that is not a DataSourceType falls back to None; missing
            // ids read as 0.
            var dataSourceType = inBundle.getSerializable(BUNDLE_KEY__DATA_SOURCE_TYPE)
            if (dataSourceType !is DataSourceType) {
                dataSourceType = DataSourceType.None
            }
            val dataSourceInfo = DataSourceInfo()
            dataSourceInfo.mDataSourceType = dataSourceType
            dataSourceInfo.mailboxId = inBundle.getInt(BUNDLE_KEY__MAILBOX_ID, 0)
            dataSourceInfo.labelId = inBundle.getInt(BUNDLE_KEY__LABEL_ID, 0)
            val searchConditionBundle = inBundle.getBundle(BUNDLE_KEY__SEARCH_CONDITION)
            // The condition comes from the nested bundle that toBundle wrote under the same key.
            dataSourceInfo.searchCondition = SearchCondition.fromBundle(searchConditionBundle)
            return dataSourceInfo
        }
    }
}
