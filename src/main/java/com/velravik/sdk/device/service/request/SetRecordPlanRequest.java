/*
 * Request for setRecordPlan holding the list of RecordPlan entries. setPlans keeps the caller's
 * list itself, so later changes to that list show through.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.bean.RecordPlan;
import com.velravik.sdk.device.service.BaseCmdRequest;
import java.util.List;

public class SetRecordPlanRequest extends BaseCmdRequest {
    private List<RecordPlan> plans;

    public List<RecordPlan> getPlans() {
        return plans;
    }

    public void setPlans(List<RecordPlan> plans) {
        this.plans = plans;
    }

}
