/*
 * Runs two steps in order on the calling thread. First, a category-info work refreshes the stored
 * sticker list. Then every listed sticker whose file is missing gets a StickerDownloadWork. The
 * list query reads what the first step stored, so the order matters. If the first step fails, its
 * exception becomes this work's exception and nothing is downloaded.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.Sticker;
import com.zalvono.dsmail.providers.util.StickerUtils;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.io.File;

/**
 * Brings one sticker category up to date for the sticker picker: its list, then the pictures not
 * downloaded yet.
 */
public class StickerCategoryFetchAndDownloadWork extends AbstractWork<Object> {
    private final int mCategory;

    public StickerCategoryFetchAndDownloadWork(WorkEnvironment workEnvironment, int category) {
        super(workEnvironment);
        mCategory = category;
    }

    @Override
    protected void onWork() {
        WorkEnvironment environment = getWorkEnvironment();
        StickerCategoryInfoFetchAndUpdateWork infoWork;
        // Category numbers 2, 3 and 4 each pick their own info work; any other value, 1 included,
        // uses the emotion one.
        switch (mCategory) {
            case 2:
                infoWork = StickerCategoryInfoFetchAndUpdateWork.generateInstanceForMale(environment);
                break;
            case 3:
                infoWork = StickerCategoryInfoFetchAndUpdateWork.generateInstanceForFemale(environment);
                break;
            case 4:
                infoWork = StickerCategoryInfoFetchAndUpdateWork.generateInstanceForDog(environment);
                break;
            default:
                infoWork = StickerCategoryInfoFetchAndUpdateWork.generateInstanceForEmotion(environment);
                break;
        }
        infoWork.doWork();
        if (!infoWork.isSuccess()) {
            setException(infoWork.getException());
            return;
        }
        for (Sticker sticker : StickerUtils.queryStickerList(getContext(), mCategory)) {
            // Download results are not checked. A sticker whose download fails still has no file,
            // so the next run tries it again, and this work is still marked successful.
            if (!new File(sticker.getPathDownload()).exists()) {
                new StickerDownloadWork<Object>(environment, sticker).doWork();
            }
        }
        setSuccess(true);
    }
}
