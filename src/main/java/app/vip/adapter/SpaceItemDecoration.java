/*
 * Adds a fixed gap before every RecyclerView item except the one at adapter position 0. The
 * orientation value chooses which edge gets the gap.
 */
package app.vip.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int space;
    public int orientation;

    public SpaceItemDecoration(int space, int orientation) {
        this.space = space;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(outRect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(state, "state");

        outRect.right = 0;
        outRect.bottom = 0;
        // Orientation 0 puts the space on the top edge and orientation 1 puts it on the left edge.
        // Any other value leaves left and top as they were in the incoming rect. For example,
        // space 8 with orientation 0 gives items 1, 2 and so on a top offset of 8, and item 0
        // none.
        if (orientation == 0) {
            outRect.left = 0;
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = space;
            }
        } else if (orientation == 1) {
            outRect.top = 0;
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.left = space;
            }
        }
    }
}
