/*
 * Home screen: a TabLayout over a ViewPager whose three pages are the Manga, Manhwa and Manhua
 * list fragments. The pager uses the child fragment manager so the pages belong to this fragment.
 */
package com.telvavio.appkomikindonew.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.fragment.FragmentManga;
import com.telvavio.appkomikindonew.fragment.FragmentManhua;
import com.telvavio.appkomikindonew.fragment.FragmentManhwa;

/**
 * Hosts the three comic-type list pages under tabs.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ViewPager viewPager = view.findViewById(R.id.home_viewpager);
        TabLayout tabLayout = view.findViewById(R.id.home_tabs);
        // With three pages, a limit of 2 keeps the other two pages alive from any tab. For
        // example, on page 0, pages 1 and 2 are kept, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager()));
        // The tabs are created from the adapter's getCount and getPageTitle, so both must match
        // the pages.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    /** Builds each page fresh; titles come from strings_home.xml. */
    private class HomePagerAdapter extends FragmentPagerAdapter {
        HomePagerAdapter(FragmentManager fm) {
            // Only the visible page reaches RESUMED; the kept offscreen pages stay at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The fragment manager calls getItem only when it has no fragment for a position yet.
            // Position 0 and any unexpected index fall to the Manga page.
            switch (position) {
                case 1:
                    return new FragmentManhwa();
                case 2:
                    return new FragmentManhua();
                default:
                    return new FragmentManga();
            }
        }

        @Override
        public int getCount() {
            // This count must match the cases in getItem and getPageTitle: positions 0 to 2.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position mapping as getItem, so each tab label matches its
            // page.
            switch (position) {
                case 1:
                    return getString(R.string.home_tab_manhwa);
                case 2:
                    return getString(R.string.home_tab_manhua);
                default:
                    return getString(R.string.home_tab_manga);
            }
        }
    }
}
