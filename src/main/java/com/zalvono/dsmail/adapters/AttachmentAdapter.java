/*
 * Binds each position to the attachment AttachmentManager holds there, and reads its download
 * progress from the same manager. Taps and save clicks are not handled here. They go out as
 * Attachment events on two PublishSubjects, which the host subscribes to through the two getters.
 * A PublishSubject delivers only events after subscription, so taps made before anyone subscribes
 * are lost.
 */
package com.zalvono.dsmail.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.attachment.Attachment;
import com.zalvono.dsmail.model.data.attachment.AttachmentManager;
import com.zalvono.dsmail.util.ByteUnits;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The attachments of a message in a row: name, size and, while it downloads, its progress. A tap
 * asks to open one, the save button to save it to Downloads.
 */
public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.ViewHolder> {
    private final Context mContext;
    private final AttachmentManager mAttachmentManager;
    /**
     * Both subjects emit on the main thread, where the click listeners run.
     */
    private final Subject<Attachment> mSubjectShowImagePager = PublishSubject.create();
    private final Subject<Attachment> mSubjectSaveAttachment = PublishSubject.create();

    public AttachmentAdapter(Context context, AttachmentManager attachmentManager) {
        mContext = context;
        mAttachmentManager = attachmentManager;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView size;
        final ProgressBar progress;
        final View save;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_attachment_name);
            size = itemView.findViewById(R.id.tv_attachment_size);
            progress = itemView.findViewById(R.id.pb_attachment_download);
            save = itemView.findViewById(R.id.btn_attachment_save);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_attachment, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Attachment attachment = mAttachmentManager.getItem(position);
        holder.name.setText(attachment.getName());
        holder.size.setText(formatSize(attachment.getSize()));
        // A negative value hides the bar; zero or more shows it.
        long progress = mAttachmentManager.getProgress(attachment);
        holder.progress.setVisibility(progress >= 0 ? View.VISIBLE : View.GONE);
        // Skipped for size 0 to avoid dividing by zero; 512 bytes of a 2048-byte file gives 100 *
        // 512 / 2048 = 25.
        if (progress >= 0 && attachment.getSize() > 0) {
            holder.progress.setProgress((int) (100 * progress / attachment.getSize()));
        }
        // Listeners are set again on every bind because views are recycled across positions.
        holder.itemView.setOnClickListener(v -> mSubjectShowImagePager.onNext(attachment));
        holder.save.setOnClickListener(v -> mSubjectSaveAttachment.onNext(attachment));
    }

    /**
     * 512 gives "512 bytes", 2048 "2.0 KB".
     */
    static String formatSize(long bytes) {
        // Walks the units in order, dividing by 1024 until the value is under 1024: 2048 becomes 2
        // at the second unit. Past the last unit, the value is shown as it stands.
        double value = bytes;
        String shown = null;
        for (String unit : ByteUnits.Companion.getByteToGb()) {
            shown = unit;
            if (value < 1024) {
                break;
            }
            value /= 1024;
        }
        // The first unit prints the raw byte count as a whole number; any later unit prints one
        // decimal in US format.
        return shown.equals(ByteUnits.Companion.getByteToGb().iterator().next())
                ? bytes + " " + shown : String.format(java.util.Locale.US, "%.1f %s", value, shown);
    }

    @Override
    public int getItemCount() {
        return mAttachmentManager.getCount();
    }

    /**
     * Taps on attachments, to open them.
     */
    public Observable<Attachment> getObservableShowImagePager() {
        return mSubjectShowImagePager;
    }

    public Observable<Attachment> getObservableSaveAttachment() {
        return mSubjectSaveAttachment;
    }
}
