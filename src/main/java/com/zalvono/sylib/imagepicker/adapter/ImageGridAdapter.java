/*
 * Shows images in a RecyclerView grid, each with a check toggle, tracking selected image ids and
 * reporting thumbnail taps. Images arrive through addAll and are removed by clear.
 * setSelectedImageIds finds the ids whose state changed and dispatches a DiffUtil result so that
 * only those rows rebind. Taps on a toggle update the set and post it via EventBus, while taps on
 * a thumbnail go to subscribers of getObservableOnShowBigImage. mFragment must be injected before
 * any row binds, since loadBigImage dereferences it.
 */
package com.zalvono.sylib.imagepicker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalvono.imagepicker.R;
import com.zalvono.sylib.imagepicker.data.ImageEvent;
import com.zalvono.sylib.imagepicker.data.MediaDatabaseHelper;
import com.zalvono.sylib.imagepicker.data.MediaStoreImage;
import com.zalvono.sylib.imagepicker.util.ImageDiffCallback;
import com.zalvono.sylib.imagepicker.widget.ToggleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ViewHolder> {
    private static final String TAG = ImageGridAdapter.class.getSimpleName();

    /**
     * Injected after construction through field injection, so it stays null until the members
     * injector runs.
     */
    @Inject
    Fragment mFragment;

    @Inject
    MediaDatabaseHelper mMediaDatabaseHelper;

    /**
     * A PublishSubject delivers a thumbnail tap only to subscribers present at that moment;
     * earlier taps are not replayed.
     */
    private Subject<MediaStoreImage> mSubjectOnShowBigImage;

    private List<MediaStoreImage> mMediaStoreImages;

    private Set<Long> mSelectedImageIds;

    private boolean mMultiSelect;

    @Inject
    public ImageGridAdapter() {
        mSubjectOnShowBigImage = PublishSubject.create();
        mMediaStoreImages = new ArrayList<>();
        mSelectedImageIds = new HashSet<>();
    }

    public void setMultiSelect(boolean multiSelect) {
        mMultiSelect = multiSelect;
    }

    public void clear() {
        mMediaStoreImages.clear();
        notifyDataSetChanged();
    }

    /**
     * New items are appended after the existing ones on the main thread, so each call adds to what
     * earlier calls added. The whole list is refreshed, not only the added range.
     */
    public void addAll(Collection<MediaStoreImage> mediaStoreImages) {
        // toList gathers the whole batch first, so there is one refresh per call. The append runs
        // in a later main-thread message, so getItemCount read right after this call still returns
        // the old size.
        Observable.fromIterable(mediaStoreImages)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MediaStoreImage>>() {
                    @Override
                    public void accept(List<MediaStoreImage> mediaStoreImages) throws Exception {
                        mMediaStoreImages.addAll(mediaStoreImages);
                        notifyDataSetChanged();
                    }
                });
    }

    @Override
    public int getItemCount() {
        return mMediaStoreImages.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_grid, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A full bind sets both the toggle state and the thumbnail.
        final MediaStoreImage image = mMediaStoreImages.get(position);
        holder.checkImageView.setChecked(mSelectedImageIds.contains(image.getImageId()));
        loadBigImage(image, holder.thumbView);
    }

    private void loadBigImage(MediaStoreImage image, ImageView imageView) {
        // When the fragment is not attached, the load is skipped and the thumbnail is left
        // unchanged.
        if (!mFragment.isAdded()) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions().fitCenter().dontAnimate();
        Glide.with(mFragment)
                .load(image.getImageUrl())
                .apply(requestOptions)
                .into(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            final MediaStoreImage image = mMediaStoreImages.get(position);
            holder.checkImageView.setChecked(mSelectedImageIds.contains(image.getImageId()));
        }
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<Long> getSelectedImageIds() {
        return mSelectedImageIds;
    }

    public void setSelectedImageIds(Set<Long> imageIds) {
        // Example: current {1,2} and new {2,3} give diff {1,3}, so only those two rows change. An
        // equal set gives an empty diff and nothing happens.
        Set<Long> diff = computeSymmetricDiffSet(imageIds, mSelectedImageIds);
        if (diff.size() > 0) {
            mSelectedImageIds.clear();
            mSelectedImageIds.addAll(imageIds);

            applyDiff(diff);
        }
    }

    /**
     * Returns the ids found in exactly one of the two sets. For example, {1,2} and {2,3} give
     * {1,3}, and two empty sets give {}.
     */
    private static <E> Set<E> computeSymmetricDiffSet(final Set<? extends E> set1, final Set<? extends E> set2) {
        Iterator<? extends E> it1 = set1.iterator();
        Iterator<? extends E> it2 = set2.iterator();
        Set<E> ret = new HashSet<>();

        // add what's in set1 but not in set2
        while (it1.hasNext()) {
            final E o = it1.next();
            if (!set2.contains(o)) {
                ret.add(o);
            }
        }

        // add what's in set2 but not in set1
        while (it2.hasNext()) {
            final E o = it2.next();
            if (!set1.contains(o)) {
                ret.add(o);
            }
        }
        return ret;
    }

    private void applyDiff(Set<Long> diff) {
        // The callback gets the current list and the changed ids. The diff is computed on the
        // calling thread, and its notifications go to this adapter.
        DiffUtil.Callback diffCallback = new ImageDiffCallback(mMediaStoreImages, diff);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        diffResult.dispatchUpdatesTo(this);
    }

    public Observable<MediaStoreImage> getObservableOnShowBigImage() {
        return mSubjectOnShowBigImage;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Once completed, the subject ignores later onNext calls, so thumbnail taps after this
        // reach no subscriber.
        mSubjectOnShowBigImage.onComplete();
    }

    /**
     * An inner class, so click handling reads and changes the adapter's list and selection
     * directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ToggleImageView checkImageView;

        ImageView thumbView;

        public ViewHolder(View itemView) {
            super(itemView);
            checkImageView = itemView.findViewById(R.id.check);
            thumbView = itemView.findViewById(R.id.thumb);
            checkImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageCheck();
                }
            });
            thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClick();
                }
            });
        }

        private void onImageCheck() {
            // The adapter position is NO_POSITION while a full refresh is pending; such a tap is
            // ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            MediaStoreImage image = mMediaStoreImages.get(position);
            long id = image.getImageId();
            // Multi-select toggles only this id, and the payload in notifyItemChanged makes the
            // row take the partial bind that updates the toggle alone.
            if (mMultiSelect) {
                boolean isImageSelected = mSelectedImageIds.contains(id);
                if (isImageSelected) {
                    mSelectedImageIds.remove(id);
                } else {
                    mSelectedImageIds.add(id);
                }
                notifyItemChanged(position, position);
            } else {
                // The diff starts as the old selection. Example: with {4} selected, tapping 7
                // gives diff {4,7} and set {7}. With {7} selected, tapping 7 gives diff {7} and
                // set {}.
                Set<Long> unorderedDiffSet = new HashSet<>(mSelectedImageIds);
                boolean isImageSelected = mSelectedImageIds.contains(id);
                if (isImageSelected) {
                    mSelectedImageIds.clear();
                } else {
                    mSelectedImageIds.clear();
                    mSelectedImageIds.add(id);
                    unorderedDiffSet.add(id);
                }
                applyDiff(unorderedDiffSet);
            }
            // Posted after the local set and rows are updated.
            EventBus.getDefault().post(ImageEvent.updateSelect(mSelectedImageIds));
        }

        private void onImageClick() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            MediaStoreImage image = mMediaStoreImages.get(position);
            // Emits the tapped image to current subscribers of getObservableOnShowBigImage.
            mSubjectOnShowBigImage.onNext(image);
        }
    }
}
