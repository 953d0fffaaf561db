/*
 * Shows the names of the dragged addresses joined by ", " on a padded label in the chip colour.
 * show adds it to the DragLayer at a position set by margins. recycle then drops both references,
 * and show can't be called after that because the layer is null.
 */
package com.zalvono.dsmail.widget.recipient;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.EmailAddress;
import com.zalvono.dsmail.widget.drag.DragLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating copy of a recipient chip that follows the finger over a DragLayer.
 */
public class RecipientDragView extends AppCompatTextView {
    private DragLayer mDragLayer;
    private RecipientDragInfo mDragInfo;

    public RecipientDragView(Context context, DragLayer dragLayer, int width, int height, RecipientDragInfo dragInfo) {
        super(context);
        mDragLayer = dragLayer;
        mDragInfo = dragInfo;
        List<String> names = new ArrayList<>();
        for (EmailAddress address : dragInfo.getEmailAddressList()) {
            names.add(address.getName());
        }
        setText(TextUtils.join(", ", names));
        setBackgroundResource(R.color.recipient_chip);
        int padding = getResources().getDimensionPixelSize(R.dimen.recipient_chip_padding);
        setPadding(padding, padding, padding, padding);
        // A width or height of zero or less falls back to WRAP_CONTENT, so 0 sizes the copy to its
        // text.
        setLayoutParams(new FrameLayout.LayoutParams(
                width > 0 ? width : FrameLayout.LayoutParams.WRAP_CONTENT,
                height > 0 ? height : FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Puts the copy on the layer with its top-left corner at (x, y) of the layer.
     */
    public void show(int x, int y) {
        // The cast holds because the constructor set FrameLayout params; e.g. show(40, 120) puts
        // the copy 40 px from the layer's left and 120 px from its top.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        mDragLayer.addView(this, params);
    }

    public RecipientDragInfo getDragInfo() {
        return mDragInfo;
    }

    /**
     * Lets go of the layer and the drag once the copy is off it.
     */
    public void recycle() {
        mDragLayer = null;
        mDragInfo = null;
    }
}
