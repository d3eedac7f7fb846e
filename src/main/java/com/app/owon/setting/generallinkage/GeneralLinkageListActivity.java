/*
 * Shows the gateway's scene names and reloads them every time the activity resumes. onResume shows
 * a progress dialog and asks the Presenter for the list. The frame reply with sequence 1180
 * replaces both the names list and the scenes JSON array. The two are kept index-aligned, so a
 * tapped row position picks its scene object. The scene's devices are turned into beans and passed
 * to the scene editor together with its id and name. The layout's empty text shows while there are
 * no names.
 */
package com.app.owon.setting.generallinkage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.adapter.SceneSettingListAdapter;
import com.app.owon.base.WizardActionBarActivity;
import com.app.owon.scenes.activity.SceneSettingListActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import owon.sdk.entity.ResponseBean;
import owon.sdk.entity.SceneSettingDeviceInfoBean;
import owon.sdk.util.JsonUtil;
import owon.sdk.util.Presenter;
import owon.sdk.util.TagUtils;

/**
 * The gateway's scenes (general linkages). Tapping one opens the scene editor with the scene's
 * devices under SceneSettingListAdapter.SCENE_SETTING_LIST_KEY.
 */
public class GeneralLinkageListActivity extends WizardActionBarActivity {
    private ListView listView;
    private TextView emptyText;
    private Presenter presenter;
    private final ArrayList<String> names = new ArrayList<String>();
    /**
     * Starts empty, so a tap before the first reply finds no object and openScene returns at once.
     */
    private JSONArray scenes = new JSONArray();
    private ArrayAdapter<String> adapter;

    @Override
    public View setMainContainer() {
        View view = View.inflate(this, R.layout.activity_general_linkage_list, null);
        listView = (ListView) view.findViewById(R.id.list_view);
        emptyText = (TextView) view.findViewById(R.id.empty_tv);
        listView.setEmptyView(emptyText);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.text_general_linkage));
        setLeftImageButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        presenter = new Presenter(this);
        // The adapter wraps the names list itself, so the list is changed in place and then
        // notifyDataSetChanged is called.
        adapter = new ArrayAdapter<String>(this, R.layout.general_linkage_item, R.id.scene_name, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // optJSONObject returns null for a position outside the array, and openScene
                // ignores null.
                openScene(scenes.optJSONObject(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is closed only when the 1180 reply arrives, because getMessage returns early
        // for every other sequence.
        showMyDialog();
        presenter.querySceneList();
    }

    private void openScene(JSONObject scene) {
        if (scene == null) {
            return;
        }
        // Wrapping the parsed list in an ArrayList gives a Serializable list type for the intent
        // extra.
        ArrayList<SceneSettingDeviceInfoBean> devices = new ArrayList<SceneSettingDeviceInfoBean>(
                JsonUtil.fromJsonList(scene.optJSONArray("devices").toString(), SceneSettingDeviceInfoBean.class));
        Intent intent = new Intent(this, SceneSettingListActivity.class);
        // optInt gives 0 and optString gives an empty string when the key is missing.
        intent.putExtra(SceneSettingListActivity.SCENE_ID_KEY, scene.optInt("id"));
        intent.putExtra(SceneSettingListActivity.SCENE_NAME_KEY, scene.optString("name"));
        intent.putExtra(SceneSettingListAdapter.SCENE_SETTING_LIST_KEY, devices);
        startActivity(intent);
    }

    /** The scene list reply (1180) arrives as a frame: {"scenes":[{"id","name","devices":[..]}]}. */
    @Override
    public void getMessage(ResponseBean msg) {
        if (msg.getSequence() != 1180) {
            return;
        }
        disMissMyDialog();
        try {
            JSONObject reply = new JSONObject(TagUtils.getString(msg.getContent()));
            // A reply without "scenes" becomes an empty array, so the screen is cleared rather
            // than left showing the old scenes.
            scenes = reply.optJSONArray("scenes");
            if (scenes == null) {
                scenes = new JSONArray();
            }
            // Names are rebuilt in the same order as scenes, so a row position matches its index
            // in scenes.
            names.clear();
            for (int i = 0; i < scenes.length(); i++) {
                names.add(scenes.getJSONObject(i).optString("name"));
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
