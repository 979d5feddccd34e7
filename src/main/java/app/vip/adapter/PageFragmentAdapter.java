/*
 * Backs a ViewPager2 with a caller-filled list of fragments and returns them by position. Each
 * page's stable id comes from a "code" string in its arguments. getItemId and containsItem apply
 * the same rule. FragmentStateAdapter relies on that rule to decide which saved fragments are
 * still present.
 */
package app.vip.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * 分页适配器
 */
public final class PageFragmentAdapter extends FragmentStateAdapter {

    /**
     * createFragment hands out these stored instances rather than building new ones, and
     * getItemCount is this list's size.
     */
    public List<Fragment> fragments = new ArrayList<>();

    public PageFragmentAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        Bundle arguments = fragments.get(position).getArguments();
        if (arguments != null) {
            String code = arguments.getString("code");
            if (code != null) {
                // Long.parseLong throws NumberFormatException for a non-numeric code: code "12"
                // gives id 12, while "a" throws. A missing bundle or code yields 0, so two pages
                // without a code share id 0.
                return Long.parseLong(code);
            }
        }
        return 0;
    }

    /**
     * Must agree with getItemId. A fragment matches when its "code" parses to itemId, or when it
     * has no code and itemId is 0.
     */
    @Override
    public boolean containsItem(long itemId) {
        Collection<Unit> results = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fragments, 10));
        boolean contains = false;
        Iterator<Fragment> iterator = fragments.iterator();
        while (iterator.hasNext()){
            Fragment item = iterator.next();
            Bundle bundle = item.getArguments();
            long id = 0;
            if (bundle != null) {
                String code = bundle.getString("code");
                if (code != null) {
                    id = Long.parseLong(code);
                }
            }
            if (id == itemId) {
                contains = true;
            }
            results.add(Unit.INSTANCE);
        }
        return contains;
    }


}
