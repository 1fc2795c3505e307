/*
 * Shows the server's group categories in a two-column grid and offers a way to start adding a
 * group. onCreate reads the "group_type" extra, sets up the RecyclerView and requests the category
 * list. On success it hands the list and the group type to a CategoryListAdapter. The add button
 * opens a dialog with two icons; each one starts AddGroupActivity with group_type "2" or "1" and
 * then dismisses the dialog through the shared alertDialog field.
 */
package com.tallafen.mygroups.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.tallafen.mygroups.R;
import com.tallafen.mygroups.adapter.CategoryListAdapter;
import com.tallafen.mygroups.model.CategoryModel;
import com.tallafen.mygroups.response.CategoryResponse;
import com.tallafen.mygroups.retrofit.ApiClient;
import com.tallafen.mygroups.retrofit.ApiInterface;
import com.tallafen.mygroups.utils.CommonUtils;
import com.tallafen.mygroups.utils.ConnectionDetector;
import com.tallafen.mygroups.utils.ConstantUtils;
import com.tallafen.mygroups.utils.ExceptionHandler;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategorySelectActivity extends AppCompatActivity {

    /**
     * Typed as Activity rather than Context because alertAddGroup needs getLayoutInflater().
     */
    private Activity context;
    private TextView tv_toolbar_title;
    private RecyclerView rv_categories;
    private ImageView im_search;
    private Button btn_add;
    private ArrayList<CategoryModel> arrayList;
    /**
     * Passed unchanged to CategoryListAdapter along with the category list.
     */
    private String group_type;
    /**
     * Assigned in alertAddGroup after the click listeners are built; those listeners read it only
     * when clicked, by which time create() has set it.
     */
    private AlertDialog alertDialog;
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_category_select);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        rv_categories = findViewById(R.id.rv_categories);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));


        im_search = findViewById(R.id.im_search);
        im_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SearchActivty.class));
            }
        });

        btn_add = findViewById(R.id.btn_add);
        Bundle bundle = getIntent().getExtras();
        group_type = bundle.getString("group_type");
        arrayList = new ArrayList<>();
        // Lays the categories out two per row.
        rv_categories.setLayoutManager(new GridLayoutManager(context, 2));
        tv_toolbar_title.setText("Select Group Category");
        callNetwork();

         btn_add.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 alertAddGroup();
             }
         });
    }

    /**
     * Checks connectivity once before requesting, with no retry; offline, the grid stays empty and
     * only a toast is shown.
     */
    private void callNetwork() {

        if (ConnectionDetector.isInternetConnected(context)) {
            networkCategoryList();
        } else {
            CommonUtils.showToast(context, getString(R.string.no_internet));
        }

    }

    private void alertAddGroup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        // Inflated with a null root because the dialog supplies the parent through setView.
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
        // Reassigned on each call, so the listeners of the newest dialog dismiss that dialog.
        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }


    /**
     * Uses the same success rule as the other screens: HTTP 200 together with a body code equal to
     * ConstantUtils.SUCESS_CODE. A null or empty list leaves the grid without an adapter and shows
     * no message, whereas other body codes show the server's message and failures show er_server.
     */
    private void networkCategoryList() {
        final ProgressDialog progressDialog = CommonUtils.showProgressDialog(context, "Loading");
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<CategoryResponse> call = apiService.getCategoryList();
        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                CommonUtils.cancelProgressDialog(progressDialog);
                int status_code = response.code();
                if (status_code == 200) {
                    if (response != null) {
                        String status = response.body().getCode();
                        String message = response.body().getMessage();
                        if (status.contentEquals(ConstantUtils.SUCESS_CODE)) {
                            arrayList = response.body().getCategoryModels();
                            if (arrayList != null && arrayList.size() > 0) {
                                CategoryListAdapter adapter = new CategoryListAdapter(context, arrayList,group_type);
                                rv_categories.setAdapter(adapter);
                            }
                        } else {
                            CommonUtils.showToast(context, message);
                        }
                    } else {
                        CommonUtils.showToast(context, getString(R.string.er_server));
                    }
                } else {
                    CommonUtils.showToast(context, getString(R.string.er_server));
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                CommonUtils.cancelProgressDialog(progressDialog);
                CommonUtils.showToast(context, getString(R.string.er_server));
            }
        });
    }
}
