/*
 * Carries a drag of recipients from the field where it began to whatever handles the drop: the
 * view held down, the RecipientLayout it left and the addresses being moved.
 */
package com.zalvono.dsmail.widget.recipient;

import android.view.View;

import com.zalvono.dsmail.model.data.EmailAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * A drag of recipients: the chip picked up, the field it comes from and its addresses.
 */
public class RecipientDragInfo {
    private final View mDraggedView;
    private final RecipientLayout mDragSource;
    private final List<EmailAddress> mEmailAddressList;

    public RecipientDragInfo(View draggedView, RecipientLayout dragSource, List<EmailAddress> emailAddressList) {
        mDraggedView = draggedView;
        mDragSource = dragSource;
        // The list is copied, so later changes to the caller's list don't reach the drag.
        mEmailAddressList = new ArrayList<>(emailAddressList);
    }

    public View getDraggedView() {
        return mDraggedView;
    }

    public RecipientLayout getDragSource() {
        return mDragSource;
    }

    public List<EmailAddress> getEmailAddressList() {
        return mEmailAddressList;
    }
}
