package com.tallafen.mygroups.retrofit;

import com.tallafen.mygroups.response.BaseResponse;
import com.tallafen.mygroups.response.CategoryResponse;
import com.tallafen.mygroups.response.GroupRespons;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The server's calls; every request is sent as form fields.
 */
public interface ApiInterface {

    /**
     * The only GET call, and it sends no fields.
     */
    @GET("categories")
    Call<CategoryResponse> getCategoryList();

    /**
     * The map's entries are sent URL-encoded as form fields; a null key or value in the map makes
     * Retrofit throw.
     */
    @FormUrlEncoded
    @POST("add_group")
    Call<BaseResponse> addGroup(@FieldMap Map<String, String> map);

    /**
     * Groups matching every field sent: category_id, group_type, added_by, and search (a word the
     * title holds); newest first.
     */
    @FormUrlEncoded
    @POST("groups")
    Call<GroupRespons> getGroups(@FieldMap Map<String, String> map);

    /**
     * Sent with the group_id of the group being joined.
     */
    @FormUrlEncoded
    @POST("update_click")
    Call<BaseResponse> updateClick(@FieldMap Map<String, String> map);
}
