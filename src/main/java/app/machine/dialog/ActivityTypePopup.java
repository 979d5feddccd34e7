/*
 * Shows a centered modal popup with two vertical lists of activity types, from which the user
 * picks one row across both lists. The constructor inflates the layout, binds the views, creates
 * one adapter per list and wires the clicks through setupLists. A row tap builds a Selection of
 * list number and row index and passes it to updateSelection. updateSelection stores it in the
 * shared selection field and asks the affected adapters to rebind the old and new rows, and each
 * adapter's convert reads that field to draw the highlight. Tapping sure hands the selected row's
 * item to onSelectListener and dismisses the popup, while cancel only dismisses it.
 */
package app.machine.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galbevo.commonbase.widget.HcRelativeLayout;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.BindActivityTypeBean;

import app.util.ToastUtils;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityTypePopup extends razerdp.basepopup.BasePopupWindow {
    public TextView cancelText;
    public TextView sureText;
    public RecyclerView activityFeeList;
    public RecyclerView firstSwipeList;
    /**
     * While this is null, tapping sure does nothing, not even dismiss().
     */
    public Function1<? super BindActivityTypeBean, Unit> onSelectListener;
    public ActivityTypeAdapter activityFeeAdapter;
    public ActivityTypeAdapter firstSwipeAdapter;
    /**
     * Shared by updateSelection, the sure click and both adapters' convert; it starts as position
     * 0, group -1, meaning nothing is chosen.
     */
    public Selection selection;

    public ActivityTypePopup(Context context) {
        super(context);
        setContentView(onCreateContentView());

        // Mask 3 sets both default bits, so the passed arguments are ignored and the result is
        // Selection(0, -1).
        selection = new Selection(0, 0, 3, (DefaultConstructorMarker) null);
        View tvCancel = findViewById(R.id.tvCancel);
        Intrinsics.checkNotNullExpressionValue(tvCancel, "findViewById(R.id.tvCancel)");
        cancelText = (TextView) tvCancel;
        View tvSure = findViewById(R.id.tvSure);
        Intrinsics.checkNotNullExpressionValue(tvSure, "findViewById(R.id.tvSure)");
        sureText = (TextView) tvSure;
        View rvActivityFee = findViewById(R.id.rvActivityFee);
        Intrinsics.checkNotNullExpressionValue(rvActivityFee, "findViewById(R.id.rvActivityFee)");
        activityFeeList = (RecyclerView) rvActivityFee;
        View rvFirstSwipeActivity = findViewById(R.id.rvFirstSwipeActivity);
        Intrinsics.checkNotNullExpressionValue(rvFirstSwipeActivity, "findViewById(R.id.rvFirstSwipeActivity)");
        firstSwipeList = (RecyclerView) rvFirstSwipeActivity;
        setPopupGravity(Gravity.CENTER);
        // Tapping outside does not dismiss the popup.
        setOutSideDismiss(false);
        // The numbers 1 and 2 are the Selection position each adapter answers to; convert
        // highlights a row only when its adapter's type equals selection.position.
        activityFeeAdapter = new ActivityTypeAdapter(1);
        firstSwipeAdapter = new ActivityTypeAdapter(2);
        setupLists();
    }

    /**
     * These static accessors let the anonymous listeners in setupLists reach the popup's state
     * through the outer instance.
     */
    public static final void applySelection(ActivityTypePopup popup, Selection newSelection) {
        popup.updateSelection(newSelection);
    }

    public static final Function1 getOnSelectListener(ActivityTypePopup popup) {
        return popup.onSelectListener;
    }

    public static final ActivityTypeAdapter getActivityFeeAdapter(ActivityTypePopup popup) {
        return popup.activityFeeAdapter;
    }

    public static final ActivityTypeAdapter getFirstSwipeAdapter(ActivityTypePopup popup) {
        return popup.firstSwipeAdapter;
    }

    public static final Selection getSelection(ActivityTypePopup popup) {
        return popup.selection;
    }

    public View onCreateContentView() {
        View createPopupById = createPopupById(R.layout.machine_select_bind_activity_type_popup);
        Intrinsics.checkNotNullExpressionValue(createPopupById, "createPopupById(R.layout…bind_activity_type_popup)");
        return createPopupById;
    }

    /**
     * Moves the highlight by rebinding at most two rows: first the previously selected row in
     * whichever list held it, then the newly selected row. Example: with selection (1, 3), tapping
     * row 0 of the first swipe list rebinds fee row 3 so it turns grey, stores (2, 0), then
     * rebinds swipe row 0 so it takes the theme color.
     */
    public final void updateSelection(Selection newSelection) {
        // Tapping the row that is already selected changes nothing, including the sure button
        // state.
        if (newSelection.getPosition() == selection.getPosition() && newSelection.getGroup() == selection.getGroup()) {
            return;
        }
        // The old group is read before selection is overwritten; position 0 has no highlighted
        // row, so only the new row needs rebinding.
        switch (selection.getPosition()) {
            case 0: {
                selection = newSelection;
                if (newSelection.getPosition() == 1) {
                    activityFeeAdapter.notifyItemChanged(newSelection.getGroup());
                } else if (newSelection.getPosition() == 2) {
                    firstSwipeAdapter.notifyItemChanged(newSelection.getGroup());
                }
                break;
            }
            case 1: {
                activityFeeAdapter.notifyItemChanged(selection.getGroup());
                selection = newSelection;
                if (newSelection.getPosition() == 1) {
                    activityFeeAdapter.notifyItemChanged(newSelection.getGroup());
                } else if (newSelection.getPosition() == 2) {
                    firstSwipeAdapter.notifyItemChanged(newSelection.getGroup());
                }
                break;
            }
            case 2: {
                firstSwipeAdapter.notifyItemChanged(selection.getGroup());
                selection = newSelection;
                if (newSelection.getPosition() == 1) {
                    activityFeeAdapter.notifyItemChanged(newSelection.getGroup());
                } else if (newSelection.getPosition() == 2) {
                    firstSwipeAdapter.notifyItemChanged(newSelection.getGroup());
                }
                break;
            }
        }
        // Sure is dimmed and unclickable only in the empty (0, -1) state; taps always give
        // position 1 or 2, so after any tap it is enabled.
        if (selection.getPosition() == 0 && selection.getGroup() == -1) {
            sureText.setClickable(false);
            sureText.setAlpha(0.5F);
        } else {
            sureText.setClickable(true);
            sureText.setAlpha(1.0F);
        }
    }

    public final void setupLists() {
        // Orientation 1 is vertical; the transparent divider of dp_6 height only adds spacing
        // between rows.
        activityFeeList.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        RecyclerView activityFeeList = this.activityFeeList;
        HorizontalDividerItemDecoration.Builder decoration = new HorizontalDividerItemDecoration.Builder(getContext());
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        decoration.size(context.getResources().getDimensionPixelSize(R.dimen.dp_6));
        decoration.color(ContextCompat.getColor(getContext(), R.color.transparent));
        activityFeeList.addItemDecoration(decoration.build());
        this.activityFeeList.setAdapter(activityFeeAdapter);
        activityFeeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intrinsics.checkNotNullParameter(adapter, "adapter");
                Intrinsics.checkNotNullParameter(view, "view");
                // Rows of this list are position 1, and the tapped adapter position becomes the
                // group.
                applySelection(ActivityTypePopup.this, new Selection(1, position));
            }
        });
        firstSwipeList.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        RecyclerView firstSwipeList = this.firstSwipeList;
        HorizontalDividerItemDecoration.Builder decoration2 = new HorizontalDividerItemDecoration.Builder(getContext());
        Context context2 = getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        decoration2.size(context2.getResources().getDimensionPixelSize(R.dimen.dp_6));
        decoration2.color(ContextCompat.getColor(getContext(), R.color.transparent));
        firstSwipeList.addItemDecoration(decoration2.build());
        this.firstSwipeList.setAdapter(firstSwipeAdapter);
        firstSwipeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intrinsics.checkNotNullParameter(adapter, "adapter");
                Intrinsics.checkNotNullParameter(view, "view");
                // Rows of this list are position 2, with the tapped adapter position as group.
                applySelection(ActivityTypePopup.this, new Selection(2, position));
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ActivityTypePopup.this.dismiss();
            }
        });
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The listener is read at tap time, so it can be assigned any time after
                // construction.
                Function1 listener = ActivityTypePopup.getOnSelectListener(ActivityTypePopup.this);
                if (listener != null) {
                    // Position 0 shows a short toast and keeps the popup open; positions 1 and 2
                    // pass the item at index group from the matching adapter and then close.
                    switch (selection.getPosition()) {
                        case 0: {
                            ToastUtils.showShort("请选择活动");
                            break;
                        }
                        case 1: {
                            listener.invoke(ActivityTypePopup.getActivityFeeAdapter(ActivityTypePopup.this).getItem(selection.getGroup()));
                            ActivityTypePopup.this.dismiss();
                            break;
                        }
                        case 2: {
                            listener.invoke(ActivityTypePopup.getFirstSwipeAdapter(ActivityTypePopup.this).getItem(selection.getGroup()));
                            ActivityTypePopup.this.dismiss();
                            break;
                        }
                    }
                }
            }
        });
    }

    // position: 0 none, 1 activity fee list, 2 first swipe list; group: item index in that list.
    public final class Selection {
        public int position;
        public int group;

        public Selection(int position, int group) {
            this.position = position;
            this.group = group;
        }

        public final int getPosition() {
            return this.position;
        }

        public final int getGroup() {
            return this.group;
        }

        /**
         * Default-argument constructor: bit 1 of mask replaces position with 0 and bit 2 replaces
         * group with -1, so mask 3 gives (0, -1) whatever is passed.
         */
        public Selection(int positionIn, int groupin, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            this((mask & 1) != 0 ? 0 : positionIn, (mask & 2) != 0 ? -1 : groupin);
        }
    }

    public final class ActivityTypeAdapter extends BaseQuickAdapter<BindActivityTypeBean, BaseViewHolder> {
        public int type;


        @Override
        public void convert(BaseViewHolder holder, BindActivityTypeBean item) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            Intrinsics.checkNotNullParameter(item, "item");
            holder.setText(R.id.tvContent, item.getDesc());
            HcRelativeLayout rlContainer = (HcRelativeLayout) holder.getView(R.id.rlContainer);
            ImageView ivIsCheck = (ImageView) holder.getView(R.id.ivIsCheck);
            // getAdapterPosition() is the same index the click listeners store as group, so this
            // check matches the tapped row.
            if (type == ActivityTypePopup.this.selection.getPosition() && holder.getAdapterPosition() == ActivityTypePopup.this.selection.getGroup()) {
                // Both branches set the stroke color, call refresh() and set the check icon, so a
                // recycled holder never keeps the previous row's highlight.
                rlContainer.setStrokeColor(ContextCompat.getColor(getContext(), R.color.common_theme_color));
                rlContainer.refresh();
                ivIsCheck.setImageResource(R.drawable.common_ic_check_box_select);
            } else {
                rlContainer.setStrokeColor(ContextCompat.getColor(getContext(), R.color.common_bg_eee));
                rlContainer.refresh();
                ivIsCheck.setImageResource(R.drawable.common_ic_check_box_unselect);
            }
        }

        public ActivityTypeAdapter(int type) {
            // The adapter starts with no data; rows appear only once items are supplied through
            // the base adapter, and the sure click reads getItem(group) from that data.
            super(R.layout.machine_bind_activity_item, null);
            this.type = type;
        }
    }
}
