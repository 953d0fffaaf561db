/*
 * Shows quick-reply templates as rows in a RecyclerView that can be edited, reordered by drag and
 * deleted by swipe or button. The adapter keeps two data sets, one normal and one batch, and
 * setIsEdit chooses which one every read, move and removal goes through. swapContent loads both
 * from the same source, and setNormalToBatch or setBatchToNormal passes one set's content to the
 * other through setDataSet. Each row's holder writes text edits straight into its bound item,
 * backs the item up on focus and restores it if left empty. Removals go through removeItem, which
 * asks subscribers of observableRequestSaveData to save only outside edit mode.
 */
package com.zalvono.dsmail.adapters

import android.graphics.Rect
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Space

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnFocusChange

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableSwipeableItemViewHolder
import com.zalvono.dsmail.R
import com.zalvono.dsmail.model.data.QuickReplyTemplateDataSet
import com.zalvono.dsmail.widget.swipe.SwipeActionCategory
import com.zalvono.dsmail.widget.swipe.SwipeActionInfo
import com.zalvono.dsmail.widget.swipe.SwipeActionLayout
import com.zalvono.sylib.advrecyclerview.swipeable.action.SynoSwipeResultActionDefault
import com.zalvono.sylib.advrecyclerview.swipeable.action.SynoSwipeResultActionMoveToSwipedDirection

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class QuickReplyTemplateAdapter : RecyclerView.Adapter<QuickReplyTemplateAdapter.QuickReplyTemplateViewHolder>(), DraggableItemAdapter<QuickReplyTemplateAdapter.QuickReplyTemplateViewHolder>, SwipeableItemAdapter<QuickReplyTemplateAdapter.QuickReplyTemplateViewHolder> {

    private val quickReplyTemplateDataSetForNormal = QuickReplyTemplateDataSet()
    private val quickReplyTemplateDataSetForBatch = QuickReplyTemplateDataSet()
    private val displayConfig = DisplayConfig()
    private val handler = Handler()
    /**
     * This is the active set. It starts as the normal one and only setIsEdit changes it.
     */
    private var quickReplyTemplateDataSet: QuickReplyTemplateDataSet = quickReplyTemplateDataSetForNormal
    /**
     * Emits true after a removal made outside edit mode. Being a PublishSubject, it replays
     * nothing to subscribers that attach later.
     */
    private val subjectRequestSaveData = PublishSubject.create<Boolean>()
    val observableRequestSaveData: Observable<Boolean> = subjectRequestSaveData

    private class DisplayConfig {
        /**
         * setIsEdit always sets both flags together. isWithReorder drives handle and delete
         * visibility and whether swiping is allowed. isEditMode drives the active set, the enabled
         * state and the save request.
         */
        var isWithReorder: Boolean = false
        var isEditMode: Boolean = false
    }

    init {
        // The drag-and-drop support in advrecyclerview expects the adapter to have stable ids,
        // which getItemId supplies.
        setHasStableIds(true)
    }

    fun getDataSet(): QuickReplyTemplateDataSet {
        return quickReplyTemplateDataSet
    }

    fun setIsEdit(isEdit: Boolean) {
        displayConfig.isWithReorder = isEdit
        displayConfig.isEditMode = isEdit
        quickReplyTemplateDataSet = if (displayConfig.isEditMode) {
            quickReplyTemplateDataSetForBatch
        } else {
            quickReplyTemplateDataSetForNormal
        }
        // A full refresh is needed because every row's visibility and enabled state depend on the
        // new flags, and the item source has changed.
        notifyDataSetChanged()
    }

    fun swapContent(templateDataSet: QuickReplyTemplateDataSet) {
        quickReplyTemplateDataSetForNormal.setDataSet(templateDataSet)
        quickReplyTemplateDataSetForBatch.setDataSet(templateDataSet)
        notifyDataSetChanged()
    }

    fun setNormalToBatch() {
        quickReplyTemplateDataSetForBatch.setDataSet(quickReplyTemplateDataSetForNormal)
    }

    fun setBatchToNormal() {
        quickReplyTemplateDataSetForNormal.setDataSet(quickReplyTemplateDataSetForBatch)
    }

    private fun notifyOnRemoveItem() {
        // In edit mode a removal only changes the batch set, so no save is requested.
        if (!displayConfig.isEditMode) {
            subjectRequestSaveData.onNext(true)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickReplyTemplateViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_quick_reply_template, parent, false)
        return QuickReplyTemplateViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        // Ids come from the data set, so they follow items when moveItem reorders them.
        return quickReplyTemplateDataSet.getItemIdAt(position).toLong()
    }

    override fun onBindViewHolder(viewHolder: QuickReplyTemplateViewHolder, position: Int) {
        viewHolder.bindData(quickReplyTemplateDataSet.getItemAt(position), position)
        viewHolder.boundPosition = position
    }

    override fun getItemCount(): Int {
        return quickReplyTemplateDataSet.getItemCount()
    }

    override fun onCheckCanStartDrag(viewHolder: QuickReplyTemplateViewHolder, position: Int, x: Int, y: Int): Boolean {
        val handle = viewHolder.dragHandle
        val point = Rect()
        // The drag starts only if the touch point lies inside the handle's hit rectangle, which is
        // in the coordinates of the handle's parent.
        handle.getHitRect(point)
        return point.contains(x, y)
    }

    override fun onGetItemDraggableRange(viewHolder: QuickReplyTemplateViewHolder, position: Int): ItemDraggableRange? {
        // Returning null puts no limit on the drag range, and onCheckCanDrop accepts any drop
        // target.
        return null
    }

    override fun onMoveItem(fromPosition: Int, toPosition: Int) {
        if (fromPosition == toPosition) {
            return
        }
        // The data set is reordered live during the drag. The refreshes at drag start and finish
        // rebind every row so the stored positions match.
        quickReplyTemplateDataSet.moveItem(fromPosition, toPosition)
    }

    override fun onItemDragStarted(position: Int) {
        notifyDataSetChanged()
    }

    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
        notifyDataSetChanged()
    }

    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean {
        return true
    }

    override fun onGetSwipeReactionType(viewHolder: QuickReplyTemplateViewHolder, position: Int, x: Int, y: Int): Int {
        // Rows can be swiped left only, and only when reordering is off.
        return if (!displayConfig.isWithReorder) {
            SwipeableItemConstants.REACTION_CAN_SWIPE_LEFT
        } else {
            SwipeableItemConstants.REACTION_CAN_NOT_SWIPE_ANY
        }
    }

    override fun onSwipeItemStarted(holder: QuickReplyTemplateViewHolder, position: Int) {
    }

    override fun onSetSwipeBackground(viewHolder: QuickReplyTemplateViewHolder, position: Int, type: Int) {
        // nothing to do
    }

    override fun onSwipeItem(holder: QuickReplyTemplateViewHolder, position: Int, result: Int): SwipeResultAction {
        return when (result) {
            // A cancelled swipe and any unlisted result use the default action. A swipe out to the
            // right or left moves the item in the swiped direction.
            SwipeableItemConstants.RESULT_SWIPED_RIGHT, SwipeableItemConstants.RESULT_SWIPED_LEFT, SwipeableItemConstants.RESULT_CANCELED -> {
                if (result == SwipeableItemConstants.RESULT_CANCELED) {
                    SynoSwipeResultActionDefault()
                } else {
                    SynoSwipeResultActionMoveToSwipedDirection()
                }
            }
            else -> {
                SynoSwipeResultActionDefault()
            }
        }
    }

    internal fun removeItem(position: Int) {
        // NO_POSITION comes from a holder that is no longer laid out. Without this check, -1 would
        // be used as an index.
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        quickReplyTemplateDataSet.removeItem(position)
        // Only the removed row is notified. Rows below keep their old boundPosition until they are
        // rebound, so the handlers read adapterPosition instead.
        notifyItemRemoved(position)
        notifyOnRemoveItem()
    }

    fun addItem(text: String) {
        // prependItem puts the new item at index 0, which shifts every existing row by one, hence
        // the full refresh.
        quickReplyTemplateDataSet.prependItem(text)
        notifyDataSetChanged()
    }

    inner class QuickReplyTemplateViewHolder(itemView: View) : AbstractDraggableSwipeableItemViewHolder(itemView) {

        /**
         * The space between the action layout's groups. Its left and right edges set the swipe
         * limits below.
         */
        val middle: Space
        lateinit var boundItem: QuickReplyTemplateDataSet.QuickReplyTemplateItem
        /**
         * Holds NO_POSITION until the first bind, so entryOnClickDelete does nothing before then.
         */
        var boundPosition = RecyclerView.NO_POSITION

        @BindView(R.id.et_quick_reply_template)
        lateinit var templateContent: EditText
        @BindView(R.id.drag_handle)
        lateinit var dragHandle: View
        @BindView(R.id.delete)
        lateinit var delete: View
        @BindView(R.id.item_layout)
        lateinit var layout: View
        @BindView(R.id.action_layout)
        lateinit var actionLayout: SwipeActionLayout

        init {
            // Binding must come first, because actionLayout is read on the next line.
            ButterKnife.bind(this, itemView)
            middle = actionLayout.spaceMiddle
            val listLeft = emptyList<SwipeActionInfo>()
            val listRight = listOf(
                    SwipeActionInfo(R.string.action_delete, SwipeActionCategory.Delete, SwipeActionCategory.Delete)
            )
            actionLayout.setActions(listLeft, listRight)
            // Any action click deletes the row, since actionInfo and position are ignored.
            actionLayout.setOnActionClickListener(object : SwipeActionLayout.OnActionClickListener {
                override fun onActionClick(actionInfo: SwipeActionInfo, position: SwipeActionLayout.Position) {
                    onDelete()
                }

                private fun onDelete() {
                    // The slide amount is reset before removal, so the holder is not left slid
                    // open when it is reused.
                    closeSwipe()
                    removeItem(adapterPosition)
                }
            })
        }

        @OnClick(R.id.delete)
        fun entryOnClickDelete() {
            // boundPosition only tells whether the row was ever bound. The removal uses the
            // current adapterPosition.
            if (boundPosition != RecyclerView.NO_POSITION) {
                removeItem(this.adapterPosition)
            }
        }

        fun entryQuickReplyOnTextChanged(charSequence: CharSequence) {
            // Edits go straight into the bound item. When a row is bound, setText triggers this
            // call and writes back the same content.
            boundItem.content = charSequence.toString()
        }

        @OnFocusChange(R.id.et_quick_reply_template)
        fun entryQuickReplyOnFocusChanged(hasFocus: Boolean) {
            if (hasFocus) {
                // For example, if content "Thanks" is cleared to "" and focus then leaves, content
                // goes back to "Thanks" and the posted rebind shows it.
                boundItem.backupContent()
            } else {
                if (TextUtils.isEmpty(templateContent.text.toString())) {
                    boundItem.restoreFromBackup()
                }
                // The rebind is posted, so it runs after the focus callback has returned. The row's
                // position is read then, since a removal above it shifts the bind-time one.
                handler.post {
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        notifyItemChanged(adapterPosition)
                    }
                }
            }
        }

        fun bindData(item: QuickReplyTemplateDataSet.QuickReplyTemplateItem, position: Int) {
            boundPosition = position
            boundItem = item
            templateContent.setText(item.content)
            // The drag handle and delete button are shown only when reordering is on.
            if (displayConfig.isWithReorder) {
                dragHandle.visibility = View.VISIBLE
                delete.visibility = View.VISIBLE
            } else {
                dragHandle.visibility = View.GONE
                delete.visibility = View.GONE
                templateContent.isEnabled = true
            }
            // Whatever the branch above did, the final enabled state follows edit mode alone.
            templateContent.isEnabled = displayConfig.isEditMode
        }

        internal fun closeSwipe() {
            setSwipeItemHorizontalSlideAmount(0.0f)
            notifyItemChanged(adapterPosition)
        }

        override fun getSwipeableContainerView(): View {
            return layout
        }

        private fun getMinSwipeRange(): Int {
            val leftHandSideContainerWidth = layout.width
            // This is negative when the space ends before the layout's right edge. With a width of
            // 1000 and middle.right of 700, it returns -300.
            return middle.right - leftHandSideContainerWidth
        }

        private fun getMaxSwipeRange(): Int {
            return middle.left
        }

        override fun getMaxLeftSwipeAmount(): Float {
            val leftHandSideContainerWidth = layout.width
            // Width is 0 before layout, and dividing by it would give an infinite or NaN amount,
            // so no swipe is allowed.
            if (leftHandSideContainerWidth == 0) {
                return 0.0f
            }

            val delta = getMinSwipeRange() * 1.0f
            // The amount is a fraction of the width: -300 / 1000 gives -0.3, so a left swipe stops
            // at 30% of the width.
            return delta / leftHandSideContainerWidth
        }

        override fun getMaxRightSwipeAmount(): Float {
            val leftHandSideContainerWidth = layout.width
            if (leftHandSideContainerWidth == 0) {
                return 0.0f
            }

            val delta = getMaxSwipeRange() * 1.0f
            // With middle.left of 200 and a width of 1000, the right swipe limit is 0.2 of the
            // width.
            return delta / leftHandSideContainerWidth
        }

    }
}
