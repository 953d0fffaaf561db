/*
 * Loads the quick-reply template set from a JSON file and saves it back. If nothing is loaded, it
 * builds a default set from a string array resource instead. Both the query and the save use the
 * file path returned by Common.getQuickReplyFile.
 */
package com.zalvono.dsmail.providers.util

import android.content.Context

import com.zalvono.dsmail.Common
import com.zalvono.dsmail.R
import com.zalvono.dsmail.model.data.QuickReplyTemplateDataSet
import com.zalvono.lib.util.ObjectFileUtilities

object QuickReplyUtils {

    @JvmStatic
    fun queryQuickReplyDataSet(context: Context): QuickReplyTemplateDataSet {
        // Loading may give null; the nullable type keeps that case so the defaults below can replace it.
        val templateDataSet: QuickReplyTemplateDataSet? = ObjectFileUtilities.loadObjectByJsonFile(Common.getQuickReplyFile(context),
                QuickReplyTemplateDataSet::class.java)
        return if (templateDataSet != null) {
            // Only a set loaded from the file goes through resetAllIds before it is returned; the
            // default set is returned as built.
            templateDataSet.resetAllIds()
            templateDataSet
        } else {
            getDefaultQuickReplyTemplate(context)
        }
    }

    @JvmStatic
    fun saveQuickReplyDataSet(context: Context, templateDataSet: QuickReplyTemplateDataSet) {
        ObjectFileUtilities.saveObjectToJsonFile(
                Common.getQuickReplyFile(context), templateDataSet, QuickReplyTemplateDataSet::class.java)
    }

    private fun getDefaultQuickReplyTemplate(context: Context): QuickReplyTemplateDataSet {
        // The default templates are the quick_templates array, converted to a list in resource
        // order.
        val strings = context.resources.getStringArray(R.array.quick_templates).toList()
        return QuickReplyTemplateDataSet(strings)
    }
}
