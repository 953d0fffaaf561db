/*
 * Lists every swipe action as a radio row and reports the tapped one to the listener. Row
 * positions index the enum's values() array, so rows follow the enum's declaration order and the
 * count always equals the number of categories. getNameResId is static so other code can label an
 * action without an adapter. The marked category is fixed at construction, so a tap only calls the
 * listener and never moves the check itself.
 */
package com.zalvono.dsmail.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.widget.swipe.SwipeActionCategory;

/**
 * The swipe actions to choose from, the current one marked; a tap reports the one tapped.
 */
public class ChooseSwipeActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Called with the category of the tapped row; what to do with the choice is left to the
     * implementer.
     */
    public interface OnChooseListener {
        void onChoose(SwipeActionCategory category);
    }

    private final Context mContext;
    /**
     * Compared by identity in onBindViewHolder; if it matches no category, no row is checked.
     */
    private final SwipeActionCategory mSelectedCategory;
    private final OnChooseListener mListener;

    public ChooseSwipeActionAdapter(Context context, SwipeActionCategory selectedCategory, OnChooseListener listener) {
        mContext = context;
        mSelectedCategory = selectedCategory;
        mListener = listener;
    }

    /**
     * The name of the action as the settings and the rows' buttons show it.
     */
    public static int getNameResId(SwipeActionCategory category) {
        // Maps each enum constant to a string resource, for example Archive gives action_archive.
        switch (category) {
            case ToogleRead:
                return R.string.swipe_action_toggle_read;
            case ToogleStar:
                return R.string.swipe_action_toggle_star;
            case Archive:
                return R.string.action_archive;
            case Spam:
                return R.string.action_spam;
            case MoveToMailbox:
                return R.string.action_move;
            case Delete:
            // Delete and any category without its own case share the delete label.
            default:
                return R.string.action_delete;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the layout's
        // root must be a RadioButton for the cast in onBindViewHolder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_choose_swipe_action, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the first declared constant, so reordering the enum reorders the rows.
        final SwipeActionCategory category = SwipeActionCategory.values()[position];
        RadioButton radioButton = (RadioButton) holder.itemView;
        radioButton.setText(getNameResId(category));
        radioButton.setChecked(category == mSelectedCategory);
        // The lambda captures this bind's category, so a recycled row reports the category it was
        // last bound to.
        radioButton.setOnClickListener(v -> mListener.onChoose(category));
    }

    @Override
    public int getItemCount() {
        return SwipeActionCategory.values().length;
    }
}
