/*
 * Builds a LabelAdapter over two labels and inflates each row with no recycled view. It then
 * checks that each row's TextView shows its own name and text colour, and that the two backgrounds
 * carry different colour filters.
 */
package com.zalvono.dsmail.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Each label chip keeps its own name and colours, though all share one background drawable.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelAdapterTest {
    @Test
    public void eachChipKeepsItsOwnColours() {
        Context context = RuntimeEnvironment.getApplication();
        LabelAdapter adapter = new LabelAdapter(context, Arrays.asList(new Label(1, "Work", 0xffffff, 0x1e88e5, 0),
                new Label(2, "Family", 0x000000, 0xfdd835, 0)), R.layout.item_label_color);
        FrameLayout parent = new FrameLayout(context);
        // Passing null as the recycled view makes the adapter inflate a fresh row for each
        // position, so the two rows share no view.
        TextView work = (TextView) adapter.getView(0, null, parent);
        TextView family = (TextView) adapter.getView(1, null, parent);
        assertEquals("Work", work.getText().toString());
        // The label's text colour is given without an alpha byte, yet the row is expected to show
        // it opaque: 0xffffff comes back as 0xffffffff, and 0x000000 as 0xff000000.
        assertEquals(0xffffffff, work.getCurrentTextColor());
        assertEquals(0xff000000, family.getCurrentTextColor());
        assertNotEquals(work.getBackground().getColorFilter(), family.getBackground().getColorFilter());
    }
}
