/*
 * Binds a list of CategoryModel entries into row_categories cards, each showing the category name
 * and an icon loaded with Glide. Tapping a card opens GroupListActivity, passing the adapter's
 * group_type along with that row's category id and name as intent extras. CategoryHolder looks up
 * the card, image and text views once per inflated row. onBindViewHolder then refills those views
 * for each position, so a recycled holder shows the current row's data.
 */
package com.tallafen.mygroups.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallafen.mygroups.R;
import com.tallafen.mygroups.activities.GroupListActivity;
import com.tallafen.mygroups.model.CategoryModel;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryHolder> {

    private Context context;
    /**
     * Kept by reference, not copied, so getItemCount and onBindViewHolder always read the caller's
     * current list contents.
     */
    private ArrayList<CategoryModel> arrayList;
    /**
     * The same value goes into every launched GroupListActivity, so all rows of one adapter open
     * groups of the same type.
     */
    private String group_type;

    public CategoryListAdapter(Context context, ArrayList<CategoryModel> arrayList, String group_type) {
        this.context = context;
        this.arrayList = arrayList;
        this.group_type = group_type;
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_categories, viewGroup, false);

        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int i) {

        // The position comes from RecyclerView and indexes the list directly, so it stays below
        // the size reported by getItemCount.
        CategoryModel categoryModel = arrayList.get(i);

        // A null entry skips every step below, so a recycled holder keeps the previous row's name,
        // image and click listener.
        if (categoryModel != null) {

            // The listener is replaced on each bind, so the categoryModel it captured always
            // matches the row currently shown in this holder.
            holder.cv_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, GroupListActivity.class)
                    .putExtra("group_type", group_type)
                    .putExtra("category_id", categoryModel.getCategory_id())
                    .putExtra("category_name", categoryModel.getCategory_name()));
                }
            });

            String categoryName = categoryModel.getCategory_name();
            if (categoryName != null) {
                holder.tv_name.setText(categoryName);
            } else {
                // Setting empty text rather than skipping clears a name left over from an earlier
                // row on a recycled holder.
                holder.tv_name.setText("");
            }

            String icon = categoryModel.getIcon();
            // A null or empty icon skips the load and clears any earlier row's image on a recycled
            // holder.
            if (icon != null && !icon.contentEquals("")) {
                Glide.with(context).load(icon).into(holder.blurImageView);
            } else {
                Glide.with(context).clear(holder.blurImageView);
                // The placeholder colour resource is set after clear so the cell still shows a
                // filled background where no icon loaded.
                holder.blurImageView.setImageResource(R.color.placeholder);
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {

        CardView cv_parent;
        ImageView blurImageView;
        TextView tv_name;

        public CategoryHolder(@NonNull View itemView) {
            super(itemView);
            cv_parent = itemView.findViewById(R.id.cv_parent);
            blurImageView = itemView.findViewById(R.id.blurImageView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
