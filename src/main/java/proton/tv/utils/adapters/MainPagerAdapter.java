/*
 * Pager adapter for three fixed pages: categories, tops and favorites, in that order. All three
 * fragments are created up front, and getItem returns them by index. It also tracks which fragment
 * the pager last made primary.
 */
package proton.tv.utils.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import proton.tv.fragments.CategoriesFragment;
import proton.tv.fragments.FavoritesFragment;
import proton.tv.fragments.TopsFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private Fragment currentFragment;
    private int currentPosition = -1;

    public MainPagerAdapter(FragmentManager fragmentManager){
        super(fragmentManager);
        fragments.add(0, new CategoriesFragment());
        fragments.add(1, new TopsFragment());
        fragments.add(2, new FavoritesFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // A new page is recorded only when both the position and the fragment differ from the last
        // ones; currentPosition starts at -1 and currentFragment at null, so the first call
        // records.
        if (currentPosition != position && getCurrentFragment() != object) {
            currentPosition = position;
            currentFragment = (Fragment)object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment(){
        return currentFragment;
    }
}
