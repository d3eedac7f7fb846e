/*
 * Lists a camera's recording plans, read from the camera over the device SDK on open and on each
 * pull-to-refresh. The right action-bar button toggles edit mode and relabels itself between edit
 * and done. The adapter calls onDelete with a position and its list. onDelete sends the plans
 * minus that one back to the camera and updates mPlans only after the camera accepts. All SDK
 * calls run on the io scheduler and return on the main thread, where they close the dialog.
 */
package com.velravik.video.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.app.CVMOREHOME.R;
import com.app.owon.base.WizardActionBarActivity;
import com.app.owon.dialog.ToastUtil2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.CmdDeviceInfo;
import com.velravik.sdk.device.bean.RecordPlan;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.GetRecordPlanRequest;
import com.velravik.sdk.device.service.request.SetRecordPlanRequest;
import com.velravik.sdk.device.service.response.GetRecordPlanResponse;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.video.adapter.VelravikVideoScheduleListAdapter;

import java.util.ArrayList;

import owon.sdk.entity.ResponseBean;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * A camera's recording schedules (extra "deviceid"), read from the camera; in edit mode a row can
 * be deleted, which writes the remaining plans back to the camera.
 */
public class VelravikVideoScheduleActivity extends WizardActionBarActivity {
    private String mDeviceId;
    private PullToRefreshListView mPullListView;
    private VelravikVideoScheduleListAdapter mAdapter;
    private final ArrayList<RecordPlan> mPlans = new ArrayList<RecordPlan>();
    /**
     * Edit-mode flag flipped by the right action-bar button.
     */
    private boolean mEditing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the id is set by the time the base class builds the
        // screen.
        mDeviceId = getIntent().getStringExtra("deviceid");
        super.onCreate(savedInstanceState);
        setLeftImageButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setActionBarRightButton(getString(R.string.text_edit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditing = !mEditing;
                // The adapter receives the negation of the new edit flag.
                mAdapter.setDelete(!mEditing);
                mAdapter.notifyDataSetChanged();
                // The same listener is re-registered with the label for the new state.
                setActionBarRightButton(getString(mEditing ? R.string.text_done : R.string.text_edit), this);
            }
        });
        loadPlans();
    }

    @Override
    public View setMainContainer() {
        View view = LayoutInflater.from(this).inflate(R.layout.z_video_schedule_list_layout_content, null);
        setActionBarTitle(getString(R.string.velravik_schedule_title));
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listview);
        // Only pulling down from the top triggers a reload.
        mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPlans();
            }
        });
        // The adapter is built with the same mPlans instance, which the callbacks refill in place.
        mAdapter = new VelravikVideoScheduleListAdapter(this, mPlans, true);
        mPullListView.getRefreshableView().setAdapter(mAdapter);
        return view;
    }

    /**
     * Uses the cached device's command info when present; otherwise it builds one from the bare id
     * with null for the second argument.
     */
    private CmdDeviceInfo cmdInfo() {
        Device device = DeviceCache.getInstance().getDevice(mDeviceId);
        return device != null ? device.getCmdDeviceInfo() : new CmdDeviceInfo(mDeviceId, null);
    }

    private void loadPlans() {
        showMyDialog();
        GetRecordPlanRequest request = new GetRecordPlanRequest();
        // The same channel number, 1, is used for reading and writing plans.
        request.setCh_no(1);
        Velravik.get().getDeviceSdk().command().getRecordPlan(cmdInfo(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetRecordPlanResponse>() {
                    @Override
                    public void call(GetRecordPlanResponse response) {
                        disMissMyDialog();
                        // The refresh indicator is stopped on both success and failure, so it
                        // never stays spinning after a pull.
                        mPullListView.onRefreshComplete();
                        mPlans.clear();
                        // A null plan list leaves the screen empty.
                        if (response.getPlans() != null) {
                            mPlans.addAll(response.getPlans());
                        }
                        mAdapter.setmVideoPlanList(mPlans);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        disMissMyDialog();
                        mPullListView.onRefreshComplete();
                        ToastUtil2.show(VelravikVideoScheduleActivity.this, String.valueOf(throwable.getMessage()));
                    }
                });
    }

    /** The adapter's delete: the plans without the one at position go back to the camera. */
    public void onDelete(int position, ArrayList<RecordPlan> list) {
        // Works on a copy, so the list the adapter passed in is left untouched; position must be
        // in range or remove throws IndexOutOfBoundsException.
        final ArrayList<RecordPlan> remaining = new ArrayList<RecordPlan>(list);
        // With plans A, B, C, deleting position 1 sends A and C.
        remaining.remove(position);
        SetRecordPlanRequest request = new SetRecordPlanRequest();
        request.setCh_no(1);
        // The full remaining list is sent in one request, not just the deleted entry.
        request.setPlans(remaining);
        showMyDialog();
        Velravik.get().getDeviceSdk().command().setRecordPlan(cmdInfo(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse response) {
                        disMissMyDialog();
                        ToastUtil2.show(VelravikVideoScheduleActivity.this, R.string.delete_success);
                        // The local list changes only after the camera accepts; on failure mPlans
                        // and the screen keep the deleted plan.
                        mPlans.clear();
                        mPlans.addAll(remaining);
                        mAdapter.setmVideoPlanList(mPlans);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        disMissMyDialog();
                        ToastUtil2.show(VelravikVideoScheduleActivity.this, R.string.delete_fail);
                    }
                });
    }

    /**
     * This screen takes no action on base-class messages.
     */
    @Override
    public void getMessage(ResponseBean msg) {
    }
}
