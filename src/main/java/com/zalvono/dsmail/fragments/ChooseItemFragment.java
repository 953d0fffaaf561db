/*
 * A reusable multiple-choice dialog, set up only through its arguments bundle: makeArguments packs
 * a title, item labels and initial checks, and onViewCreated reads them back. The ListView keeps
 * the check state itself. Done copies that state into a boolean array for the onItemsChosen hook,
 * then dismisses; Cancel dismisses without calling the hook. Subclasses supply the arguments in
 * their factories and override onItemsChosen.
 */
package com.zalvono.dsmail.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.zalvono.dsmail.R;

/**
 * A dialog that lists items to check, with Cancel and Done; Done hands the checks to
 * onItemsChosen.
 */
public class ChooseItemFragment extends BaseDialogFragment {
    protected static final String ARG_TITLE = "title";
    protected static final String ARG_ITEMS = "items";
    protected static final String ARG_CHECKED = "checked";

    private ListView mListView;

    /**
     * items and checked pair by index, so checked[i] is the starting state of items[i]; both
     * arrays are required.
     */
    protected static Bundle makeArguments(String title, String[] items, boolean[] checked) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putStringArray(ARG_ITEMS, items);
        args.putBooleanArray(ARG_CHECKED, checked);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the style takes effect.
        setStyle(STYLE_NO_TITLE, R.style.DialogWhenLargeTheme_Base);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        Bundle args = requireArguments();
        ((Toolbar) view.findViewById(R.id.toolbar)).setTitle(args.getString(ARG_TITLE));
        mListView = view.findViewById(R.id.lv_items);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice,
                args.getStringArray(ARG_ITEMS)));
        boolean[] checked = args.getBooleanArray(ARG_CHECKED);
        for (int i = 0; i < checked.length; i++) {
            mListView.setItemChecked(i, checked[i]);
        }
    }

    /**
     * The user chose: checked[i] tells whether item i is checked.
     */
    protected void onItemsChosen(boolean[] checked) {
    }

    public void entryOnClickCancel() {
        dismiss();
    }

    public void entryOnClickDone() {
        // Sized by the row count, so the result has one entry per item.
        boolean[] checked = new boolean[mListView.getCount()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = mListView.isItemChecked(i);
        }
        onItemsChosen(checked);
        dismiss();
    }
}
