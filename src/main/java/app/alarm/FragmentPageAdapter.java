/*
 * Feeds a fixed list of already built fragments to a ViewPager2, one page per list entry.
 * createFragment returns the stored instance at the position rather than building a new one, and
 * the page count is the size of the list.
 */
package app.alarm;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentPageAdapter extends FragmentStateAdapter {
    private final List<Fragment> fragments;

    public FragmentPageAdapter(FragmentActivity activity, List<? extends Fragment> list) {
        super(activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(list, "fragments");
        // The unchecked cast lets the wildcard-typed list be stored as is; it is kept by
        // reference, not copied.
        this.fragments = (List<Fragment>) list;
    }

    @Override
    public Fragment createFragment(int i) {
        return this.fragments.get(i);
    }

    @Override
    public int getItemCount() {
        return this.fragments.size();
    }
}
