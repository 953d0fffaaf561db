/*
 * Turns a list of labels into one TextView per item, inflated from a layout resource chosen by the
 * caller. Each view shows the label's name in its foreground color, over the label background
 * drawable tinted with the label's background color. getView inflates a new view only when no
 * recycled one is passed in, and stores a holder in that view's tag. bindView then fills the view
 * through that tag, so any view passed back to getView must have been created here.
 */
package com.zalvono.dsmail.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.Label;

import java.util.List;

public class LabelAdapter extends BaseAdapter {

    private List<Label> mLabelList;
    private int mLabelLayout;
    private Context mContext;

    public LabelAdapter(Context context, List<Label> labelList, int labelLayout) {
        mLabelList = labelList;
        mLabelLayout = labelLayout;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mLabelList.size();
    }

    @Override
    public Label getItem(int i) {
        return mLabelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot rather than the label when the
        // list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLabelLayout, container, false);

            TagViewHolder holder = new TagViewHolder();
            // The root of the inflated layout must itself be a TextView, or this cast throws
            // ClassCastException.
            holder.textView = (TextView) convertView;
            convertView.setTag(holder);
        }
        bindView(position, convertView);
        return convertView;
    }


    private void bindView(int position, View convertView) {
        Label label = getItem(position);
        TagViewHolder holder = (TagViewHolder)convertView.getTag();

        holder.textView.setText(label.getName());
        // OR-ing in 0xFF000000 forces full alpha, so a stored 0x336699 is drawn as opaque
        // 0xFF336699 rather than fully transparent.
        holder.textView.setTextColor(label.getFgColor() | 0xFF000000);

        Drawable drawable = mContext.getResources().getDrawable(R.drawable.label_background);
        // MULTIPLY scales each channel of the drawable by the label color, so white areas take the
        // label color exactly and darker areas are darkened by it.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(label.getBgColor() | 0xFF000000, PorterDuff.Mode.MULTIPLY);
        drawable.setColorFilter(filter);
        holder.textView.setBackgroundDrawable(drawable);
    }

    private static class TagViewHolder {
        TextView textView;
    }
}
