/*
 * Presents information about one app in seven labelled tabs: basic, permissions, activities,
 * services, receivers, providers and directories. The tabs drive a ViewPager backed by
 * AppInfoPagerAdapter. SetView inflates the layout, publishes the instance through the static
 * app_details_activity field and raises the shared EUGeneralHelper.is_show_open_ad flag. It then
 * builds the toolbar before the tabs. Tabs and pager are linked in both directions, so a swipe
 * moves the selected tab and a tap moves the page. Each onResume requests a banner into ad_layout,
 * and leaving by back or the up arrow clears is_show_open_ad and finishes with no transition
 * animation.
 */
package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talverel.dev.softwareupdate.adapter.AppInfoPagerAdapter;
import com.talverel.dev.softwareupdate.appads.AdNetworkClass;

public class AppDetailsActivity extends AppCompatActivity {
    ViewPager view_pager;
    TabLayout tab_layout;
    /**
     * Static handle that lets other code reach the running screen; it is assigned in SetView and
     * never cleared here.
     */
    public static Activity app_details_activity;
    AppInfoPagerAdapter tab_pager_adapter;
    Animation push_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_app_details);
        app_details_activity = this;
        // Shared flag held true while this screen is open; BackScreen sets it back to false on the
        // way out.
        EUGeneralHelper.is_show_open_ad = true;

        push_animation = AnimationUtils.loadAnimation(AppDetailsActivity.this, R.anim.buttonpush);

        SetToolbar();
        SetupActionbarTab();
    }

    private void SetupActionbarTab() {
        tab_layout = findViewById(R.id.app_tools_tab_layout);

        // Tabs are matched to pages by position only, so this order must match the page order of
        // AppInfoPagerAdapter. For example, tapping the third tab (position 2) shows page 2.
        tab_layout.addTab(tab_layout.newTab().setText(getResources().getString(R.string.lbl_basic)));
        tab_layout.addTab(tab_layout.newTab().setText(getResources().getString(R.string.lbl_permissions)));
        tab_layout.addTab(tab_layout.newTab().setText(getResources().getString(R.string.lbl_activities)));
        tab_layout.addTab(tab_layout.newTab().setText(getResources().getString(R.string.lbl_services)));
        tab_layout.addTab(tab_layout.newTab().setText(getResources().getString(R.string.lbl_receivers)));
        tab_layout.addTab(tab_layout.newTab().setText(getResources().getString(R.string.lbl_providers)));
        tab_layout.addTab(tab_layout.newTab().setText(getResources().getString(R.string.lbl_directories)));
        tab_layout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Scrollable mode lets the seven labels run past the screen width instead of being
        // squeezed into it.
        tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);

        view_pager = findViewById(R.id.app_tools_pager_list);
        // The pager takes its titles and page count from AppConstants, not from the tabs added
        // above. Adding or removing a tab therefore means changing AppConstants too.
        tab_pager_adapter = new AppInfoPagerAdapter(getSupportFragmentManager(), AppConstants.array_app_info_tabs_title, AppConstants.app_info_total_tabs);
        view_pager.setAdapter(tab_pager_adapter);
        // Pager-to-tab direction: a swipe selects the matching tab.
        view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab-to-pager direction: a tap moves the pager to the same position. Any
                // exception is printed and swallowed, so a bad position never crashes the screen.
                try {
                    view_pager.setCurrentItem(tab.getPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        view_pager.setOffscreenPageLimit(0);
    }

    private void SetToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar_actionbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        // Falls back to the generic header when no app name was stored.
        if (AppConstants.selected_app_name.length() > 0) {
            toolbar_title.setText(AppConstants.selected_app_name);
        } else {
            toolbar_title.setText(getResources().getString(R.string.lbl_header_app_info));
        }
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        // The title is shown through the custom toolbar_title view, so the built-in action bar
        // title is hidden to avoid showing it twice.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow is treated as back, so it runs the same flag cleanup and finish.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a banner is requested again each time the user returns to this
        // screen.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(AppDetailsActivity.this, (RelativeLayout) findViewById(R.id.ad_layout));
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then BackScreen clears the flag and suppresses the
        // exit animation.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = false;
        finish();
        overridePendingTransition(0, 0);
    }

}
