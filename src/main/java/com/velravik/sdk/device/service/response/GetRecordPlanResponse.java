/*
 * Reply to getRecordPlan: ret_code plus the list of RecordPlan entries, the same shape that
 * setRecordPlan sends back.
 */
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.bean.RecordPlan;
import com.velravik.sdk.device.service.BaseCmdResponse;
import java.util.List;

public class GetRecordPlanResponse extends BaseCmdResponse {
    private List<RecordPlan> plans;

    public List<RecordPlan> getPlans() {
        return plans;
    }

    public void setPlans(List<RecordPlan> plans) {
        this.plans = plans;
    }

}
