/*
 * A work whose onWork does nothing, so after doWork isSuccess stays false and no exception is
 * recorded.
 */
package com.zalvono.lib.webapi.work;

import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

public class DummyWork <Result> extends AbstractWork<Result>  {
    
    public DummyWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }
    
    @Override
    protected void onWork() {
    }

}
