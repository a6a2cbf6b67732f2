package com.talverel.dev.softwareupdate.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talverel.dev.softwareupdate.fragment.InstallAppsFragment;
import com.talverel.dev.softwareupdate.fragment.SystemAppsFragment;

/**
 * The state adapter may destroy and recreate fragments, so the two fragment fields only hold the
 * instance from the latest getItem call.
 */
public class AppsPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when this adapter is created
    /**
     * Must not exceed Titles.length, or getPageTitle throws for the extra positions.
     */
    int NumbOfTabs; // Store the number of tabs, this will also be passed when this adapter is created

    InstallAppsFragment install_apps_fragment;
    SystemAppsFragment system_apps_fragment;

    // Build a Constructor and assign the passed Values to the replicate variable
    public AppsPagerAdapter(FragmentManager  fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    // This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {
        // Only positions 0 and 1 have a fragment; a tab count above 2 makes getItem return null
        // for the rest.
        switch(position) {
            case 0 :
                install_apps_fragment = new InstallAppsFragment();
                return install_apps_fragment;

            case 1 :
                system_apps_fragment = new SystemAppsFragment();
                return system_apps_fragment;

            default:
                break;
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }
}
