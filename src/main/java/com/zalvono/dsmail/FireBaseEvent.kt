/*
 * Holds the analytics event names and parameter keys, plus enums whose actionValue strings are the
 * values logged under those keys. Callers pick an EVENT__ constant as the event name and attach a
 * KEY_ constant with an enum's actionValue. AdvancedSearchAction also turns a whole
 * SearchCondition into one combined string, so a single event can record every criterion used in
 * an advanced search.
 */
package com.zalvono.dsmail

import com.zalvono.dsmail.model.data.search.SearchCondition

object FireBaseEvent {
    const val KEY_ACTION = "action"

    const val EVENT__THREAD_LIST_ACTION = "syno_thread_list_action"

    const val EVENT__MESSAGE_LIST_ACTION = "syno_message_list_action"

    const val EVENT__MESSAGE_SWIPE = "syno_message_swipe"

    const val EVENT__COMPOSE_MESSAGE_ACTION = "syno_compose_message_action"

    const val EVENT__SIGNATURE_WEB = "syno_signature_web"
    const val EVENT__SIGNATURE_MOBILE = "syno_signature_mobile"
    const val EVENT__SIGNATURE_NONE = "syno_signature_none"

    const val EVENT__ADVANCED_SEARCH_CONDITION = "syno_advance_search"
    const val KEY_SEARCH_KEY = "search_key"
    const val KEY_IS_EDITABLE = "is_editable"

    const val EVENT__NOTIFICATION_DELETE = "syno_notification_action_delete"
    const val EVENT__NOTIFICATION_ARCHIVE = "syno_notification_action_archive"
    const val EVENT__NOTIFICATION_OPEN = "syno_notification_action_open"
    const val EVENT__NOTIFICATION_UNDO = "syno_notification_action_undo"
    const val EVENT__NOTIFICATION_READ = "syno_notification_action_read"

    const val EVENT__CONTACT_ACTION = "syno_contact_action"

    /**
     * The actionValue string is what gets logged, not the enum name; for example COLLAPSEALL is
     * logged as "collapse_all".
     */
    enum class ThreadActionValue(val actionValue: String) {
        UNKNOWN("unknown"),
        ARCHIVE("archive"),
        MOVE("move"),
        LABEL("label"),
        DELETE("delete"),
        STAR("star"),
        READ("read"),
        SPAM("spam"),
        UNLABEL("unlabel"),
        COLLAPSEALL("collapse_all");
    }

    enum class ComposeMessageAction(val actionValue: String) {
        STICKER("sticker"),
        QUICK_REPLY("quick_reply"),
        ATTACHMENT("attachment");
    }

    enum class AdvancedSearchAction(val actionValue: String) {
        MAILBOX("mailbox"),
        LABEL("label"),
        FROM("from"),
        TO("to"),
        SUBJECT("subject"),
        KEYWORD("keyword"),
        AFTER("after"),
        BEFORE("before"),
        LARGER("larger"),
        SMALLER("smaller"),
        HAS_ATTACHMENT("has_attachment"),
        UNREAD("unread");

        companion object {
            /**
             * Adds one entry for each criterion the condition has set. For example, a condition
             * with only a From address and the unread flag gives "from,unread". A condition with
             * nothing set gives an empty string.
             */
            fun getActionListString(condition: SearchCondition): String {
                val actions = mutableListOf<AdvancedSearchAction>()

                if (condition.isWithMailbox) actions.add(MAILBOX)
                if (condition.isWithLabel) actions.add(LABEL)
                if (condition.isWithFrom) actions.add(FROM)
                if (condition.isWithTo) actions.add(TO)
                if (condition.isWithSubject) actions.add(SUBJECT)
                if (condition.isWithKeyword) actions.add(KEYWORD)
                if (condition.isWithFromDate) actions.add(AFTER)
                if (condition.isWithToDate) actions.add(BEFORE)
                // Only Greater and Less add an entry, so any other size operator adds nothing for
                // size.
                when (condition.sizeOperator) {
                    SearchCondition.SizeOperator.Greater -> actions.add(LARGER)
                    SearchCondition.SizeOperator.Less -> actions.add(SMALLER)
                    else -> {}
                }
                if (condition.isWithHasAttachment) actions.add(HAS_ATTACHMENT)
                if (condition.isWithUnread) actions.add(UNREAD)

                // Sorting on the logged strings rather than the enum order gives a fixed order for
                // any given set of criteria. For example, MAILBOX and AFTER give "after,mailbox".
                return actions.map { it.actionValue }.sorted().joinToString(separator = ",")
            }
        }
    }

    enum class ContactAction(val actionValue: String) {
        VIEW("view"),
        SAVE_TO_DS("save_to_ds"),
        SAVE_TO_MOBILE("save_to_mobile");
    }
}
