/*
 * Base list screen. onCreate wires the views and the search icon, then calls setUpList, which
 * subclasses override to set the title and choose the form fields. networkGroupList posts those
 * fields to the groups call and passes whatever comes back to showGroups, which switches between
 * the list and the empty-state frame. The fields are protected so that MyGroupsActivity and
 * SearchActivty can reuse this request path with their own fields.
 */
package com.tallafen.mygroups.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tallafen.mygroups.R;
import com.tallafen.mygroups.adapter.GroupListAdapter;
import com.tallafen.mygroups.model.GroupModel;
import com.tallafen.mygroups.response.GroupRespons;
import com.tallafen.mygroups.retrofit.ApiClient;
import com.tallafen.mygroups.retrofit.ApiInterface;
import com.tallafen.mygroups.utils.CommonUtils;
import com.tallafen.mygroups.utils.ConnectionDetector;
import com.tallafen.mygroups.utils.ConstantUtils;
import com.tallafen.mygroups.utils.ExceptionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the newest groups of the required "group_type" extra across all categories.
 * MyGroupsActivity and SearchActivty are this list screen asking the server with other fields.
 */
public class RecentGroupsActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before setUpList runs, so the overrides and the network callbacks can
     * use it as the Context for toasts, dialogs and the adapter.
     */
    protected Activity context;
    protected TextView tv_toolbar_title;
    private RecyclerView rv_watsapp;
    /**
     * Shown in place of rv_watsapp whenever showGroups gets no groups; after each answer exactly
     * one of the two is visible.
     */
    private FrameLayout frame_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups);
        context = this;
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        frame_no_data = findViewById(R.id.frame_no_data);
        rv_watsapp = findViewById(R.id.rv_watsapp);
        // The list needs a layout manager before an adapter's rows can be laid out.
        rv_watsapp.setLayoutManager(new LinearLayoutManager(context));
        findViewById(R.id.im_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SearchActivty.class));
            }
        });
        // Runs last, after every view field is assigned, because the overrides read
        // tv_toolbar_title and call findViewById on the inflated layout.
        setUpList();
    }

    /**
     * Titles the screen and asks for its groups.
     */
    protected void setUpList() {
        // The "group_type" extra must be present: a null extras bundle or a null value throws
        // here. Any value other than "2" gets the WhatsApp title.
        String group_type = getIntent().getExtras().getString("group_type");
        tv_toolbar_title.setText(group_type.contentEquals("2") ? "Latest Telegram Groups" : "Latest WhatsApp Groups");
        Map<String, String> map = new HashMap<>();
        map.put("group_type", group_type);
        networkGroupList(map);
    }

    /**
     * Shows the server's groups for these fields; no groups, an error or a failure show the
     * empty-state frame instead.
     */
    protected void networkGroupList(Map<String, String> map) {
        // Offline, only a toast is shown: no request is sent and the list views keep their current
        // state.
        if (!ConnectionDetector.isInternetConnected(context)) {
            CommonUtils.showToast(context, getString(R.string.no_internet));
            return;
        }
        // The dialog cannot be cancelled, so it blocks the screen until the answer or the failure
        // dismisses it.
        final ProgressDialog progressDialog = CommonUtils.showProgressDialog(context, "Loading");
        // getClient hands back a Retrofit rebuilt if BASE_URL has changed, so a new address takes
        // effect on the next call.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // enqueue sends the request off the main thread; on Android, Retrofit delivers both
        // callbacks on the main thread, so they may touch the views.
        apiService.getGroups(map).enqueue(new Callback<GroupRespons>() {
            @Override
            public void onResponse(Call<GroupRespons> call, Response<GroupRespons> response) {
                CommonUtils.cancelProgressDialog(progressDialog);
                // Retrofit gives a null body for a non-2xx answer, which is treated as a server
                // error here.
                GroupRespons body = response.body();
                ArrayList<GroupModel> groups = null;
                if (body == null) {
                    CommonUtils.showToast(context, getString(R.string.er_server));
                } else if (body.getCode().contentEquals(ConstantUtils.SUCESS_CODE)) {
                    groups = body.getGroupModels();
                } else {
                    CommonUtils.showToast(context, body.getMessage());
                }
                // All three branches end here, so an error also hides any list shown by an earlier
                // call.
                showGroups(groups);
            }

            @Override
            public void onFailure(Call<GroupRespons> call, Throwable t) {
                // Transport errors and JSON that Gson cannot read both arrive here; they show the
                // empty frame without a toast.
                CommonUtils.cancelProgressDialog(progressDialog);
                showGroups(null);
            }
        });
    }

    private void showGroups(ArrayList<GroupModel> groups) {
        // A null list (error, or an answer without a groups key) and an empty list are handled the
        // same way.
        boolean empty = groups == null || groups.isEmpty();
        rv_watsapp.setVisibility(empty ? View.GONE : View.VISIBLE);
        frame_no_data.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (!empty) {
            // A new adapter is built for each non-empty answer; on an empty answer the old adapter
            // stays attached but hidden.
            rv_watsapp.setAdapter(new GroupListAdapter(context, groups));
        }
    }
}
