/*
 * Supplies the fragments for a two-page place-search pager. Page 0 is always a new
 * IxraRiaTabFragment. Page 1 is the favorites fragment when opened from the menu, and the search
 * fragment otherwise. The page count comes from the constructor, and any position other than 0 or
 * 1 yields null.
 */
package com.tornevo.cytevia.adapters.newAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tornevo.cytevia.fragments.newFragments.FavoriteLocationTabFragment;
import com.tornevo.cytevia.fragments.newFragments.IxraRiaTabFragment;
import com.tornevo.cytevia.fragments.newFragments.SearchTabFragment;

public class NewSearchPlacePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * getCount returns this unchanged, so it should not exceed the two positions getItem handles.
     */
    int mNumOfTabs;

    boolean isCalledFromMenu;

    public NewSearchPlacePagerAdapter(FragmentManager fm, int NumOfTabs, boolean isCalledFromMenuTemp) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.isCalledFromMenu = isCalledFromMenuTemp;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // The pager calls getItem when it needs to create the fragment for a page, and a
                // new instance is made on each call.
                IxraRiaTabFragment tab1 = new IxraRiaTabFragment();
                return tab1;
            case 1:
                if (isCalledFromMenu) {
                    // The fragment comes from getInstance, not from a constructor.
                    FavoriteLocationTabFragment tab2 = FavoriteLocationTabFragment.getInstance();
                    return tab2;
                } else {
                    SearchTabFragment tab2 = SearchTabFragment.getInstance();
                    return tab2;
                }
            default:
                // Positions outside 0 and 1 get null, so mNumOfTabs above 2 would ask for pages
                // that have no fragment.
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
