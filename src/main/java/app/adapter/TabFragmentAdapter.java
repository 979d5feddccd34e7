/*
 * Supplies a ViewPager2 with a list of fragments that can be replaced. Item ids come from each
 * fragment's hashCode, and containsItem searches the current list. After setFragments, the pager
 * can therefore tell which old fragments are gone.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * vp2 + tab 适配器
 */

public final class TabFragmentAdapter extends FragmentStateAdapter {

    public ArrayList<Fragment> fragments = new ArrayList<>();

    public final void setFragments(ArrayList<Fragment> fms) {
        // The new list is adopted by reference, not copied. notifyDataSetChanged makes the pager
        // query the count and ids again.
        this.fragments = fms;
        notifyDataSetChanged();
    }

    @Override
    public Fragment createFragment(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return this.fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // The int hashCode is widened to a long, so getItemId and containsItem compare the same
        // values.
        return this.fragments.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        // A linear scan of the current list.
        for (Fragment f : this.fragments) {
            if (f.hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }

    public TabFragmentAdapter(FragmentActivity activity) {
        super(activity);
    }
}
