/*
 * Fetches the sticker list of one category from the server and stores it locally through
 * StickerUtils. Callers get an instance only from the four static factories, and each factory
 * fixes the category number given to the private constructor. onPrepareRequestCall builds the
 * ApiSticker list call for that number. onHandleResponse turns each returned StickerVo into a
 * Sticker and passes the whole list, the context and the category to updateStickerList.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.Sticker;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiSticker;
import com.zalvono.dsmail.net.vos.member.StickerVo;
import com.zalvono.dsmail.net.vos.response.StickerListResponseVo;
import com.zalvono.dsmail.providers.util.StickerUtils;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class StickerCategoryInfoFetchAndUpdateWork<Result> extends BaseMailClientApiRequestWork<Result, StickerListResponseVo> {

    private int mCategory;
    /**
     * Filled in onHandleResponse and never cleared, so the list grows with each response handled
     * on the same instance.
     */
    private List<Sticker> mStickerList;

    /**
     * Private, so a category can only be chosen through one of the factories.
     */
    private StickerCategoryInfoFetchAndUpdateWork(WorkEnvironment workEnvironment, int category) {

        super(workEnvironment);

        mCategory = category;
        mStickerList = new ArrayList<>();
    }

    public static StickerCategoryInfoFetchAndUpdateWork generateInstanceForEmotion(WorkEnvironment workEnvironment) {

        return new StickerCategoryInfoFetchAndUpdateWork(workEnvironment, 1);
    }

    public static StickerCategoryInfoFetchAndUpdateWork generateInstanceForMale(WorkEnvironment workEnvironment) {

        return new StickerCategoryInfoFetchAndUpdateWork(workEnvironment, 2);
    }

    public static StickerCategoryInfoFetchAndUpdateWork generateInstanceForFemale(WorkEnvironment workEnvironment) {

        return new StickerCategoryInfoFetchAndUpdateWork(workEnvironment, 3);
    }

    public static StickerCategoryInfoFetchAndUpdateWork generateInstanceForDog(WorkEnvironment workEnvironment) {

        return new StickerCategoryInfoFetchAndUpdateWork(workEnvironment, 4);
    }

    @Override
    protected RequestCall<StickerListResponseVo> onPrepareRequestCall() {

        RequestCall<StickerListResponseVo> apiRequestCall = new ApiSticker()
                .setAsList(mCategory);

        return apiRequestCall;
    }

    @Override
    protected void onHandleResponse(StickerListResponseVo response) {

        // Each StickerVo becomes one Sticker, kept in response order; the response is converted
        // without a success check.
        for (StickerVo stickerVo : response.getStickerList()) {

            Sticker sticker = new Sticker(stickerVo);
            mStickerList.add(sticker);
        }

        // The store is updated once, after the loop, with the full list for this category.
        StickerUtils.updateStickerList(getWorkEnvironment().getContext(), mCategory, mStickerList);
    }
}
