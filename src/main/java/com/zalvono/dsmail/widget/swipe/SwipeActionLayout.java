/*
 * Inflates its buttons and middle space into itself and binds them by id. setActions fills the
 * left button and the three right ones from two lists, showing one per action and hiding the rest.
 * A click hands that action and its side to the single listener. The getters expose the bound
 * views to the row's owner.
 */
package com.zalvono.dsmail.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvono.dsmail.R;

import java.util.Arrays;
import java.util.List;

/**
 * The buttons behind a swipeable row: one on the left, up to three on the right, and a space
 * between them whose edges tell how far the row may slide each way.
 */
public class SwipeActionLayout extends LinearLayout {
    public enum Position {
        Left, Right
    }

    public interface OnActionClickListener {
        void onActionClick(SwipeActionInfo actionInfo, Position position);
    }

    @BindView(R.id.left_action_first) Button mButtonLeftFirst;
    @BindView(R.id.right_action_first) Button mButtonRightFirst;
    @BindView(R.id.right_action_second) Button mButtonRightSecond;
    @BindView(R.id.right_action_third) Button mButtonRightThird;
    @BindView(R.id.middle_space) Space mSpaceMiddle;

    private OnActionClickListener mOnActionClickListener;

    public SwipeActionLayout(Context context) {
        this(context, null);
    }

    public SwipeActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // attachToRoot is true, so the inflated views become children of this layout;
        // ButterKnife.bind must come after, because it looks the ids up among them.
        LayoutInflater.from(context).inflate(R.layout.layout_swipe_action, this, true);
        ButterKnife.bind(this);
    }

    public Space getSpaceMiddle() {
        return mSpaceMiddle;
    }

    public Button getButtonLeftFirst() {
        return mButtonLeftFirst;
    }

    public Button getButtonRightFirst() {
        return mButtonRightFirst;
    }

    public Button getButtonRightSecond() {
        return mButtonRightSecond;
    }

    public Button getButtonRightThird() {
        return mButtonRightThird;
    }

    /**
     * Shows a button per action (the first left one, the first three right ones); the others hide.
     */
    public void setActions(List<SwipeActionInfo> leftActionList, List<SwipeActionInfo> rightActionList) {
        // Only index 0 of the left list and indexes 0 to 2 of the right list get a button; e.g.
        // two right actions show the first two right buttons and hide the third, and a fourth
        // action is ignored.
        bindButton(mButtonLeftFirst, leftActionList, 0, Position.Left);
        List<Button> rightButtons = Arrays.asList(mButtonRightFirst, mButtonRightSecond, mButtonRightThird);
        for (int i = 0; i < rightButtons.size(); i++) {
            bindButton(rightButtons.get(i), rightActionList, i, Position.Right);
        }
    }

    private void bindButton(Button button, List<SwipeActionInfo> actionList, int index, Position position) {
        // A hidden button also loses its listener, so after a shorter list it can't run an old
        // action.
        if (index >= actionList.size()) {
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
            return;
        }
        SwipeActionInfo info = actionList.get(index);
        button.setVisibility(View.VISIBLE);
        button.setText(info.getNameResId());
        // The listener field is read at click time, so a listener set after setActions still
        // receives clicks.
        button.setOnClickListener(v -> {
            if (mOnActionClickListener != null) {
                mOnActionClickListener.onActionClick(info, position);
            }
        });
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        mOnActionClickListener = listener;
    }
}
