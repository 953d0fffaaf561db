/*
 * Lets the user check pictures from the device's media store in a three-column grid or a full-size
 * pager, then hands the checked ones to the calling activity. Both adapters are built and filled
 * in onViewCreated from the one list that MediaDatabaseHelper returns, so grid and pager positions
 * agree. A tap in the grid arrives through the grid adapter's observable and opens the pager at
 * that picture. Every change of the checked set arrives as an ImageEvent on the default EventBus
 * and is applied to both adapters and to the Done button. onDestroyView undoes the EventBus
 * registration and the subscription.
 */
package com.zalvono.sylib.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalvono.imagepicker.R;
import com.zalvono.sylib.imagepicker.adapter.BigImagePagerAdapter;
import com.zalvono.sylib.imagepicker.adapter.BigImagePagerAdapter_Factory;
import com.zalvono.sylib.imagepicker.adapter.ImageGridAdapter;
import com.zalvono.sylib.imagepicker.adapter.ImageGridAdapter_Factory;
import com.zalvono.sylib.imagepicker.data.ImageEvent;
import com.zalvono.sylib.imagepicker.data.MediaDatabaseHelper;
import com.zalvono.sylib.imagepicker.data.MediaStoreImage;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * A grid of the device's pictures to check; a tap on one shows it large, with its own check.
 * Done returns the checked ones.
 */
public class ImagePickerFragment extends Fragment {
    private ImageGridAdapter mGridAdapter;
    private BigImagePagerAdapter mPagerAdapter;
    /**
     * The one list both adapters show; indexOf on it maps a tapped picture to its pager page.
     */
    private List<MediaStoreImage> mImages;
    /**
     * Kept so onDestroyView can end the tap subscription.
     */
    private Disposable mDisposableShowBigImage;
    private ViewPager mViewPager;
    private Button mButtonDone;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MediaDatabaseHelper mediaDatabaseHelper = new MediaDatabaseHelper(requireContext());
        // Both adapters come from their factories, given suppliers that return this fragment and
        // the helper made just above.
        mGridAdapter = ImageGridAdapter_Factory.create(() -> this, () -> mediaDatabaseHelper).get();
        mGridAdapter.setMultiSelect(true);
        mPagerAdapter = BigImagePagerAdapter_Factory.create(() -> this).get();
        mPagerAdapter.setMultiSelect(true);

        RecyclerView recyclerView = view.findViewById(R.id.rv_images);
        // Three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        recyclerView.setAdapter(mGridAdapter);
        mViewPager = view.findViewById(R.id.vp_big_image);
        mViewPager.setAdapter(mPagerAdapter);
        mButtonDone = view.findViewById(R.id.btn_done);
        mButtonDone.setOnClickListener(v -> finishWithSelection());

        // The query runs synchronously here, so the list is complete before either adapter gets
        // it.
        mImages = mediaDatabaseHelper.queryImages();
        mGridAdapter.addAll(mImages);
        mPagerAdapter.setImages(mImages);
        mDisposableShowBigImage = mGridAdapter.getObservableOnShowBigImage().subscribe(image -> {
            // MediaStoreImage does not override equals, so indexOf finds the picture only if the
            // grid emits the very object from this list. The false argument jumps to the page
            // without a scroll animation.
            mViewPager.setCurrentItem(mImages.indexOf(image), false);
            mViewPager.setVisibility(View.VISIBLE);
        });
        // Registered last, after both adapters exist, since onImageEvent uses them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Ends the tap subscription so the grid's observable no longer reaches this fragment's
        // views.
        mDisposableShowBigImage.dispose();
        super.onDestroyView();
    }

    /**
     * The picked pictures changed, in the grid or in the large view: both show the same.
     */
    @Subscribe
    public void onImageEvent(ImageEvent event) {
        mGridAdapter.setSelectedImageIds(event.getSelectedImageIds());
        mPagerAdapter.setSelectedImageIds(event.getSelectedImageIds());
        // Done is enabled only while at least one picture is checked.
        mButtonDone.setEnabled(!event.getSelectedImageIds().isEmpty());
    }

    /**
     * Closes the large view if it shows; else leaves the picker.
     */
    boolean onBackPressed() {
        // Package-private so the host activity can ask first; true means the back press was used
        // up closing the pager.
        if (mViewPager.getVisibility() == View.VISIBLE) {
            mViewPager.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void finishWithSelection() {
        // Stays null until the first checked picture creates the ClipData; later ones are added to
        // it. Pictures go in list order, newest first, not in the order they were checked: with
        // list ids [9, 7, 5] and checked {5, 9}, the items are 9 then 5.
        ClipData clipData = null;
        for (MediaStoreImage image : mImages) {
            if (!mGridAdapter.getSelectedImageIds().contains(image.getImageId())) {
                continue;
            }
            ClipData.Item item = new ClipData.Item(image.getImageUrl());
            if (clipData == null) {
                clipData = new ClipData("images", new String[]{"image/*"}, item);
            } else {
                clipData.addItem(item);
            }
        }
        Intent data = new Intent();
        data.setClipData(clipData);
        // With nothing checked the clip data is null and the result is RESULT_CANCELED; the
        // activity finishes in both cases.
        requireActivity().setResult(clipData != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        requireActivity().finish();
    }
}
