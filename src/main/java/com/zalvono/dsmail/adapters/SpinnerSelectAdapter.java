/*
 * Feeds the selection mode's spinner, whose closed view ignores its item and always shows the
 * selected count out of the total. The two counts start at 0 and are changed through setters. The
 * open list is left to ArrayAdapter, which shows the given strings.
 */
package com.zalvono.dsmail.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvono.dsmail.R;

/**
 * The selection mode's title spinner: closed, it shows how many items of how many are selected;
 * open, its commands (select all, deselect all).
 */
public class SpinnerSelectAdapter extends ArrayAdapter<String> {
    private int mSelectCount;
    private int mMaxCount;

    public SpinnerSelectAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }

    /**
     * The setters only store the values; the closed view shows them the next time getView runs.
     */
    public void setSelectCount(int selectCount) {
        mSelectCount = selectCount;
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Both counts go into the selected_count format, so with 3 and 10 it receives 3 and 10
        // whichever item is selected.
        view.setText(getContext().getString(R.string.selected_count, mSelectCount, mMaxCount));
        return view;
    }
}
