/*
 * Runs the four category works one after another on the caller's thread.
 */
package com.zalvono.dsmail.model.work.sticker;

import com.zalvono.dsmail.model.work.StickerCategoryFetchAndDownloadWork;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

/**
 * Brings every sticker category up to date (its list, then the pictures not downloaded yet), one
 * StickerCategoryFetchAndDownloadWork each; a category that fails leaves the others to go on.
 */
public class StickerComplexWork extends AbstractWork<Object> {
    /**
     * Sets the order of the runs; category 1 reaches the default, emotion case of
     * StickerCategoryFetchAndDownloadWork's switch.
     */
    private static final int[] CATEGORIES = {1, 2, 3, 4};

    public StickerComplexWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected void onWork() {
        for (int category : CATEGORIES) {
            StickerCategoryFetchAndDownloadWork work = new StickerCategoryFetchAndDownloadWork(getWorkEnvironment(), category);
            work.doWork();
            if (work.isWithException()) {
                // Each failure overwrites the previous one, so only the last failing category's
                // exception is kept. For example, if 2 and 4 fail, 4's exception remains.
                setException(work.getException());
            }
        }
        // The work succeeds only if no category failed; a single failure marks the whole work
        // failed, even though the other categories were still brought up to date.
        setSuccess(!isWithException());
    }
}
