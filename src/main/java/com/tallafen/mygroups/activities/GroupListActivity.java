/*
 * Lists the groups of one category and group type, fetched from the server, and switches between
 * the list and a no-data frame. onCreate reads the group_type, category_id and category_name
 * extras, builds the toolbar title, then calls callNetwork, which leads to networkGroupList
 * posting category_id and group_type. The latest button forwards group_type to
 * RecentGroupsActivity. The floating button opens the same two-choice dialog as
 * CategorySelectActivity, which starts AddGroupActivity with "2" or "1".
 */
package com.tallafen.mygroups.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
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

public class GroupListActivity extends AppCompatActivity {

    private Activity context;
    private ImageView im_search;
    private RecyclerView rv_watsapp;
    private TextView tv_toolbar_title;
    /**
     * category_id's "0" is what gets sent when no category_id extra is supplied; group_type is
     * always overwritten from the extras in onCreate.
     */
    private String category_id = "0", category_name = "",group_type="0";
    private FloatingActionButton fab_add;
    private AlertDialog alertDialog;
    private AdView mAdView;
    /**
     * Shown in place of the list whenever a request yields no groups or fails.
     */
    private FrameLayout frame_no_data;
    private Button btn_latest;
    private ArrayList<GroupModel> arrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wats_app_group_list);
        context = this;
        btn_latest = findViewById(R.id.btn_latest);

        btn_latest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // group_type is read when the button is clicked, so it carries the value set later
                // in onCreate.
                startActivity(new Intent(context,RecentGroupsActivity.class).putExtra("group_type",group_type));
            }
        });
        fab_add = findViewById(R.id.fab_add);
        frame_no_data = findViewById(R.id.frame_no_data);
        // Hidden at start so the no-data view does not appear before the first response.
        frame_no_data.setVisibility(View.GONE);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        // getDimension returns pixels, so the size is set in pixels and scaled only once.
        tv_toolbar_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_6sp));
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        im_search = findViewById(R.id.im_search);
        im_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SearchActivty.class));
            }
        });
        rv_watsapp = findViewById(R.id.rv_watsapp);
        rv_watsapp.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        Bundle bundle = getIntent().getExtras();
        group_type = bundle.getString("group_type");
        // If category_id is absent the "0" default is kept and sent.
        category_id = bundle.getString("category_id", category_id);
        category_name = bundle.getString("category_name");
        // For example, category_name "Sports" with type "2" gives "Sports - Telegram Groups",
        // while no category_name with type "1" gives "WhatsApp Groups".
        if (category_name != null) {
            if (group_type.contentEquals("2")){
                tv_toolbar_title.setText(category_name + " - Telegram Groups");
            }else{
                tv_toolbar_title.setText(category_name + " - WA Groups");
            }

        } else {
            if (group_type.contentEquals("2")){
                tv_toolbar_title.setText("Telegram Groups");
            }else {
                tv_toolbar_title.setText("WhatsApp Groups");
            }
        }
        arrayList = new ArrayList<>();

        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertAddGroup();
            }
        });
        callNetwork();
    }

    private void callNetwork() {

        if (ConnectionDetector.isInternetConnected(context)) {
            networkGroupList(category_id,group_type);
        } else {
            CommonUtils.showToast(context, getString(R.string.no_internet));
        }

    }


    /**
     * The parameters shadow the fields of the same name, and callNetwork passes exactly those
     * fields.
     */
    private void networkGroupList(String category_id,String group_type) {
        final ProgressDialog progressDialog = CommonUtils.showProgressDialog(context, "Loading");
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("category_id", category_id);
        map.put("group_type", group_type);
        Call<GroupRespons> call = apiService.getGroups(map);
        call.enqueue(new Callback<GroupRespons>() {
            @Override
            public void onResponse(Call<GroupRespons> call, Response<GroupRespons> response) {
                CommonUtils.cancelProgressDialog(progressDialog);
                int status_code = response.code();
                if (status_code == 200) {
                    if (response != null) {
                        String status = response.body().getCode();
                        String message = response.body().getMessage();
                        // Only a success code with at least one group shows the list, through a
                        // new GroupListAdapter. An empty or null list, another body code, or a
                        // non-200 status all hide the list and show frame_no_data; of these, the
                        // other body code adds the server's message and the non-200 status adds
                        // er_server.
                        if (status.contentEquals(ConstantUtils.SUCESS_CODE)) {
                            arrayList = response.body().getGroupModels();
                            if (arrayList != null) {
                                if (arrayList.size() > 0) {
                                    rv_watsapp.setVisibility(View.VISIBLE);
                                    frame_no_data.setVisibility(View.GONE);
                                    GroupListAdapter adapter = new GroupListAdapter(context, arrayList);
                                    rv_watsapp.setAdapter(adapter);
                                }else{
                                    rv_watsapp.setVisibility(View.GONE);
                                    frame_no_data.setVisibility(View.VISIBLE);
                                }
                            }else{
                                rv_watsapp.setVisibility(View.GONE);
                                frame_no_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            rv_watsapp.setVisibility(View.GONE);
                            frame_no_data.setVisibility(View.VISIBLE);
                            CommonUtils.showToast(context,message);
                        }
                    } else {
                        rv_watsapp.setVisibility(View.GONE);
                        frame_no_data.setVisibility(View.VISIBLE);
                        CommonUtils.showToast(context, getString(R.string.er_server));
                    }
                } else {
                    rv_watsapp.setVisibility(View.GONE);
                    frame_no_data.setVisibility(View.VISIBLE);
                    CommonUtils.showToast(context, getString(R.string.er_server));
                }
            }

            @Override
            public void onFailure(Call<GroupRespons> call, Throwable t) {
                // A transport failure shows the no-data frame and closes the dialog, but no toast.
                rv_watsapp.setVisibility(View.GONE);
                frame_no_data.setVisibility(View.VISIBLE);
                CommonUtils.cancelProgressDialog(progressDialog);
            }
        });

    }




    /**
     * Works the same as in CategorySelectActivity: each icon starts AddGroupActivity with its
     * group_type and then dismisses the dialog held in alertDialog, which is reassigned on every
     * call.
     */
    private void alertAddGroup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_selec, null);

        ImageView telegram = dialogView.findViewById(R.id.im_telegram);
        ImageView watsapp = dialogView.findViewById(R.id.im_watsapp);

        telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AddGroupActivity.class).putExtra("group_type","2"));
                alertDialog.dismiss();
            }
        });

        watsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(context, AddGroupActivity.class).putExtra("group_type","1"));
                alertDialog.dismiss();
            }
        });



        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }



}
