/*
 * Builds the grid settings for one page of a sticker picker. The constructor is private, so every
 * config comes from a companion factory. Each factory fills in the category, reads the row and
 * column counts from integer resources, and picks an item layout and a page layout. Emotion uses
 * the small layouts with category 1. Male, female and dog all go through getInstanceForLarge with
 * categories 2, 3 and 4. countPerPage is derived in setSize, so the grid must always be set
 * through that method.
 */
package com.zalvono.dsmail.widget.sticker

import android.content.Context
import com.zalvono.dsmail.R

class StickerPageConfig {
    var category: Int
        private set

    var rows: Int = 0
        private set
    var columns: Int = 0
        private set

    /**
     * Always rows times columns, kept in step only by setSize; for example, 3 rows and 4 columns
     * give 12 stickers per page.
     */
    var countPerPage: Int
        private set

    /**
     * Holds PAGE_VIEW_TYPE_SMALL or PAGE_VIEW_TYPE_LARGE once a factory has run; the constructor
     * leaves it at 0.
     */
    private var stickerPageViewType: Int

    private var _stickerPageLayout: Int
    private var _stickerItemLayout: Int

    val stickerPageLayout: Int
        get() = _stickerPageLayout

    /* ================================
     * Accessors
     * ================================ */

    val stickerItemLayout: Int
        get() = _stickerItemLayout

    /**
     * These defaults give a 1×1 grid and layout ids of 0, which each factory overwrites before
     * returning the config.
     */
    private constructor() {
        stickerPageViewType = 0
        category = 1
        rows = 1
        columns = 1
        countPerPage = 1
        _stickerItemLayout = 0
        _stickerPageLayout = 0
    }

    /**
     * Writes all three fields together so countPerPage cannot drift from the grid; zero or
     * negative resource values are taken as they are.
     */
    private fun setSize(rows: Int, columns: Int) {
        this.rows = rows
        this.columns = columns
        countPerPage = rows * columns
    }

    private fun setStickerPageLayout(pageViewType: Int, stickerPageLayoutId: Int) {
        this.stickerPageViewType = pageViewType
        this._stickerPageLayout = stickerPageLayoutId
    }

    companion object {
        private const val PAGE_VIEW_TYPE_SMALL = 1
        private const val PAGE_VIEW_TYPE_LARGE = 2

        /**
         * Row and column counts come from resources, so they can differ by device configuration
         * through resource qualifiers.
         */
        fun getInstanceForEmotion(context: Context): StickerPageConfig {
            val config = StickerPageConfig()

            config.category = 1
            config.setSize(context.resources.getInteger(R.integer.sticker_small_rows),
                    context.resources.getInteger(R.integer.sticker_small_columns))

            config._stickerItemLayout = R.layout.item_sticker_small

            config.setStickerPageLayout(PAGE_VIEW_TYPE_SMALL, R.layout.item_sticker_page_small)

            return config
        }

        fun getInstanceForMale(context: Context): StickerPageConfig {
            return getInstanceForLarge(context, 2)
        }

        fun getInstanceForFemale(context: Context): StickerPageConfig {
            return getInstanceForLarge(context, 3)
        }

        fun getInstanceForDog(context: Context): StickerPageConfig {
            return getInstanceForLarge(context, 4)
        }

        /**
         * Only the category differs between the male, female and dog configs; all three share the
         * large grid size and the large layouts.
         */
        private fun getInstanceForLarge(context: Context, category: Int): StickerPageConfig {
            val config = StickerPageConfig()

            config.category = category
            config.setSize(context.resources.getInteger(R.integer.sticker_large_rows),
                    context.resources.getInteger(R.integer.sticker_large_columns))

            config._stickerItemLayout = R.layout.item_sticker_large

            config.setStickerPageLayout(PAGE_VIEW_TYPE_LARGE, R.layout.item_sticker_page_large)

            return config
        }
    }
}
