/*
 * Lets the user submit a new group, made of a title, a link and a category, to the server.
 * onCreate reads the "group_type" extra, wires the search and help buttons, and requests the
 * category list, which fills the spinner. The spinner listener maps the chosen position back into
 * arrayList to set selected_category_id, and the submit button reads that value during validation.
 * networkAddGroup then posts the fields with a device identifier. On the server's success code it
 * opens MyGroupsActivity and closes this screen; both requests show a progress dialog that is
 * dismissed on response or failure.
 */
package com.tallafen.mygroups.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.tallafen.mygroups.R;
import com.tallafen.mygroups.model.CategoryModel;
import com.tallafen.mygroups.response.BaseResponse;
import com.tallafen.mygroups.response.CategoryResponse;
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

public class AddGroupActivity extends AppCompatActivity {

    private Context context;
    private TextView tv_toolbar_title,tv_hint;
    private EditText et_group_title, et_group_link;
    private Button btn_submit;
    private Spinner sp_category;
    /**
     * Holds the categories from the last successful list download, so spinner position p
     * corresponds to arrayList index p - 1; it is replaced wholesale in networkCategoryList.
     */
    private ArrayList<CategoryModel> arrayList;
    /**
     * "0" means no category is chosen, and submit refuses to send while it holds "0", which is
     * also the case until the list loads and the user picks an entry.
     */
    private String selected_category_id = "0";
    private AdView mAdView;
    private String group_type = "0";
    private ImageView im_search;
    private FloatingActionButton fab_help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);

        context = this;
        tv_hint =findViewById(R.id.tv_hint);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        im_search = findViewById(R.id.im_search);
        im_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SearchActivty.class));
            }
        });
        arrayList = new ArrayList<>();
        et_group_title = findViewById(R.id.et_group_title);
        et_group_link = findViewById(R.id.et_group_link);
        btn_submit = findViewById(R.id.btn_submit);
        Bundle bundle = getIntent().getExtras();
        // The extra must be present; CategorySelectActivity and GroupListActivity start this
        // screen with "1" or "2".
        group_type = bundle.getString("group_type");
        if (group_type.contentEquals("2")){
            tv_hint.setVisibility(View.VISIBLE);
            tv_hint.setText("https://t.me/xxxxxxx");
        }else{
            tv_hint.setVisibility(View.VISIBLE);
        }
        fab_help = findViewById(R.id.fab_help);

        fab_help.setImageBitmap(CommonUtils.textAsBitmap("HELP", 40, Color.WHITE));
        fab_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a pre-filled help request through ACTION_VIEW, so whichever installed app
                // handles this URL takes over.
                Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=910000000000&text=Hi%2C%20i%20need%20a%20help%20in%20adding%20a%20group#");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Add new Group");
        sp_category = findViewById(R.id.sp_category);
        sp_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt entry prepended in networkCategoryList, so it maps back
                // to "0"; any other position p reads arrayList.get(p - 1), so position 3 selects
                // the third downloaded category.
                if (position == 0) {
                    selected_category_id = "0";
                } else {
                    selected_category_id = arrayList.get(position - 1).getCategory_id();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Checks run in this order: title, link, category, and then the link pattern of the type
        // (Telegram "2": https://t.me/, others: https://chat.whatsapp.com), so only the first
        // failing field shows an error.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = et_group_title.getText().toString();
                String link = et_group_link.getText().toString();
                if (title.contentEquals("")) {
                    et_group_title.setError(getString(R.string.et_error));
                } else if (link.contentEquals("")) {
                    et_group_link.setError(getString(R.string.et_error));
                } else if (selected_category_id.contentEquals("0")) {
                    CommonUtils.showToast(context, "Select Group Type");
                } else if (link.contains(group_type.contentEquals("2") ? "https://t.me/" : "https://chat.whatsapp.com")){
                    // Connectivity is checked again at submit time, since it may have changed
                    // after the category list was fetched.
                    if (ConnectionDetector.isInternetConnected(context)) {
                        networkAddGroup(title, link, selected_category_id,group_type);
                    } else {
                        CommonUtils.showToast(context, getString(R.string.no_internet));
                    }
                }else {
                    et_group_link.setError("Enter a valid link");
                }

            }
        });

        // The categories are fetched once, at creation; without a connection the spinner stays
        // empty and selected_category_id stays "0", so every submit stops at the category check.
        if (ConnectionDetector.isInternetConnected(context)) {
            networkCategoryList();
        } else {
            CommonUtils.showToast(context, getString(R.string.no_internet));
        }

    }


    /**
     * Wraps the labels in an ArrayAdapter using the platform's simple spinner layouts and sets it
     * on the spinner, replacing any earlier adapter.
     */
    private void setUpSpinner(Spinner spinner, String[] list) {

        ArrayAdapter<String> aa = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(aa);
    }

    /**
     * A result counts as success only when the HTTP status is 200 and the body's code equals
     * ConstantUtils.SUCESS_CODE. Any other body code shows the server's message, while a non-200
     * status or a transport failure shows the er_server string. The dialog is cancelled first in
     * every callback so it never outlives the request.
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
                            // arrayList is replaced before the spinner is rebuilt, so the
                            // selection listener indexes the same list that produced the labels.
                            arrayList = response.body().getCategoryModels();
                            // A null or empty list leaves the spinner untouched, with no message.
                            if (arrayList != null && arrayList.size() > 0) {
                                // first entry is the prompt, categories follow
                                String categories[] = new String[arrayList.size() + 1];
                                // For categories A and B the array becomes ["Select Group Category
                                // ", "A", "B"], which is length 3, one more than arrayList.
                                categories[0] = "Select Group Category ";
                                for (int i = 0; i < arrayList.size(); i++) {
                                    categories[i + 1] = arrayList.get(i).getCategory_name();
                                }
                                setUpSpinner(sp_category, categories);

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

    /**
     * Builds a form map with the keys title, group_type, link, category_id and added_by, then
     * posts it. If getDeviceId throws, the exception is printed and the request is still sent
     * without added_by.
     */
    private void networkAddGroup(String title, String link, String category_id,String group_type) {
        final ProgressDialog progressDialog = CommonUtils.showProgressDialog(context, "Loading");
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("group_type", group_type);
        map.put("link", link);
        map.put("category_id", category_id);
        try {
            map.put("added_by",CommonUtils.getDeviceId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<BaseResponse> call = apiService.addGroup(map);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                CommonUtils.cancelProgressDialog(progressDialog);
                int status_code = response.code();
                if (status_code == 200) {
                    if (response != null) {
                        String status = response.body().getCode();
                        String message = response.body().getMessage();
                        if (status.contentEquals(ConstantUtils.SUCESS_CODE)) {
                            CommonUtils.showToast(context, message);
                            // On success the user lands on MyGroupsActivity, and finish() removes
                            // this form from the back stack, so Back does not return to the
                            // filled-in fields.
                            startActivity(new Intent(context, MyGroupsActivity.class));
                            finish();
                        } else {
                            // On a non-success code the server's message is shown and the form
                            // stays open with its input, so the user can correct it and submit
                            // again.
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
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                CommonUtils.cancelProgressDialog(progressDialog);
                CommonUtils.showToast(context, getString(R.string.er_server));
            }
        });


    }


}
