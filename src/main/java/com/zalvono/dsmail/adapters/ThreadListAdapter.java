/*
 * Fills the rows of a mail thread list and keeps a selection of threads by id. setThreadList
 * replaces the rows and drops selected ids that are no longer listed. onBindViewHolder fills each
 * row and routes a tap either to the listener or to toggleSelection, depending on whether anything
 * is selected. A long press always toggles. Every change to the selection reports its new size
 * through onSelectionChanged, and a non-empty set is what selection mode means.
 */
package com.zalvono.dsmail.adapters;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.EmailAddress;
import com.zalvono.dsmail.model.data.MessageBase;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.util.DateUtilities;
import com.zalvono.dsmail.widget.ArrivalTimeTextView;
import com.zalvono.dsmail.widget.swipe.SwipeActionInfo;
import com.zalvono.dsmail.widget.swipe.SwipeActionLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The rows of a thread list: sender, subject, time, unread, star and message count. A long press
 * starts selecting rows (a tap then selects or leaves one); behind each row are the buttons of
 * its swipe actions.
 */
public class ThreadListAdapter extends RecyclerView.Adapter<ThreadListAdapter.ViewHolder> {
    public interface EventListener {
        void onThreadClick(int position);

        void onSelectionChanged(int selectedCount);

        /**
         * The swipe actions on the row's side: Left is done by swiping it right.
         */
        List<SwipeActionInfo> getSwipeActionInfoList(MessageThreadPreview thread, SwipeActionLayout.Position position);

        void onSwipeAction(MessageThreadPreview thread, SwipeActionInfo actionInfo);
    }

    private final DataSourceInfo mDataSourceInfo;
    private final EventListener mListener;
    /**
     * Owned by the adapter; setThreadList copies the given list into it instead of keeping the
     * caller's list.
     */
    private final List<MessageThreadPreview> mThreadList = new ArrayList<>();
    /**
     * Selection is held by thread id rather than position, so it survives a reload that reorders
     * rows.
     */
    private final Set<Long> mSelectedIdSet = new LinkedHashSet<>();

    public ThreadListAdapter(DataSourceInfo dataSourceInfo, EventListener listener) {
        mDataSourceInfo = dataSourceInfo;
        mListener = listener;
    }

    /**
     * Selected threads no longer listed leave the selection.
     */
    public void setThreadList(List<MessageThreadPreview> threadList) {
        mThreadList.clear();
        mThreadList.addAll(threadList);
        Set<Long> idSet = new HashSet<>();
        for (MessageThreadPreview thread : threadList) {
            idSet.add(thread.getId());
        }
        // retainAll returns true only when an id was removed, for example selected {4, 7} with a
        // new list of 4 and 9 leaves {4} and reports 1.
        boolean isSelectionChanged = mSelectedIdSet.retainAll(idSet);
        // Rows are redrawn before the listener hears the new count, and the listener is not called
        // when the selection is unchanged.
        notifyDataSetChanged();
        if (isSelectionChanged) {
            mListener.onSelectionChanged(mSelectedIdSet.size());
        }
    }

    /**
     * Deselecting the last thread ends selection mode; there is no separate flag.
     */
    public boolean isInSelectionMode() {
        return !mSelectedIdSet.isEmpty();
    }

    /**
     * The selected threads, in list order.
     */
    public List<MessageThreadPreview> getSelectedThreadList() {
        // Walks the row list, not the id set, so the result follows row order and skips ids
        // without a row.
        List<MessageThreadPreview> selectedList = new ArrayList<>();
        for (MessageThreadPreview thread : mThreadList) {
            if (mSelectedIdSet.contains(thread.getId())) {
                selectedList.add(thread);
            }
        }
        return selectedList;
    }

    public void clearSelection() {
        if (!mSelectedIdSet.isEmpty()) {
            mSelectedIdSet.clear();
            notifyDataSetChanged();
            mListener.onSelectionChanged(0);
        }
    }

    private void toggleSelection(int position) {
        // Guards positions such as -1, which getAdapterPosition gives for a holder no longer bound
        // to a row.
        if (position < 0 || position >= mThreadList.size()) {
            return;
        }
        long id = mThreadList.get(position).getId();
        // Set.remove returns false when the id was absent, so one call both removes a selected id
        // and detects an unselected one to add.
        if (!mSelectedIdSet.remove(id)) {
            mSelectedIdSet.add(id);
        }
        notifyItemChanged(position);
        mListener.onSelectionChanged(mSelectedIdSet.size());
    }

