/*
 * Shows frequently used contacts in a RecyclerView whose rows swipe left to reveal a single Delete
 * action. The list is fetched from ContactManager.getUsedContact whenever a manager is swapped in.
 * Each row holder remembers its bound position and entry, so its action listener knows which
 * contact to delete. Deleting clears that contact's usage count through the manager, then swaps
 * the same manager in again, which refetches the list and redraws every row.
 */
package com.zalvono.dsmail.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.ContactManager;
import com.zalvono.dsmail.model.data.ContactEntry;
import com.zalvono.dsmail.widget.swipe.SwipeActionCategory;
import com.zalvono.dsmail.widget.swipe.SwipeActionInfo;
import com.zalvono.dsmail.widget.swipe.SwipeActionLayout;
import com.zalvono.sylib.advrecyclerview.swipeable.action.SynoSwipeResultActionDefault;
import com.zalvono.sylib.advrecyclerview.swipeable.action.SynoSwipeResultActionMoveToSwipedDirection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class FrequentUsedContactAdapter extends RecyclerView.Adapter<FrequentUsedContactAdapter.FrequentUsedContactViewHolder> implements SwipeableItemAdapter<FrequentUsedContactAdapter.FrequentUsedContactViewHolder> {

  private ContactManager mContactManager;
  /**
   * Snapshot taken in swapContactManager; changes in the manager appear only after the next swap.
   */
  private List<ContactEntry> mContactEntryList;

  @Inject
  public FrequentUsedContactAdapter(ContactManager contactManager) {
    swapContactManager(contactManager);
    // Ids are plain row positions (see getItemId), so an id is the row's index in the current
    // list.
    this.setHasStableIds(true);
  }

  public void swapContactManager(ContactManager contactManager) {
    mContactManager = contactManager;
    mContactEntryList = mContactManager.getUsedContact();

    notifyDataSetChanged();
  }

  /**
   * The one-element list holds view type 0, the only type this adapter produces, since
   * getItemViewType is not overridden.
   */
  public List<Integer> getViewTypesWithDivider() {
    List<Integer> viewTypeList = new ArrayList<>();
    viewTypeList.add(0);
    return viewTypeList;
  }

  @Override public FrequentUsedContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.item_frequent_used_contact, parent, false);

    return new FrequentUsedContactViewHolder(view);
  }

  @Override public void onBindViewHolder(FrequentUsedContactViewHolder holder, int position) {
    // The position indexes straight into the snapshot list, so it must lie in 0..getItemCount()-1.
    holder.bind(position, mContactEntryList.get(position));
  }

  @Override public int getItemCount() {
    return mContactEntryList.size();
  }

  @Override public void onSetSwipeBackground(FrequentUsedContactViewHolder holder, int position, int type) {

  }

  @Override public void onSwipeItemStarted(FrequentUsedContactViewHolder holder, int position) {
    notifyDataSetChanged();
  }

  /**
   * A left or right swipe result keeps the row slid toward that side; any other result resets it.
   */
  @Override public SwipeResultAction onSwipeItem(FrequentUsedContactViewHolder holder, int position, int result) {
    switch (result) {
      // delete mode
      case SwipeableItemConstants.RESULT_SWIPED_LEFT:
      case SwipeableItemConstants.RESULT_SWIPED_RIGHT:
        return new SynoSwipeResultActionMoveToSwipedDirection();
      default:
        return new SynoSwipeResultActionDefault();
    }
  }

  @Override public long getItemId(int position) {
    return position;
  }

  /**
   * Resets the usage count for this entry's name and mail pair; the snapshot list is not reloaded
   * here.
   */
  private void removeItem(ContactEntry contactEntry) {
    mContactManager.clearCount(contactEntry.getName(), contactEntry.getMail());
    notifyDataSetChanged();
  }

  @Override public int onGetSwipeReactionType(FrequentUsedContactViewHolder holder, int position, int x, int y) {
    // Every row reports left swipe as the only allowed reaction, wherever the touch lands.
    return SwipeableItemConstants.REACTION_CAN_SWIPE_LEFT;
  }

  class FrequentUsedContactViewHolder extends AbstractSwipeableItemViewHolder {

    /**
     * Stays -1 until bind runs.
     */
    int boundPosition = -1;
    private ContactEntry boundContactEntry;

    @BindView(R.id.item_layout_recipient) View layout;

    @BindView(R.id.tv_recipient_name) TextView recipientName;
    @BindView(R.id.tv_recipient_address) TextView recipientAddress;
    @BindView(R.id.action_layout) SwipeActionLayout actionLayout;

    Space middle;
    List<SwipeActionInfo> leftActionInfoList = new ArrayList<>();
    List<SwipeActionInfo> rightActionInfoList = new ArrayList<>();

    public FrequentUsedContactViewHolder(View view) {
      super(view);

      // One Delete action on the right and none on the left. The click listener casts the action's
      // tag to SwipeActionCategory, so the tag must be a category.
      rightActionInfoList.add(new SwipeActionInfo(R.string.action_delete, SwipeActionCategory.Delete, SwipeActionCategory.Delete));

      // Binding has to happen before the actionLayout calls below, because they use the bound
      // field.
      ButterKnife.bind(this, view);

      middle = actionLayout.getSpaceMiddle();

      actionLayout.setActions(leftActionInfoList, rightActionInfoList);
      actionLayout.setOnActionClickListener(new SwipeActionLayout.OnActionClickListener() {
        @Override
        public void onActionClick(SwipeActionInfo info, SwipeActionLayout.Position position) {
          SwipeActionCategory category = (SwipeActionCategory) info.getTag();
          // Only Delete is handled; any other category passes through the switch with no effect.
          switch (category) {
            case Delete:
              onDelete();
              break;
          }
        }

        // Closes the slid row first, then clears the count, then reloads the list through
        // swapContactManager, which notifies a full data change.
        private void onDelete() {
          closeSwipe();
          removeItem(boundContactEntry);

          swapContactManager(mContactManager);
        }

      });
    }

    public void bind(final int position, ContactEntry contactEntry) {
      boundPosition = position;
      boundContactEntry = contactEntry;

      recipientName.setText(boundContactEntry.getDisplayName());
      recipientAddress.setText(boundContactEntry.getMail());
    }

    /**
     * Left limit as a fraction of container width. Example: width 1000 and the middle space ending
     * at x=700 give (700-1000)/1000 = -0.3. A zero width, before layout, returns 0 and avoids
     * dividing by zero.
     */
    @Override public float getMaxLeftSwipeAmount() {
      int width = layout.getWidth();
      return width != 0 ? 1.0f * getMinSwipeRange() / width : 0;
    }

    /**
     * Right limit: a middle space starting at x=300 in a row 1000 wide gives 300/1000 = 0.3.
     */
    @Override public float getMaxRightSwipeAmount() {
      int width = layout.getWidth();
      return width != 0 ? 1.0f * getMaxSwipeRange() / width : 0;
    }

    /**
     * Negative whenever the middle space ends before the container's right edge.
     */
    private int getMinSwipeRange() {
      int width = layout.getWidth();
      return middle.getRight() - width;
    }

    private int getMaxSwipeRange() {
      return middle.getLeft();
    }

    @Override public View getSwipeableContainerView() {
      return layout;
    }

    /**
     * Resets the slide to zero and redraws only this row at its current adapter position.
     */
    private void closeSwipe() {
      setSwipeItemHorizontalSlideAmount(0);
      notifyItemChanged(getAdapterPosition());
    }
  }
}
