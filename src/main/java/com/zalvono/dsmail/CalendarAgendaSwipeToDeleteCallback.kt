/*
 * Draws the swipe-right feedback for agenda event rows in a RecyclerView: a colored strip that
 * grows with the finger, plus an icon and a label that fade in. onChildDraw is the entry point
 * ItemTouchHelper calls on each frame. It hides the row's date layout, then paints the background,
 * the icon and the text in that order. The icon and text helpers share getRatio, the icon geometry
 * helpers and the same icon choice, so the label stays centered under the icon. getSwipeThreshold
 * turns the same pixel threshold into the screen fraction that decides when a swipe counts.
 */
package com.zalvono.dsmail

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.zalvono.dsmail.adapters.CalendarAgendaViewAdapter.EventViewHolder
import com.zalvono.dsmail.util.ViewUtilities
import kotlin.math.abs
import kotlin.math.min

/**
 * Only right swipes are enabled and dragging is turned off (drag directions 0), so subclasses only
 * have to implement onSwiped.
 */
abstract class CalendarAgendaSwipeToDeleteCallback(val context: Context) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {

    companion object {
        private const val ALPHA_MAX = 255
        private const val HIDE_TEXT_SIZE = 14f
        private const val HIDE_TEXT_HEIGHT = 20f
        private const val HIDE_ICON_LEFT = 31.5f
        private const val MARGIN_BETWEEN_HIDE_ICON_AND_TEXT = 15f
    }

    private val screenWidth = context.resources.displayMetrics.widthPixels
    /**
     * One pixel distance drives both the background color change and the swipe fraction returned
     * by getSwipeThreshold.
     */
    private val threshold = ViewUtilities.convertDpToPixel(140f, context)

    override fun onChildDraw(
        canvas: Canvas, recyclerView: RecyclerView, viewHolder: ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        // Rows that are not EventViewHolder return before super is called, so this callback draws
        // no swipe offset or decoration for them.
        val adapterHolder = viewHolder as? EventViewHolder ?: return

        val visibility = with(adapterHolder) { viewBinding.eventInvisibleIcon.visibility }
        // When the invisible marker is not shown, the hide icon and hide text are chosen;
        // otherwise the unhide pair is used.
        val isVisibleEvent = visibility != View.VISIBLE

        with(adapterHolder) {
            val eventDateLayout = agendaDateBinding.root
            val itemView = viewHolder.itemView

            // Once the row has settled back at zero offset and is no longer touched, the date
            // layout is restored and super is told the row is inactive. Returning early skips the
            // background, icon and text.
            if (dX == 0f && !isCurrentlyActive) {
                // Clear
                clearCanvas(
                    canvas, itemView.right.toFloat(), itemView.top.toFloat(),
                    itemView.right.toFloat(), itemView.bottom.toFloat()
                )
                eventDateLayout.alpha = 1f
                super.onChildDraw(
                    canvas, recyclerView, viewHolder, dX, dY, actionState, false
                )
                return
            }
            // The date column is hidden for any non-zero offset so the swipe drawing can show
            // through where it sat.
            eventDateLayout.alpha = if (dX != 0f) 0f else 1f
            drawBackgroundColor(
                canvas, itemView, eventDateLayout, dX,
                dX > threshold
            )
            drawIcon(canvas, itemView, eventDateLayout, dX, isVisibleEvent)
            drawText(canvas, itemView, eventDateLayout, dX, isVisibleEvent)
        }

        super.onChildDraw(
            canvas, recyclerView, viewHolder, dX, dY, actionState,
            isCurrentlyActive
        )
    }

    // fraction of the screen width the item has to be swiped
    override fun getSwipeThreshold(viewHolder: ViewHolder): Float =
        threshold / screenWidth

    /**
     * CLEAR mode erases the pixels under the rectangle instead of painting over them.
     */
    private fun clearCanvas(c: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        val clearPaint = Paint()
        val xferMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        clearPaint.xfermode = xferMode
        c.drawRect(left, top, right, bottom, clearPaint)
    }

    // animate when swipe right
    private fun drawBackgroundColor(
        canvas: Canvas,
        itemView: View,
        eventDateLayout: ViewGroup,
        dX: Float,
        isReachThreshold: Boolean
    ) {
        val top = itemView.top
        val left = 0
        // The strip leads the row by an extra date-width-plus-margin that grows with the swipe.
        // With dX 100, date width 200 and margin 16, the ratio is 0.5 and right is 100 + 108 =
        // 208.
        val right =
            dX.toInt() + ((eventDateLayout.width + context.resources.getDimension(R.dimen.calendar_agenda_view_horizontal_margin)) *
                    getRatio(eventDateLayout, dX)).toInt()
        val bottom = itemView.bottom
        // The color switches once the offset passes the threshold, which signals that releasing
        // will complete the swipe.
        val colorId = if (isReachThreshold) R.color.LC102 else R.color.LC7

        ColorDrawable().apply {
            setBounds(left, top, right, bottom)
            color = ContextCompat.getColor(
                context, colorId
            )
            draw(canvas)
        }
    }