    /**
     * Returns the live internal list, so changes to it bypass the selection pruning in
     * setThreadList.
     */
    public List<MessageThreadPreview> getThreadList() {
        return mThreadList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thread, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MessageThreadPreview thread = mThreadList.get(position);
        // The message can be null; the sender text is then empty.
        MessageBase message = thread.getLastNonDraftMessageIfPossible();
        boolean isUnread = thread.isWithUnread();
        String sender = "";
        if (message != null) {
            // In sent and draft lists the row shows the recipients joined by commas, while other
            // lists show the sender's display name.
            sender = mDataSourceInfo.isForSent() || mDataSourceInfo.isForDraft()
                    ? TextUtils.join(", ", message.getRecipientTextList())
                    : getDisplayName(message.getFrom());
        }
        holder.mSender.setText(sender);
        holder.mSender.setTypeface(null, isUnread ? Typeface.BOLD : Typeface.NORMAL);
        holder.mSubject.setText(thread.getSubject());
        // Drafts count drafts and other lists count messages; a count of 1 or less shows as blank,
        // so only threads with 2 or more show a number.
        int count = mDataSourceInfo.isForDraft() ? thread.getDraftCount() : thread.getMessageCount();
        holder.mCount.setText(count > 1 ? String.valueOf(count) : "");
        holder.mTime.setBriefDate(DateUtilities.convertTimestampToDate(thread.getDisplayArrivalTime(mDataSourceInfo)));
        holder.mTime.setIsRead(!isUnread);
        holder.mUnread.setVisibility(isUnread ? View.VISIBLE : View.INVISIBLE);
        holder.mStar.setVisibility(thread.isStarred() ? View.VISIBLE : View.GONE);
        // Activated marks a selected row so the layout can draw it differently.
        holder.mFront.setActivated(mSelectedIdSet.contains(thread.getId()));
        // The position is read when the click happens, not at bind time, so a row that has moved
        // since binding reports its current position.
        View.OnClickListener onClickListener = v -> {
            if (isInSelectionMode()) {
                toggleSelection(holder.getAdapterPosition());
            } else {
                mListener.onThreadClick(holder.getAdapterPosition());
            }
        };
        // With nothing selected, a long press selects this thread and so enters selection mode;
        // returning true consumes the press so no click follows.
        View.OnLongClickListener onLongClickListener = v -> {
            toggleSelection(holder.getAdapterPosition());
            return true;
        };
        // The front lies over the swipe buttons, so it takes the row's touches itself.
        for (View view : new View[]{holder.itemView, holder.mFront}) {
            view.setOnClickListener(onClickListener);
            view.setOnLongClickListener(onLongClickListener);
        }
        // Both sides' actions are requested anew on every bind, so they can depend on the thread's
        // current state.
        holder.mSwipeActionLayout.setActions(mListener.getSwipeActionInfoList(thread, SwipeActionLayout.Position.Left),
                mListener.getSwipeActionInfoList(thread, SwipeActionLayout.Position.Right));
        // The lambda captures the thread bound here, not the adapter position, so the action
        // targets the thread that was on screen.
        holder.mSwipeActionLayout.setOnActionClickListener((actionInfo, position1) -> mListener.onSwipeAction(thread, actionInfo));
    }

    private static String getDisplayName(EmailAddress emailAddress) {
        if (emailAddress == null) {
            return "";
        }
        // A missing or empty name falls back to the bare address.
        return TextUtils.isEmpty(emailAddress.getName()) ? emailAddress.getAddress() : emailAddress.getName();
    }

    @Override
    public int getItemCount() {
        return mThreadList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final View mFront;
        final SwipeActionLayout mSwipeActionLayout;
        final TextView mSender;
        final TextView mSubject;
        final TextView mCount;
        final ArrivalTimeTextView mTime;
        final View mUnread;
        final View mStar;

        /**
         * Looks up the views once per holder; a missing id leaves its field null rather than
         * failing here.
         */
        ViewHolder(View itemView) {
            super(itemView);
            mFront = itemView.findViewById(R.id.front);
            mSwipeActionLayout = itemView.findViewById(R.id.swipe_action_layout);
            mSender = itemView.findViewById(R.id.tv_sender);
            mSubject = itemView.findViewById(R.id.tv_subject);
            mCount = itemView.findViewById(R.id.tv_count);
            mTime = itemView.findViewById(R.id.tv_time);
            mUnread = itemView.findViewById(R.id.unread_indicator);
            mStar = itemView.findViewById(R.id.iv_star);
        }

        /**
         * The part of the row a swipe moves.
         */
        public View getFront() {
            return mFront;
        }
    }
}
