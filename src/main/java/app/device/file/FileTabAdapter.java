/*
 * Gives a ViewPager2 a fixed list of fragments built beforehand. The page count is the list size,
 * and each position returns the list's fragment at that index.
 */
package app.device.file;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public final class FileTabAdapter extends FragmentStateAdapter {
    private final List<Fragment> fragments;

    public FileTabAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, List<? extends Fragment> fragments) {
        super(fragmentManager, lifecycle);
        // The unchecked cast lets callers pass a list of any Fragment subtype.
        this.fragments = (List<Fragment>) fragments;
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

}