    /**
     * The ratio is the progress of the swipe across the date column, capped at 1. For example, dX
     * 100 over width 200 gives 0.5, so icon and text alpha become 127.
     */
    private fun getRatio(eventDateLayout: ViewGroup, dX: Float): Float {
        val width = eventDateLayout.width
        return min(1f, abs(dX) / width)
    }

    private fun drawIcon(
        canvas: Canvas,
        itemView: View,
        eventDateLayout: ViewGroup,
        dX: Float,
        isVisibleEvent: Boolean
    ) {
        val ratio = getRatio(eventDateLayout, dX)
        val iconMargin = getIconMargin(itemView, isVisibleEvent)

        // If the drawable can't be loaded, no icon is drawn, but drawText still runs.
        getIconDrawable(isVisibleEvent)?.let { icon ->

            val left = getIconLeft()
            val top = itemView.top + iconMargin
            val right = left + getIconWidth(isVisibleEvent)
            val bottom = getIconBottom(itemView, isVisibleEvent)

            icon.alpha = (ALPHA_MAX * ratio).toInt()
            icon.setBounds(left, top, right, bottom)
            icon.draw(canvas)
        }
    }

    /**
     * A new drawable is loaded and tinted on each call, so the alpha and bounds set in drawIcon
     * affect only that one instance.
     */
    private fun getIconDrawable(isVisibleEvent: Boolean): Drawable? {
        val iconResId = if (isVisibleEvent) R.drawable.ic_invisible else R.drawable.ic_visible
        return ContextCompat.getDrawable(context, iconResId)
            ?.apply { setTint(ContextCompat.getColor(context, R.color.LC4)) }
    }

    /**
     * This vertically centers the icon plus a fixed text band inside the row. A 120 px row with a
     * 48 px icon and a 40 px band gives a margin of 16.
     */
    private fun getIconMargin(itemView: View, isVisibleEvent: Boolean) =
        (itemView.bottom - itemView.top - getIconHeight(isVisibleEvent) -
                ViewUtilities.convertSpToPixel(HIDE_TEXT_HEIGHT, context)) / 2

    private fun getIconHeight(isVisibleEvent: Boolean) =
        getIconDrawable(isVisibleEvent)?.intrinsicHeight ?: 0

    private fun getIconLeft() = ViewUtilities.convertDpToPixel(HIDE_ICON_LEFT, context).toInt()

    private fun getIconWidth(isVisibleEvent: Boolean) =
        getIconDrawable(isVisibleEvent)?.intrinsicWidth ?: 0

    private fun getIconBottom(
        itemView: View,
        isVisibleEvent: Boolean
    ): Int {
        val iconHeight = getIconHeight(isVisibleEvent)
        val iconMargin = getIconMargin(itemView, isVisibleEvent)
        // drawText uses this edge as the starting point for its baseline, which keeps the label
        // tied to the icon's position.
        return itemView.top + iconMargin + iconHeight
    }

    private fun drawText(
        canvas: Canvas, itemView: View,
        eventDateLayout: ViewGroup, dX: Float, isVisibleEvent: Boolean
    ) {
        val ratio = getRatio(eventDateLayout, dX)
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.LC4)
            style = Paint.Style.FILL
            textSize = ViewUtilities.convertSpToPixel(HIDE_TEXT_SIZE, context).toFloat()
            textAlign = Paint.Align.LEFT
            // The text fades in with the same ratio as the icon, so both reach full opacity
            // together.
            alpha = (ALPHA_MAX * ratio).toInt()
        }.also { textPaint ->
            val text =
                when {
                    isVisibleEvent -> context.getString(R.string.calendar_event_hide)
                    else -> context.getString(R.string.calendar_event_unhide)
                }

            val bound = Rect().apply { textPaint.getTextBounds(text, 0, text.length, this) }
            val textWidth = bound.width()

            val iconLeft = getIconLeft()
            val iconWidth = getIconWidth(isVisibleEvent)
            val iconBottom = getIconBottom(itemView, isVisibleEvent)

            // Integer division centers the label on the icon's midpoint. An icon at 63 with width
            // 48 and text width 80 gives x = 63 + 24 - 40 = 47, and x may go negative for wide
            // text.
            val x = iconLeft + iconWidth / 2 - textWidth / 2
            // y is the text baseline, placed a fixed margin below the icon's bottom edge.
            val y =
                iconBottom + ViewUtilities.convertDpToPixel(MARGIN_BETWEEN_HIDE_ICON_AND_TEXT, context)

            canvas.drawText(text, x.toFloat(), y, textPaint)
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        target: ViewHolder
    ): Boolean = false //false exclude the ability to move items using a drag-and-drop gesture
}
