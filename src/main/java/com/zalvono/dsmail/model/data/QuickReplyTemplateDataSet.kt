/*
 * Keeps an ordered list of quick-reply templates, each wrapped in an item with an int id. Gson
 * maps the list as "quick_reply_list" and each content as "quick_reply", while ids, backups and
 * the counter are transient and never written. Ids come from one counter starting at 1, so they
 * stay unique until resetAllIds renumbers them by position. Every access to the list locks on the
 * list object itself.
 */
package com.zalvono.dsmail.model.data

import com.google.gson.annotations.SerializedName

class QuickReplyTemplateDataSet(templateList: List<String> = emptyList()) {
    companion object {
        private const val DEFAULT_ID_FOR_FIRST_ITEM = 1
    }

    class QuickReplyTemplateItem(content: String, id: Int) {
        @SerializedName("quick_reply")
        var content: String = ""
        @Transient
        var id: Int = 0
        @Transient
        private var backupContent: String? = null

        /**
         * Pairs with restoreFromBackup so an edit to content can be undone.
         */
        fun backupContent() {
            backupContent = content
        }

        /**
         * Does nothing if no backup was ever taken; the backup is kept after a restore.
         */
        fun restoreFromBackup() {
            if (backupContent != null) {
                content = backupContent!!
            }
        }

        init {
            this.content = content; this.id = id
        }
    }

    @SerializedName("quick_reply_list")
    private val quickReplyTemplateItemList: ArrayList<QuickReplyTemplateItem> = ArrayList()

    /**
     * Removing items never lowers this counter, so ids are not reused: with ids 1–3, remove one
     * and prepend, and the new item gets 4.
     */
    @Transient
    private var nextId = DEFAULT_ID_FOR_FIRST_ITEM

    private fun resetNextId() {
        nextId = DEFAULT_ID_FOR_FIRST_ITEM
    }

    /**
     * Example: [a(id 4), b(id 2)] becomes a=1, b=2, and nextId ends at 3.
     */
    fun resetAllIds() {
        synchronized(quickReplyTemplateItemList) {
            resetNextId()
            for (item in quickReplyTemplateItemList) {
                item.id = nextId++
            }
        }
    }

    /**
     * Only the contents are copied, and the new items draw fresh ids from this set's counter,
     * which is not reset. The source set's list is read without taking its lock.
     */
    fun setDataSet(templateDataSet: QuickReplyTemplateDataSet) {
        synchronized(quickReplyTemplateItemList) {
            quickReplyTemplateItemList.clear()
            for (item in templateDataSet.quickReplyTemplateItemList) {
                quickReplyTemplateItemList.add(generateItem(item.content))
            }
        }
    }

    /**
     * Takes no lock itself; callers and the init block hold the list lock while calling it.
     */
    private fun generateItem(template: String): QuickReplyTemplateItem {
        return QuickReplyTemplateItem(template, nextId++)
    }

    fun removeItem(position: Int): QuickReplyTemplateItem {
        synchronized(quickReplyTemplateItemList) {
            return quickReplyTemplateItemList.removeAt(position)
        }
    }

    fun prependItem(template: String) {
        synchronized(quickReplyTemplateItemList) {
            val item = generateItem(template)
            quickReplyTemplateItemList.add(0, item)
        }
    }

    /**
     * toPosition indexes the list after the removal: moving 0 to 2 in [a,b,c] gives [b,c,a].
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        synchronized(quickReplyTemplateItemList) {
            val item = quickReplyTemplateItemList.removeAt(fromPosition)
            quickReplyTemplateItemList.add(toPosition, item)
        }
    }

    fun getItemCount(): Int {
        synchronized(quickReplyTemplateItemList) {
            return quickReplyTemplateItemList.size
        }
    }

    fun getItemAt(position: Int): QuickReplyTemplateItem {
        synchronized(quickReplyTemplateItemList) {
            return quickReplyTemplateItemList[position]
        }
    }

    /**
     * Returns a snapshot, so later edits to the items don't change an array already returned.
     */
    val quickReplyArray: Array<String>
        get() {
            synchronized(quickReplyTemplateItemList) {
                return quickReplyTemplateItemList.map {
                    it.content
                }.toTypedArray()
            }
        }

    fun getItemIdAt(position: Int): Int {
        return getItemAt(position).id
    }

    /**
     * Sits after the property declarations because Kotlin runs initializers in order; placed
     * earlier, it would see the list and counter before they are set. Templates get ids 1..n in
     * list order.
     */
    init {
        synchronized(quickReplyTemplateItemList) {
            for (template in templateList) {
                val item = generateItem(template)
                quickReplyTemplateItemList.add(item)
            }
        }
    }
}
