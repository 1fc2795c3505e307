package com.tallafen.mygroups.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallafen.mygroups.R;
import com.tallafen.mygroups.model.GroupModel;
import com.tallafen.mygroups.response.BaseResponse;
import com.tallafen.mygroups.retrofit.ApiClient;
import com.tallafen.mygroups.retrofit.ApiInterface;
import com.tallafen.mygroups.utils.CommonUtils;
import com.tallafen.mygroups.utils.ConnectionDetector;
import com.tallafen.mygroups.utils.ConstantUtils;
import com.tallafen.mygroups.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupHolder> {

    private Context context;
    /**
     * Kept by reference, and onBindViewHolder writes normalized links back into these models, so
     * the caller's list sees the change.
     */
    private ArrayList<GroupModel> arrayList;

    public GroupListAdapter(Context context, ArrayList<GroupModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_groups, viewGroup, false);
        return new GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int i) {

        // The position indexes the list directly and must stay below getItemCount.
        GroupModel groupModel = arrayList.get(i);

        if (groupModel != null) {

            String createDate = groupModel.getCreated_at();

            String clicks = groupModel.getClicks();

            // For example, "12" shows "Users Clicked: 12", and "0" hides the label. A null count
            // leaves the visibility and text from whichever row this holder showed before.
            if (clicks != null) {
                if (clicks.contentEquals("0")) {
                    holder.tv_clicks.setVisibility(View.GONE);
                } else {
                    holder.tv_clicks.setVisibility(View.VISIBLE);
                    holder.tv_clicks.setText("Users Clicked: " + clicks);
                }
            }

            if (createDate != null) {
                // The difference is worked out from the raw creation string, and getTimeAgo
                // receives both that difference and the original string to build the label.
                String differenceTime = TimeUtil.findDifference(createDate);
                String timeAgo = TimeUtil.getTimeAgo(differenceTime, createDate);
                holder.tv_time.setText(timeAgo);
            } else {
                holder.tv_time.setText("");
            }

            if (groupModel.getGroup_link() != null) {
                if (!groupModel.getGroup_link().startsWith("https://")) {
                    groupModel.setGroup_link("https://" + groupModel.getGroup_link().replaceFirst("^http://", ""));
                }
            }

            // Captured as final so both click listeners use the link normalized on this bind.
            final String url = groupModel.getGroup_link();

            String title = groupModel.getGroup_title();

            if (title != null) {
                holder.tv_name.setText(title);
            } else {
                holder.tv_name.setText("");
            }

            final String type = groupModel.getGroup_type();

            // A null type, or any value other than "1" or "2", leaves im_group showing the icon
            // from the previous row bound to this holder.
            if (type != null) {

                if (type.contentEquals("1")) {
                    holder.im_group.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wats));
                } else if (type.contentEquals("2")) {
                    holder.im_group.setImageDrawable(context.getResources().getDrawable(R.drawable.im_gray_tl));
                }

            }

            // The click report runs first but only enqueues a request, so opening the link below
            // runs right away.
            holder.btn_join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Errors from the connectivity check or from building the request are printed
                    // and do not stop the link from opening.
                    try {
                        if (ConnectionDetector.isInternetConnected(context)) {
                            networkUpdateClick(groupModel.getGroup_id());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (url != null) {

                        try {
                            if (type.contentEquals("1")) {
                                if (url.contains("https://chat.whatsapp.com/")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    intent.setPackage("com.whatsapp");
                                    context.startActivity(intent);
                                }
                            } else if (type.contentEquals("2")) {
                                if (url.contains("https://t.me/")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    intent.setPackage("org.telegram");
                                    context.startActivity(intent);
                                }
                            }

                        } catch (Exception e) {
                            // If no activity handles the package-bound intent, only t.me links
                            // fall back to an intent with no package set, so the system can choose
                            // any handler. Any other error message is shown as a toast.
                            if (e.getLocalizedMessage().contains("No Activity found")) {
                                if (url.contains("https://t.me/")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    context.startActivity(intent);
                                }
                            } else {
                                CommonUtils.showToast(context, e.getLocalizedMessage());
                            }
                        }
                    }

                }
            });


            // Tapping anywhere on the row repeats the button's sequence: report the click, then
            // open the link for the group's type.
            holder.ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if (ConnectionDetector.isInternetConnected(context)) {
                            networkUpdateClick(groupModel.getGroup_id());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (url != null) {

                        try {
                            if (type.contentEquals("1")) {
                                if (url.contains("https://chat.whatsapp.com/")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    intent.setPackage("com.whatsapp");
                                    context.startActivity(intent);
                                }
                            } else if (type.contentEquals("2")) {
                                if (url.contains("https://t.me/")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    intent.setPackage("org.telegram");
                                    context.startActivity(intent);
                                }
                            }

                        } catch (Exception e) {
                            // This is the same fallback the join button uses. A t.me link reopens
                            // without a package restriction, and other errors appear as a toast.
                            if (e.getLocalizedMessage().contains("No Activity found")) {
                                if (url.contains("https://t.me/")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    context.startActivity(intent);
                                }
                            } else {
                                CommonUtils.showToast(context, e.getLocalizedMessage());
                            }
                        }

                    }

                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class GroupHolder extends RecyclerView.ViewHolder {

        CardView cv_parent;
        TextView tv_time, tv_name, tv_clicks;
        LinearLayout ll_parent;
        ImageView im_group;
        Button btn_join;

        public GroupHolder(@NonNull View itemView) {
            super(itemView);
            cv_parent = itemView.findViewById(R.id.cv_parent);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_parent = itemView.findViewById(R.id.ll_parent);
            im_group = itemView.findViewById(R.id.im_group);
            btn_join = itemView.findViewById(R.id.btn_join);
            tv_clicks = itemView.findViewById(R.id.tv_clicks);
        }
    }


    /**
     * Sends the group id and this device's id to updateClick. The request is queued
     * asynchronously, so the caller returns at once.
     */
    private void networkUpdateClick(String group_id) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> body = new HashMap<>();
        body.put("group_id", group_id);
        try {
            // If the device id cannot be read, the key is left out and the request still goes out
            // with only group_id.
            body.put("added_by", CommonUtils.getDeviceId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<BaseResponse> responseCall = apiService.updateClick(body);
        responseCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Only HTTP 200 responses are read. The code and message are retrieved, but
                // nothing in the adapter or its rows changes as a result.
                if (response.code() == 200) {
                    if (response != null) {
                        String code = response.body().getCode();
                        response.body().getMessage();
                        code.contentEquals(ConstantUtils.SUCESS_CODE);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

            }
        });
    }
}
