/*
 * Checks that a DataSourceInfo written with toBundle and read back with fromBundle equals the
 * original, for a search-based and a label-based source, and that the kind flags and fields inside
 * it come back unchanged.
 */
package com.zalvono.dsmail.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvono.dsmail.model.data.search.SearchCondition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataSourceInfoTest {
    @Test
    public void searchSurvivesBundleRoundTrip() {
        SearchCondition condition = new SearchCondition();
        condition.setMailboxId(-3);
        condition.setKeyword("invoice");
        condition.setSize(SearchCondition.SizeOperator.Greater, 1024);
        // A search limited to mailbox -3 is expected to report both isForSearch and isForDraft
        // after the round trip.
        DataSourceInfo info = DataSourceInfo.Companion.generateBySearch(condition);

        DataSourceInfo restored = DataSourceInfo.fromBundle(info.toBundle());

        assertEquals(info, restored);
        assertEquals(info.toString(), restored.toString());
        assertTrue(restored.isForSearch());
        assertTrue(restored.isForDraft());
        // The size operator is checked on its own rather than left to equals or toString.
        assertEquals(SearchCondition.SizeOperator.Greater, restored.getSearchCondition().getSizeOperator());
    }

    @Test
    public void labelSurvivesBundleRoundTrip() {
        DataSourceInfo restored = DataSourceInfo.fromBundle(DataSourceInfo.generateByLabel(7).toBundle());

        assertEquals(DataSourceInfo.generateByLabel(7), restored);
        assertTrue(restored.isForLabel());
        assertEquals(7, restored.getLabelId());
    }
}
