/*
 * Answer of the categories call; Gson fills categories from the JSON key of that name, or leaves
 * it null when the key is absent.
 */
package com.tallafen.mygroups.response;

import com.tallafen.mygroups.model.CategoryModel;

import java.util.ArrayList;

public class CategoryResponse extends BaseResponse {

    private ArrayList<CategoryModel> categories;

    public ArrayList<CategoryModel> getCategoryModels() {
        return categories;
    }
}
