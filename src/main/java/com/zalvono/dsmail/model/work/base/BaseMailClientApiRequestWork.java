/*
 * Connects a mail request's download progress to an Rx stream. After the shared network check
 * passes, checkNetwork gives the prepared request a callback that pushes each byte count into
 * mSubjectProgress, and callers subscribe to that stream through getObservableProgress.
 */
package com.zalvono.dsmail.model.work.base;

import com.zalvono.dsmail.net.request.ApiBaseMailClientRequest;
import com.zalvono.lib.webapi.net.exceptions.WebApiErrorException;
import com.zalvono.lib.webapi.request.ApiRequest;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Base of the works that call the mail server's own APIs; their error codes come from the mail
 * request builders (ApiBaseMailClientRequest). A download's progress (bytes received so far) is
 * observable.
 */
public abstract class BaseMailClientApiRequestWork<Result, Vo extends BasicResponseVo> extends AbstractApiRequestWork<Result, Vo> {
    /**
     * A PublishSubject replays nothing, so an observer sees only the counts sent after it
     * subscribes; subscribe before the work runs.
     */
    private final Subject<Long> mSubjectProgress = PublishSubject.create();

    public BaseMailClientApiRequestWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    public Observable<Long> getObservableProgress() {
        return mSubjectProgress;
    }

    /**
     * Runs before each try of the request, once it is prepared: a mail request reports its
     * download progress here.
     */
    @Override
    protected void checkNetwork() throws WebApiErrorException {
        // If the base check throws, no callback is set and that try ends here.
        super.checkNetwork();
        ApiRequest request = getApiRequest();
        // Requests that extend ApiRequest directly, such as ApiCalendar or ApiMailClientInfo, get
        // no callback and so report no progress.
        if (request instanceof ApiBaseMailClientRequest) {
            ((ApiBaseMailClientRequest) request).setDownloadCallbacks(mSubjectProgress::onNext);
        }
    }
}
