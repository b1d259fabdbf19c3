/*
 * Supplies a view pager with a fixed, caller-owned list of fragments: the list size is the page
 * count and each position returns its fragment.
 */
package app.draw.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class DrawPagerAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> fragments;

    public DrawPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws from List.get.
        return fragments.get(position);
    }
}
