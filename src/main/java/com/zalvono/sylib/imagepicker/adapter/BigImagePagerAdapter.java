/*
 * Pages through full-size images in a ViewPager, each page loading its picture through Glide and
 * showing a check toggle for selection. The image list and selected ids are copied into the
 * adapter's own collections. A tap on a toggle changes the set under single- or multi-select
 * rules, refreshes every page, and posts the new selection through EventBus. Because
 * getItemPosition returns POSITION_NONE, each notifyDataSetChanged makes the pager destroy and
 * rebuild all live pages, which is how toggle states get redrawn.
 */
package com.zalvono.sylib.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.zalvono.imagepicker.R;
import com.zalvono.sylib.imagepicker.data.ImageEvent;
import com.zalvono.sylib.imagepicker.data.MediaStoreImage;
import com.zalvono.sylib.imagepicker.widget.ToggleImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import uk.co.senab.photoview.PhotoView;

public class BigImagePagerAdapter extends PagerAdapter {
    private static final String TAG = BigImagePagerAdapter.class.getSimpleName();

    /**
     * Obtained from the fragment, so image loads follow that fragment's lifecycle.
     */
    private RequestManager mRequestManager;

    private RequestOptions mRequestOptions;

    private List<MediaStoreImage> mMediaStoreImages;

    private Set<Long> mSelectedImageIds;

    /**
     * False until set, which means single-select.
     */
    private boolean mMultiSelect;

    @Inject
    public BigImagePagerAdapter(Fragment fragment) {
        mRequestManager = Glide.with(fragment);
        mRequestOptions = new RequestOptions().fitCenter();
        mMediaStoreImages = new ArrayList<>();
        mSelectedImageIds = new HashSet<>();
    }

    public void setMultiSelect(boolean multiSelect) {
        mMultiSelect = multiSelect;
    }

    /**
     * The caller's list is copied in, so later changes to it are not seen here. A null argument
     * makes addAll throw NullPointerException.
     */
    public void setImages(List<MediaStoreImage> mediaStoreImages) {
        mMediaStoreImages.clear();
        mMediaStoreImages.addAll(mediaStoreImages);
        notifyDataSetChanged();
    }

    /**
     * Refreshes only when the ids differ by Set.equals, so passing the same ids skips the page
     * rebuild.
     */
    public void setSelectedImageIds(Set<Long> imageIds) {
        if (!mSelectedImageIds.equals(imageIds)) {
            mSelectedImageIds.clear();
            mSelectedImageIds.addAll(imageIds);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live internal set, not a copy, and changes made through it do not trigger a
     * refresh.
     */
    public Set<Long> getSelectedImages() {
        return mSelectedImageIds;
    }

    @Override
    public int getCount() {
        return mMediaStoreImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.item_big_image, container, false);
        final MediaStoreImage image = mMediaStoreImages.get(position);
        PhotoView imageView = v.findViewById(R.id.image);
        ToggleImageView checkImageView = v.findViewById(R.id.check);
        mRequestManager.load(image.getImageUrl())
                .apply(mRequestOptions)
                .into(imageView);
        checkImageView.setChecked(mSelectedImageIds.contains(image.getImageId()));
        // The listener captures this page's image, so a tap always toggles the id of the image the
        // page was built for.
        checkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckImageClick(image.getImageId());
            }
        });
        container.addView(v);
        return v;
    }

    /**
     * Example: in multi-select with {3}, tapping 5 gives {3,5}. In single-select with {3}, tapping
     * 5 gives {5}, and tapping 5 again gives {}.
     */
    private void onCheckImageClick(long id) {
        boolean isImageSelected = mSelectedImageIds.contains(id);
        if (mMultiSelect) {
            if (isImageSelected) {
                mSelectedImageIds.remove(id);
            } else {
                mSelectedImageIds.add(id);
            }
        } else {
            if (isImageSelected) {
                mSelectedImageIds.clear();
            } else {
                mSelectedImageIds.clear();
                mSelectedImageIds.add(id);
            }
        }
        // Rebuilds every page so their toggles match the new set before the event is posted.
        notifyDataSetChanged();
        EventBus.getDefault().post(ImageEvent.updateSelect(mSelectedImageIds));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager that no page keeps its position, forcing a full rebuild on each data
        // change.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
