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

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a thread list: sender, subject, time, unread, star and message count.
 */
public class ThreadListAdapter extends RecyclerView.Adapter<ThreadListAdapter.ViewHolder> {
    public interface OnThreadClickListener {
        void onThreadClick(int position);
    }

    private final DataSourceInfo mDataSourceInfo;
    private final OnThreadClickListener mListener;
    private final List<MessageThreadPreview> mThreadList = new ArrayList<>();

    public ThreadListAdapter(DataSourceInfo dataSourceInfo, OnThreadClickListener listener) {
        mDataSourceInfo = dataSourceInfo;
        mListener = listener;
    }

    public void setThreadList(List<MessageThreadPreview> threadList) {
        mThreadList.clear();
        mThreadList.addAll(threadList);
        notifyDataSetChanged();
    }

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
        MessageBase message = thread.getLastNonDraftMessageIfPossible();
        boolean isUnread = thread.isWithUnread();
        String sender = "";
        if (message != null) {
            sender = mDataSourceInfo.isForSent() || mDataSourceInfo.isForDraft()
                    ? TextUtils.join(", ", message.getRecipientTextList())
                    : getDisplayName(message.getFrom());
        }
        holder.mSender.setText(sender);
        holder.mSender.setTypeface(null, isUnread ? Typeface.BOLD : Typeface.NORMAL);
        holder.mSubject.setText(thread.getSubject());
        int count = thread.getTargetMessageCount(mDataSourceInfo);
        holder.mCount.setText(count > 1 ? String.valueOf(count) : "");
        holder.mTime.setBriefDate(DateUtilities.convertTimestampToDate(thread.getDisplayArrivalTime(mDataSourceInfo)));
        holder.mTime.setIsRead(!isUnread);
        holder.mUnread.setVisibility(isUnread ? View.VISIBLE : View.INVISIBLE);
        holder.mStar.setVisibility(thread.isStarred() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> mListener.onThreadClick(holder.getAdapterPosition()));
    }

    private static String getDisplayName(EmailAddress emailAddress) {
        if (emailAddress == null) {
            return "";
        }
        return TextUtils.isEmpty(emailAddress.getName()) ? emailAddress.getAddress() : emailAddress.getName();
    }

    @Override
    public int getItemCount() {
        return mThreadList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mSender;
        final TextView mSubject;
        final TextView mCount;
        final ArrivalTimeTextView mTime;
        final View mUnread;
        final View mStar;

        ViewHolder(View itemView) {
            super(itemView);
            mSender = itemView.findViewById(R.id.tv_sender);
            mSubject = itemView.findViewById(R.id.tv_subject);
            mCount = itemView.findViewById(R.id.tv_count);
            mTime = itemView.findViewById(R.id.tv_time);
            mUnread = itemView.findViewById(R.id.unread_indicator);
            mStar = itemView.findViewById(R.id.iv_star);
        }
    }
}
