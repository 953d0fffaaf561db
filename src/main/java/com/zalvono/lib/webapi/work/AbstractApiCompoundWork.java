/*
 * Batches several child request works into one compound request. onPrepareRequestCall asks the
 * subclass for the children, prepares each one and collects their ApiRequests into an ApiCompound.
 * After the reply arrives, saveResponse hands each result element to the child at the same
 * position, and checkResponse runs each child's check. onHandleResponse then runs pre, handle and
 * post hooks for every child before entirelyHandledResponse. The clear methods reach every child,
 * so mWorkList must be filled by onPrepareRequestCall before any of these steps run.
 */
package com.zalvono.lib.webapi.work;

import com.google.gson.JsonElement;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.net.exceptions.WebApiErrorException;
import com.zalvono.lib.webapi.request.ApiCompound;
import com.zalvono.lib.webapi.request.ApiRequest;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.vos.response.CompoundResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractApiCompoundWork<Result> extends AbstractApiRequestWork<Result, CompoundResponseVo> {

    private List<AbstractApiRequestWork> mWorkList = new ArrayList<>();

    public AbstractApiCompoundWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected void clearResponse() {
        super.clearResponse();

        for (AbstractApiRequestWork item : mWorkList) {
            item.clearResponse();
        }
    }

    @Override
    protected void clearException() {
        super.clearException();

        for (AbstractApiRequestWork item : mWorkList) {
            item.clearException();
        }
    }

    @Override
    protected void saveResponse(CompoundResponseVo responseVo) {
        super.saveResponse(responseVo);

        // TODO: has_fail
        if (responseVo.isSuccess()) {
            List<JsonElement> jsonList = responseVo.getResult();

            // Results are matched to children by position, so the reply must hold one element per
            // child in request order; the assert checks this only when Java assertions are
            // enabled.
            assert jsonList.size() == mWorkList.size();

            int itemSize = jsonList.size();
            for (int i = 0; i < itemSize; i++) {
                JsonElement item = jsonList.get(i);

                AbstractApiRequestWork childWork = mWorkList.get(i);
                // Each child parses its own element with its own response type. For example, the
                // element at index 1 becomes the response of mWorkList.get(1).
                BasicResponseVo childResponseVo = childWork.parseResponse(item);
                childWork.saveResponse(childResponseVo);
            }
        }
    }

    @Override
    protected void checkResponse() throws WebApiErrorException {
        super.checkResponse();

        for (AbstractApiRequestWork item : mWorkList) {
            item.checkResponse();
        }
    }

    @Override
    protected RequestCall<CompoundResponseVo> onPrepareRequestCall() {
        List<AbstractApiRequestWork> workList = onPrepareRequestWorkList();
        // The list is cleared first, so each preparation replaces the previous children instead of
        // appending to them.
        mWorkList.clear();
        mWorkList.addAll(workList);

        List<ApiRequest> requestList = new ArrayList<>();

        for (AbstractApiRequestWork work : mWorkList) {
            // The child must build its request call before getApiRequest, which reads that call.
            work.onPrepareRequest();
            requestList.add(work.getApiRequest());
        }

        return new ApiCompound().setAsRequest(requestList);
    }

    @Override
    protected void onHandleResponse(CompoundResponseVo responseVo) {
        int size = mWorkList.size();
        for (int i = 0; i < size; i++) {
            AbstractApiRequestWork work = mWorkList.get(i);
            onPreHandleChildResponse(i, work);
            onHandleChildResponse(i, work);
            onPostHandleChildResponse(i, work);
        }
        // An error code thrown by entirelyHandledResponse is stored as this work's exception
        // rather than propagated.
        try {
            entirelyHandledResponse(responseVo);
        } catch (WebApiErrorException e) {
            notifyWebApiError(e.getWebApiError().getErrorCode());
        }
    }

    /**
     * Runs once every child has handled its part of the answer; true when all of them succeeded.
     * A subclass that keeps what its children fetched does it here, after calling this.
     */
    protected boolean entirelyHandledResponse(CompoundResponseVo responseVo) throws WebApiErrorException {
        // A child's success comes from its own handleResponse, which copies its response's success
        // flag; one failed child makes the whole result false.
        for (AbstractApiRequestWork work : mWorkList) {
            if (!work.isSuccess()) {
                return false;
            }
        }
        return true;
    }

    protected void onPreHandleChildResponse(int childIndex, AbstractApiRequestWork work) {

    }

    /**
     * Final, so every child always goes through handleResponse, which sets the child's success and
     * runs its onHandleResponse.
     */
    protected final void onHandleChildResponse(int childIndex, AbstractApiRequestWork work) {
        work.handleResponse();
    }

    protected void onPostHandleChildResponse(int childIndex, AbstractApiRequestWork work) {

    }

    /**
     * Returns the live list, not a copy; it is replaced on the next request preparation.
     */
    public List<AbstractApiRequestWork> getWorkList() {
        return mWorkList;
    }

    protected abstract List<AbstractApiRequestWork> onPrepareRequestWorkList();
}
