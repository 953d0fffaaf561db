/*
 * Lets the user name a label and pick one of a fixed set of colours, then sends a create work, or
 * a set work when opened for an existing label, through CacheManager. The label's id, name and
 * colours come in as arguments. The chosen colour also goes into saved state, while the name is
 * left to the text field. The grid adapter and the Done handler share mLabelColor: tapping a
 * swatch replaces it, and Done sends whatever it holds. Done follows the name check, is turned off
 * while the work runs and is turned back on only when it fails.
 */
package com.zalvono.dsmail.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.Label;
import com.zalvono.dsmail.model.data.LabelColor;
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.work.LabelCreateWork;
import com.zalvono.dsmail.model.work.LabelSetWork;
import com.zalvono.dsmail.net.MailPlusExceptionInterpreter;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.lib.webapi.work.handler.SimpleWorkStatusHandler;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The dialog that creates a label with a name and a colour, or, given a label, renames and
 * recolours it. Done stays off while the name is empty; a name the server refuses shows its error
 * on the name. Once done, the labels are fetched anew and the label lists follow.
 */
public class CreateLabelFragment extends BaseDialogFragment {
    /**
     * Argument keys; the two colour keys are also used for saved state.
     */
    private static final String KEY_LABEL_ID = "label_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_FG_COLOR = "fg_color";
    private static final String KEY_BG_COLOR = "bg_color";

    /**
     * The colours offered: text on background.
     */
    private static final LabelColor[] COLORS = {
            new LabelColor(0xffffff, 0xe53935), new LabelColor(0xffffff, 0xfb8c00),
            new LabelColor(0x000000, 0xfdd835), new LabelColor(0xffffff, 0x43a047),
            new LabelColor(0xffffff, 0x00897b), new LabelColor(0xffffff, 0x1e88e5),
            new LabelColor(0xffffff, 0x3949ab), new LabelColor(0xffffff, 0x8e24aa),
            new LabelColor(0xffffff, 0xd81b60), new LabelColor(0xffffff, 0x6d4c41),
            new LabelColor(0xffffff, 0x9e9e9e), new LabelColor(0x000000, 0xe0e0e0),
    };

    RecyclerView mRecyclerView;
    EditText mEditTextLabelName;
    View mViewDone;
    private Unbinder mUnbinder;

    /**
     * Zero means a new label. Any other value is the id of the label being edited, and it picks
     * both the set work and the edit title.
     */
    private int mLabelId;
    /**
     * Starts at the first colour, is replaced by the argument colour, and then by a saved one if
     * the dialog is being recreated.
     */
    private LabelColor mLabelColor = COLORS[0];

    public static CreateLabelFragment newInstance() {
        return new CreateLabelFragment();
    }

    public static CreateLabelFragment newInstance(Label label) {
        Bundle args = new Bundle();
        args.putInt(KEY_LABEL_ID, label.getId());
        args.putString(KEY_NAME, label.getName());
        args.putInt(KEY_FG_COLOR, label.getFgColor());
        args.putInt(KEY_BG_COLOR, label.getBgColor());
        CreateLabelFragment fragment = new CreateLabelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_label, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        Bundle args = getArguments();
        if (args != null) {
            mLabelId = args.getInt(KEY_LABEL_ID);
            mLabelColor = new LabelColor(args.getInt(KEY_FG_COLOR), args.getInt(KEY_BG_COLOR));
            // The name goes in only on a first creation, so a recreated dialog keeps the text the
            // field brought back rather than the original name.
            if (savedInstanceState == null) {
                mEditTextLabelName.setText(args.getString(KEY_NAME));
            }
        }
        // A saved colour wins over the argument colour, since the user may have picked another
        // before the dialog was recreated.
        if (savedInstanceState != null) {
            mLabelColor = new LabelColor(savedInstanceState.getInt(KEY_FG_COLOR), savedInstanceState.getInt(KEY_BG_COLOR));
        }
        requireDialog().setTitle(mLabelId != 0 ? R.string.label_edit_title : R.string.label_create_title);
        // Using half the colour count as the span lays the swatches out in two rows: twelve
        // colours give six columns.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLORS.length / 2));
        mRecyclerView.setAdapter(new ColorAdapter());
        // Run once so Done starts in step with the text: off for a new label, on for an edited one
        // that has a name.
        entryOnLabelNameChanged(mEditTextLabelName.getText());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_FG_COLOR, mLabelColor.getFgColor());
        outState.putInt(KEY_BG_COLOR, mLabelColor.getBgColor());
    }

    @Override
    public void onDestroyView() {
        mUnbinder.unbind();
        super.onDestroyView();
    }

    void entryOnLabelNameChanged(CharSequence name) {
        // The name is trimmed first, so a name of only spaces leaves Done off just as an empty one
        // does.
        mViewDone.setEnabled(!TextUtils.isEmpty(name.toString().trim()));
    }

    void entryOnClickDone() {
        String name = mEditTextLabelName.getText().toString().trim();
        WorkEnvironment environment = StatusManager.getMailWorkEnvironmentInstance();
        AbstractWork work = mLabelId != 0 ? new LabelSetWork(environment, mLabelId, name, mLabelColor)
                : new LabelCreateWork(environment, name, mLabelColor);
        // Done stays off while the work runs, so a second tap can't send it twice; only the
        // failure path turns it back on.
        mViewDone.setEnabled(false);
        CacheManager.execute(work, new SimpleWorkStatusHandler<Object>() {
            @Override
            public void onPostResult(Object result) {
                // Asked for whether or not the dialog is still attached, so the label lists catch
                // up even if it was closed meanwhile.
                StatusManager.getCacheManagerInstance().requestToFetchLabel();
                if (isAdded()) {
                    // Allowing state loss because the result may arrive after the host has saved
                    // its state.
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onPostException(Exception e) {
                // A null Done view is taken to mean the view is gone, and then the error is not
                // shown.
                if (mViewDone != null) {
                    mEditTextLabelName.setError(new MailPlusExceptionInterpreter(requireContext()).interpreteException(e));
                    mViewDone.setEnabled(true);
                }
            }
        });
    }

    void entryOnClickCancel() {
        dismiss();
    }

    /**
     * The colours as swatches; the chosen one is ticked.
     */
    private class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_label_color, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final LabelColor color = COLORS[position];
            TextView swatch = (TextView) holder.itemView;
            // Colours are kept as RGB without alpha; OR-ing in 0xFF000000 makes them opaque, so
            // 0x123456 draws as 0xFF123456.
            swatch.setBackgroundColor(color.getBgColor() | 0xFF000000);
            swatch.setTextColor(color.getFgColor() | 0xFF000000);
            // Only backgrounds are compared, so the tick marks whichever swatch shares the chosen
            // background.
            swatch.setText(color.getBgColor() == mLabelColor.getBgColor() ? "\u2713" : "");
            swatch.setOnClickListener(v -> {
                mLabelColor = color;
                // Rebinding every swatch moves the tick from the old choice to the new one.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return COLORS.length;
        }
    }
}
