/*
 * Runs a chosen, ordered set of background mail steps (push pairing, pending sync actions,
 * contacts, data source update, scheduled-send check, settings, PGP keys, stickers) as one
 * sequential work. Each factory method builds the list of step types, and the constructor drops
 * steps that lack input. getWorkCount reports that list's size, onPrepareRequestWork turns an
 * index into the concrete work for its type, and onDoneRequestWork reads each finished step. The
 * failed sync actions come out through a single-value subject that callers can wait on or poll.
 */
package com.zalvono.dsmail.model.work;

import android.content.Context;
import android.util.Pair;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.injection.component.UserComponent;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.pgp.PgpKeyManager;
import com.zalvono.dsmail.model.preference.PushPreferenceUtils;
import com.zalvono.dsmail.model.runtime.MailPlusServerInfoManager;
import com.zalvono.dsmail.model.sync.SyncAction;
import com.zalvono.dsmail.model.work.environment.MailWorkEnvironment;
import com.zalvono.dsmail.model.work.pgp.PgpKeyListWork;
import com.zalvono.dsmail.model.work.sticker.StickerComplexWork;
import com.zalvono.dsmail.model.work.thread.ThreadScheduleSendCheckWork;
import com.zalvono.lib.webapi.work.AbstractSequentialWork;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.DummyWork;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackgroundAllWork extends AbstractSequentialWork {

    /**
     * Step kinds; their order in mWorkTypeList, not in this enum, sets the run order.
     */
    private enum WorkType {
        PushNotificationPair,
        RetryUnPair,
        SyncAction,
        ContactInfo,
        DataSourceUpdate,
        SchedulingCheck,
        FetchPgpSettings,
        FetchPgpKeys,
        Sticker,
    }

    /**
     * Final step list after filtering; each index from getWorkCount through onPrepareRequestWork
     * and onDoneRequestWork points into it.
     */
    private final List<WorkType>   mWorkTypeList;
    /**
     * Defensive copy of the caller's actions, handed whole to the SyncAction step.
     */
    private final List<Pair<SyncAction, Boolean>> mSyncActionList;

    private       DataSourceInfo   mDataSourceInfo;
    private final MailWorkEnvironment mWorkEnvironment;

    /**
     * Emits once: either an empty list set in the constructor, or the failures from the SyncAction
     * step; RxJava ignores a second onSuccess.
     */
    private final SingleSubject<List<Pair<SyncAction, Boolean>>> mSubjectFailedActionList = SingleSubject.create();

    private BackgroundAllWork(MailWorkEnvironment environment, List<WorkType> listWorkType, DataSourceInfo dataSourceInfo,
                              List<Pair<SyncAction, Boolean>> listAction) {
        super(environment);
        mWorkEnvironment = environment;

        // With no actions the SyncAction step is dropped below, so the subject is completed here,
        // or callers of getSingleFailedActionList would never get a value.
        if (listAction.isEmpty()) {
            mSubjectFailedActionList.onSuccess(Collections.emptyList());
        }
        mSyncActionList = new ArrayList<>(listAction);
        mWorkTypeList = new ArrayList<>();
        // Keeps the caller's order but skips SyncAction without actions and DataSourceUpdate
        // without a data source. Example: the schedule factory with a null data source leaves only
        // SchedulingCheck, so getWorkCount is 1.
        for (WorkType type : listWorkType) {
            switch (type) {
                case SyncAction:
                    if (!listAction.isEmpty()) {
                        mWorkTypeList.add(WorkType.SyncAction);
                    }
                    break;
                case DataSourceUpdate:
                    if (dataSourceInfo != null) {
                        mWorkTypeList.add(WorkType.DataSourceUpdate);
                    }
                    break;
                case PushNotificationPair:
                case RetryUnPair:
                case ContactInfo:
                case SchedulingCheck:
                case FetchPgpSettings:
                case FetchPgpKeys:
                case Sticker:
                default:
                    mWorkTypeList.add(type);
                    break;
            }
        }

        mDataSourceInfo = dataSourceInfo;
    }

    public static BackgroundAllWork generateInstanceForBackground(MailWorkEnvironment environment, DataSourceInfo dataSourceInfo,
                                                      List<Pair<SyncAction, Boolean>> listAction) {
        final Context context = environment.getContext();

        List<WorkType> listWorkType = new ArrayList<>();

        // Pairing is added only when the stored push preference asks for it; unlike the foreground
        // variant, this path never adds RetryUnPair or ContactInfo.
        if (PushPreferenceUtils.checkToDoBackgroundPair(context)) {
            listWorkType.add(WorkType.PushNotificationPair);
        }

        listWorkType.add(WorkType.SyncAction);
        listWorkType.add(WorkType.DataSourceUpdate);
        listWorkType.add(WorkType.SchedulingCheck);
        listWorkType.add(WorkType.FetchPgpSettings);
        listWorkType.add(WorkType.FetchPgpKeys);
        listWorkType.add(WorkType.Sticker);
        return new BackgroundAllWork(environment, listWorkType, dataSourceInfo, listAction);
    }

    /**
     * Always pairs, retries unpairing and refreshes contacts, but leaves out FetchPgpKeys.
     */
    public static BackgroundAllWork generateInstanceForBgToFg(MailWorkEnvironment environment, DataSourceInfo dataSourceInfo,
                                                      List<Pair<SyncAction, Boolean>> listAction) {

        List<WorkType> listWorkType = new ArrayList<>();

        listWorkType.add(WorkType.PushNotificationPair);
        listWorkType.add(WorkType.RetryUnPair);
        listWorkType.add(WorkType.SyncAction);

        listWorkType.add(WorkType.ContactInfo);
        listWorkType.add(WorkType.DataSourceUpdate);
        listWorkType.add(WorkType.SchedulingCheck);
        listWorkType.add(WorkType.FetchPgpSettings);
        listWorkType.add(WorkType.Sticker);

        return new BackgroundAllWork(environment, listWorkType, dataSourceInfo, listAction);
    }

    /**
     * No sync actions, so the failed-action subject is already completed with an empty list once
     * this returns.
     */
    public static BackgroundAllWork generateInstanceForSchedule(MailWorkEnvironment environment, DataSourceInfo dataSourceInfo) {

        List<WorkType> listWorkType = new ArrayList<>();
        listWorkType.add(WorkType.DataSourceUpdate);
        listWorkType.add(WorkType.SchedulingCheck);

        return new BackgroundAllWork(environment, listWorkType, dataSourceInfo, Collections.emptyList());
    }

    @Override
    protected int getWorkCount() {
        return mWorkTypeList.size();
    }

    @Override
    protected AbstractWork onPrepareRequestWork(int workIndex, AbstractWork work) {
        AbstractWork stepWork;

        UserComponent userComponent = App.getInstance().getUserComponent();
        MailWorkEnvironment environment = mWorkEnvironment;

        final WorkType workType = mWorkTypeList.get(workIndex);
        switch (workType) {
            case PushNotificationPair:
                if (MailPlusServerInfoManager.isSupportPersonalNotification()) {
                    stepWork = new PersonalNotificationMobilePairComplexWork(environment);
                } else {
                    stepWork =  new DummyWork<>(environment);
                }
                break;
            case RetryUnPair:
                stepWork =  new RetryUnPairWork(environment);
                break;
            case SyncAction:
                stepWork = new BackgroundActionWork(environment, mSyncActionList);
                break;
            case ContactInfo:
                if (MailPlusServerInfoManager.isSupportContactPackage()) {
                    stepWork = new ContactAllFetchAndUpdateWork(environment);
                } else {
                    stepWork = new ContactAllFetchAndUpdateWork(environment);
                }
                break;
            case DataSourceUpdate:
                stepWork = new DataSourceUpdateToLatestWork(environment, mDataSourceInfo);
                break;
            case SchedulingCheck:
                // The flag is false when no data source was given; a null info reaches this case
                // only when SchedulingCheck is on the list.
                stepWork = new ThreadScheduleSendCheckWork(environment, mDataSourceInfo != null && mDataSourceInfo.isForScheduleSend());
                break;
            case FetchPgpSettings:
                stepWork = new SettingGeneralGetWork(environment);
                break;
            case FetchPgpKeys:
                // With no user component there is no key manager to fill, so the step becomes a
                // no-op.
                if (userComponent != null) {
                    PgpKeyManager pgpKeyManager = userComponent.pgpKeyManager();
                    stepWork =  new PgpKeyListWork(environment, pgpKeyManager);
                } else {
                    stepWork = new DummyWork<>(environment);
                }
                break;
            case Sticker:
                stepWork = new StickerComplexWork(environment);
                break;
            default:
                stepWork = new DummyWork<>(environment);
                break;
        }
        return stepWork;
    }

    @Override
    protected boolean onDoneRequestWork(int workIndex, AbstractWork work) {
        final WorkType workType = mWorkTypeList.get(workIndex);

        switch (workType) {
            case SyncAction: {
                // The cast holds because onPrepareRequestWork builds a BackgroundActionWork for
                // the same SyncAction index.
                BackgroundActionWork workAction = (BackgroundActionWork) work;
                mSubjectFailedActionList.onSuccess(workAction.getFailedActionList());
                break;
            }
            case PushNotificationPair:
            case RetryUnPair:
            case ContactInfo:
            case DataSourceUpdate:
            case SchedulingCheck:
            case FetchPgpSettings:
            case FetchPgpKeys:
            case Sticker:
            default:
                break;
        }

        return true;
    }

    public Single<List<Pair<SyncAction, Boolean>>> getSingleFailedActionList() {
        return mSubjectFailedActionList;
    }

    /**
     * True until the subject holds a value, that is, while the SyncAction step has not finished;
     * it is false from the start when no actions were given.
     */
    public boolean isSyncActionUnFinished() {
        return !mSubjectFailedActionList.hasValue();
    }
}
