/*
 * Shows a bottom popup that lists strings in a three-column grid, with one item marked as
 * selected. Submit reports that position to the listener and then closes; Cancel only closes. The
 * adapter holds the selected position: item taps move it, setItems resets it to 0, and the popup
 * reads it only on submit.
 */
package app.ui.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.banner.SelectPopupAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.galbevo.commonbusiness.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public final class SelectPopup extends BasePopupWindow {
    public SelectPopupAdapter adapter;
    public OnItemSelectedListener listener;
    public RecyclerView recyclerView;
    public TextView cancelView;
    public TextView submitView;

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public SelectPopup(Context context) {
        super(context);
        setContentView(createPopupById(R.layout.business_popup_select));
        setPopupGravity(Gravity.BOTTOM);
        this.recyclerView = findViewById(R.id.rvList);
        this.cancelView = findViewById(R.id.tvCancel);
        this.submitView = findViewById(R.id.tvSubmit);
        // initViews uses recyclerView, cancelView and submitView, so it must run after these
        // lookups.
        initViews();
    }

    /**
     * Returns the adapter created in initViews. The constructor calls initViews, so the adapter is
     * set as soon as the popup exists.
     */
    public static final SelectPopupAdapter requireAdapter(SelectPopup popup) {
        return popup.adapter;
    }

    public final OnItemSelectedListener getListener() {
        return this.listener;
    }

    public final void initViews() {
        // Three items per row.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        RecyclerView recycler = this.recyclerView;
        // Transparent grid divider with 12dp spacing
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getContext());
        builder.size((int) getContext().getResources().getDimension(R.dimen.dp_12));
        builder.color(ContextCompat.getColor(getContext(), R.color.transparent));
        recycler.addItemDecoration(builder.build());

        SelectPopupAdapter popupAdapter = new SelectPopupAdapter();
        this.adapter = popupAdapter;
        this.recyclerView.setAdapter(popupAdapter);

        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Move the selection and refresh both the old and the new item
                if (requireAdapter(SelectPopup.this).getSelectedPosition() != position) {
                    int lastPosition = requireAdapter(SelectPopup.this).getSelectedPosition();
                    requireAdapter(SelectPopup.this).setSelectedPosition(position);
                    requireAdapter(SelectPopup.this).notifyItemChanged(lastPosition);
                    requireAdapter(SelectPopup.this).notifyItemChanged(position);
                }
            }
        });

        this.submitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // Submit reports the current selection, then dismiss() runs whether or not a listener is
                // set.
                SelectPopup.OnItemSelectedListener listener = getListener();
                if (listener != null) {
                    listener.onItemSelected(requireAdapter(SelectPopup.this).getSelectedPosition());
                }
                dismiss();
            }
        });
        this.cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                // Cancel only dismisses. The listener is never told.
                dismiss();
            }
        });
    }

    /**
     * The selection is reset to 0 before the new list is set, so the first item starts selected.
     * With an empty list, submit still reports 0.
     */
    public final void setItems(List<String> list) {
        this.adapter.setSelectedPosition(0);
        this.adapter.setList(list);
    }

    /**
     * Can be set or replaced at any time, because submit reads the listener when it is clicked.
     */
    public final void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

}
