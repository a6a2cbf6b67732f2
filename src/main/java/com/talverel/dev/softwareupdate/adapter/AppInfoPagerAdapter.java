/*
 * Supplies the pages of the per-app information view pager: basic info, permissions, activities,
 * services, receivers, providers and directories, at positions 0 through 6.
 * FragmentStatePagerAdapter calls getItem whenever it needs a new fragment for a position, and it
 * can destroy off-screen pages and keep only their saved state. Titles and page count are supplied
 * by the caller. getPageTitle indexes titles, and getCount reports no_of_tabs as given.
 */
package com.talverel.dev.softwareupdate.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talverel.dev.softwareupdate.fragment.AppActivitiesFragment;
import com.talverel.dev.softwareupdate.fragment.AppPermissionsFragment;
import com.talverel.dev.softwareupdate.fragment.AppProvidersFragment;
import com.talverel.dev.softwareupdate.fragment.AppReceiversFragment;
import com.talverel.dev.softwareupdate.fragment.AppServicesFragment;
import com.talverel.dev.softwareupdate.fragment.BasicInfoFragment;
import com.talverel.dev.softwareupdate.fragment.DirectoriesFragment;

public class AppInfoPagerAdapter extends FragmentStatePagerAdapter
{
    /**
     * Must have at least no_of_tabs entries, or getPageTitle throws ArrayIndexOutOfBoundsException
     * for the last pages.
     */
    CharSequence[] titles;
    /**
     * Expected to be at most 7, because getItem builds fragments only for positions 0 to 6.
     */
    int no_of_tabs;

    /**
     * Each field holds the fragment most recently created for its page. Because the state adapter
     * may recreate pages, these references can point to fragments that are no longer shown.
     */
    BasicInfoFragment basic_details_fragment;
    AppPermissionsFragment permissions_fragment;
    AppActivitiesFragment activities_fragment;
    AppServicesFragment services_fragment;
    AppReceiversFragment receivers_fragment;
    AppProvidersFragment providers_fragment;
    DirectoriesFragment directories_fragment;

    public AppInfoPagerAdapter(FragmentManager manager, CharSequence[] titles, int no_of_tabs)
    {
        // With this behavior, only the page currently selected is moved to RESUMED; neighbouring
        // pages the pager keeps alive stay at STARTED, so resume-time work runs only for the
        // visible tab.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        this.titles = titles;
        this.no_of_tabs = no_of_tabs;

    }


    @Override
    public Fragment getItem(int position)
    {
        // A fresh fragment is built on every call; any earlier instance for the same position is
        // not reused here. The page order in this switch has to match the order of titles.
        switch (position)
        {
            case 0:
            {
                basic_details_fragment = new BasicInfoFragment();
                return basic_details_fragment;
            }

            case 1:
            {
                permissions_fragment = new AppPermissionsFragment();
                return permissions_fragment;
            }

            case 2:
            {
                activities_fragment = new AppActivitiesFragment();
                return activities_fragment;
            }

            case 3:
            {
                services_fragment = new AppServicesFragment();
                return services_fragment;
            }

            case 4:
            {
                receivers_fragment = new AppReceiversFragment();
                return receivers_fragment;
            }

            case 5:
            {
                providers_fragment = new AppProvidersFragment();
                return providers_fragment;
            }

            case 6:
            {
                directories_fragment = new DirectoriesFragment();
                return directories_fragment;
            }
        }

        // Reached only for positions outside 0 to 6.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return titles[position];
    }

    @Override
    public int getCount()
    {
        return no_of_tabs;
    }
}
