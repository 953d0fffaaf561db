/*
 * Extends DummyWork so the background sync can run it like any other work. It has no onWork of its
 * own.
 */
package com.zalvono.dsmail.model.work.thread;

import com.zalvono.lib.webapi.work.DummyWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

/**
 * The background sync's check of mail scheduled to be sent later. This version of the program
 * schedules no mail and has no scheduled list (DataSourceInfo.isForScheduleSend is false), so
 * there is nothing to check: the work ends at once.
 */
public class ThreadScheduleSendCheckWork extends DummyWork<Object> {
    public ThreadScheduleSendCheckWork(WorkEnvironment workEnvironment, boolean isForScheduleSend) {
        super(workEnvironment);
    }
}
