/*
 * Abstract contract for a tag adapter over a FlowLayout. Subclasses supply the item count, the
 * items and one view per position, answer setSelected for each position, and react when a view is
 * selected or unselected. DataObserver is an empty interface that registerObserver takes.
 */
package app.common.tag;

import android.view.View;

import com.galbevo.commonbase.widget.FlowLayout.FlowLayout;

import java.util.HashSet;

public abstract class TagAdapter<T> {

    public abstract View getView(FlowLayout parent, int position, T t);

    public abstract boolean setSelected(int position, T t);


    public abstract void onSelected(int position, View view);

    public abstract void onUnselected(int position, View view);

    public abstract T getItem(int position);

    public abstract int getItemCount();

    public abstract void registerObserver(DataObserver observer);

    @Deprecated
    public abstract HashSet<Integer> getSelectedList();

    public static interface DataObserver {
    }
}
