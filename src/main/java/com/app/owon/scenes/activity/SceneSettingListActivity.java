/*
 * Shows a scene's devices from the list passed in the intent. The edit button toggles the
 * adapter's edit mode. Save sends the scene id and the whole list through Presenter and waits for
 * reply sequence 1181. setSSDIBeanList only replaces the field; the rows change once
 * updateSceneDeviceList hands the list to the adapter. mIsChangedFlag marks unsaved edits and is
 * cleared only by a successful save reply.
 */
package com.app.owon.scenes.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.app.CVMOREHOME.R;
import com.app.owon.adapter.SceneSettingListAdapter;
import com.app.owon.base.WizardActionBarActivity;
import com.app.owon.dialog.ToastUtil2;

import java.util.ArrayList;

import owon.sdk.entity.BaseBean;
import owon.sdk.entity.ResponseBean;
import owon.sdk.entity.SceneSettingDeviceInfoBean;
import owon.sdk.util.JsonUtil;
import owon.sdk.util.Presenter;
import owon.sdk.util.TagUtils;

/**
 * Scene editor: one row per device of the scene (SceneSettingListAdapter), an edit mode in which
 * disconnected devices can be removed, and save, which sends the scene to the gateway.
 */
public class SceneSettingListActivity extends WizardActionBarActivity {
    public static final String SCENE_ID_KEY = "sceneId";
    public static final String SCENE_NAME_KEY = "sceneName";

    private ListView listView;
    private Button editBtn;
    private SceneSettingListAdapter adapter;
    private ArrayList<SceneSettingDeviceInfoBean> ssdiBeanList;
    private boolean mIsChangedFlag;
    private int sceneId;
    private Presenter presenter;

    @Override
    public View setMainContainer() {
        View view = View.inflate(this, R.layout.activity_scene_setting_list, null);
        listView = (ListView) view.findViewById(R.id.list_view);
        editBtn = (Button) view.findViewById(R.id.edit_btn);
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id gives 0, which save sends as it stands.
        sceneId = getIntent().getIntExtra(SCENE_ID_KEY, 0);
        String name = getIntent().getStringExtra(SCENE_NAME_KEY);
        setActionBarTitle(name == null ? "" : name);
        setLeftImageButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        presenter = new Presenter(this);
        // A missing extra becomes an empty list, so the adapter and saveScene never receive null.
        ssdiBeanList = (ArrayList<SceneSettingDeviceInfoBean>) getIntent().getSerializableExtra(SceneSettingListAdapter.SCENE_SETTING_LIST_KEY);
        if (ssdiBeanList == null) {
            ssdiBeanList = new ArrayList<SceneSettingDeviceInfoBean>();
        }
        adapter = new SceneSettingListAdapter(this, ssdiBeanList, false);
        listView.setAdapter(adapter);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is flipped first, so the label shows the new state; the redraw then
                // lets rows show or hide their edit controls.
                adapter.setEditMode(!adapter.isEditMode());
                editBtn.setText(adapter.isEditMode() ? R.string.text_done : R.string.text_edit);
                adapter.notifyDataSetChanged();
            }
        });
        setActionBarRightButton(getString(R.string.text_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until the 1181 reply reaches getMessage.
                showMyDialog();
                presenter.saveScene(sceneId, ssdiBeanList);
            }
        });
    }

    /**
     * Replaces the field only; the adapter keeps its list until updateSceneDeviceList runs.
     */
    public void setSSDIBeanList(ArrayList<SceneSettingDeviceInfoBean> list) {
        ssdiBeanList = list;
    }

    public ArrayList<SceneSettingDeviceInfoBean> getSSDIBeanList() {
        return ssdiBeanList;
    }

    public void setmIsChangedFlag(boolean changed) {
        mIsChangedFlag = changed;
    }

    public boolean ismIsChangedFlag() {
        return mIsChangedFlag;
    }

    /** Redraws the rows from the scene's current list. */
    public void updateSceneDeviceList() {
        adapter.setDeviceList(ssdiBeanList);
        adapter.notifyDataSetChanged();
    }

    /** True when the scene's device at ieee/ep is disconnected (only those can be removed). */
    public boolean queryDeviceIsDisconnect(String ieee, int ep) {
        for (SceneSettingDeviceInfoBean bean : ssdiBeanList) {
            // The IEEE address matches without regard to case and the endpoint must match too;
            // beans without an address are skipped, and the first match decides. A device not in
            // the list returns false, so it is treated as connected.
            if (bean.getIeee() != null && bean.getIeee().equalsIgnoreCase(ieee) && bean.getEp() == ep) {
                return !bean.isLinkStatus();
            }
        }
        return false;
    }

    /** The reply to saving the scene (1181) carries its result. */
    @Override
    public void getMessage(ResponseBean msg) {
        if (msg.getSequence() != 1181) {
            return;
        }
        disMissMyDialog();
        // The reply's result field decides. A failed save leaves mIsChangedFlag set, so the edits
        // still count as unsaved.
        if (JsonUtil.fromJson(TagUtils.getString(msg.getContent()), BaseBean.class).isResult()) {
            mIsChangedFlag = false;
            ToastUtil2.showToast(this, R.string.save_success);
        } else {
            ToastUtil2.showToast(this, R.string.save_fail);
        }
    }
}
