/*
 * Binds a list of installed-app records to rows of R.layout.row_all_apps for a RecyclerView, and
 * turns a tap on a row into either an uninstall request or a jump to the ApkInfo screen.
 * onCreateViewHolder inflates a row, and MenuItemViewHolder looks up its views once;
 * onBindViewHolder fills those views from the AllAppsClass at that position and installs the click
 * listener. The action a tap takes is read from the static HomePage.click at the moment of the
 * tap. Details reach ApkInfo through the static EUGeneralHelper.selected_package_info, which is
 * set just before the activity starts.
 */
package com.talverel.dev.softwareupdate.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.softwareupdate.EUGeneralHelper;
import com.talverel.dev.softwareupdate.HomePage;
import com.talverel.dev.softwareupdate.ApkInfo;
import com.talverel.dev.softwareupdate.R;
import com.talverel.dev.softwareupdate.classes.AllAppsClass;

import java.util.List;

public class AllAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final Context mContext;
    /**
     * Held by reference, not copied, so a caller that changes this list must tell the adapter with
     * a notify call. Every element must be an AllAppsClass, because onBindViewHolder casts it.
     */
    private final List<Object> mRecyclerViewItems;

    Animation push_animation;

    // Provide a constructor for adapter class
    // that takes the context as well as the array data of menu items
    public AllAppsAdapter(Context context, List<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;

        // Loading Push Animation
        push_animation = AnimationUtils.loadAnimation(mContext, R.anim.buttonpush);
    }

    /**
     * Starts ApkInfo with no extras, so it relies on EUGeneralHelper.selected_package_info already
     * holding the chosen package; that is why the click handler sets that field first.
     */
    private void ApkInfoScreen() {
        Intent info_screen = new Intent(mContext, ApkInfo.class);
        mContext.startActivity(info_screen);
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to RecyclerView's default, which gives every row type 0, so any holder can be
        // reused for any row.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position){

        // Here we use the information in the list we created
        // to define the views

        MenuItemViewHolder menuHolder = (MenuItemViewHolder) holder;
        // Final so the click listener below can capture this row's item. Each string field must be
        // non-null, because trim() is called on it.
        final AllAppsClass menu_item_data = (AllAppsClass) mRecyclerViewItems.get(position);

        String app_name = menu_item_data.app_name.trim();
        final String app_package = menu_item_data.app_package.trim();
        final String app_version = menu_item_data.app_version.trim();
        final String install_time = menu_item_data.install_time.trim();
        final String last_update_time = menu_item_data.last_update_time.trim();
        Drawable icon_drawable = menu_item_data.icon_drawable;

        menuHolder.img_icon.setImageDrawable(icon_drawable);
        menuHolder.txt_appName.setText(app_name);
        menuHolder.txt_appPackage.setText(app_package);
        menuHolder.txt_appVersion.setText(app_version);
        menuHolder.txt_installTime.setText(install_time);
        menuHolder.txt_lastUpdateTime.setText(last_update_time);

        menuHolder.rel_main_layout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // The same row tap either uninstalls or shows details, depending on the shared
                // HomePage.click value at the moment of the tap, not when the row was bound.
                if (HomePage.click == 3) {
                    // Builds a package: URI from the installed package name; for example,
                    // com.example.app gives package:com.example.app. ACTION_DELETE then asks the
                    // system to show its uninstall prompt for that package.
                    String packageURI = "package:" + menu_item_data.packageInfo.applicationInfo.packageName.toString();
                    Intent uninstall_intent = new Intent(Intent.ACTION_DELETE);
                    uninstall_intent.setData(Uri.parse(packageURI));
                    mContext.startActivity(uninstall_intent);

                } else {
                    // Must be set before ApkInfoScreen() runs, because the new screen reads the
                    // package from this shared static field.
                    EUGeneralHelper.selected_package_info = menu_item_data.packageInfo;
                    ApkInfoScreen();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Here we inflate the row layout.
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_apps, parent, false);

        return new MenuItemViewHolder(view);
    }

    // The ViewHolder class holds the view
    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rel_main_layout;
        ImageView img_icon;
        TextView txt_appName, txt_appPackage, txt_appVersion, txt_installTime, txt_lastUpdateTime;

        MenuItemViewHolder(View view) {
            super(view);
            rel_main_layout = (RelativeLayout) itemView.findViewById(R.id.app_row_rel_main);
            img_icon = (ImageView) itemView.findViewById(R.id.app_row_img_icon);
            txt_appName = (TextView) itemView.findViewById(R.id.app_row_txt_app_name);
            txt_appPackage = (TextView) itemView.findViewById(R.id.app_row_txt_app_package);
            txt_appVersion = (TextView) itemView.findViewById(R.id.app_row_txt_app_version);
            txt_installTime = (TextView) itemView.findViewById(R.id.app_row_txt_installed_date);
            txt_lastUpdateTime = (TextView) itemView.findViewById(R.id.app_row_txt_updated_date);
        }
    }
}
