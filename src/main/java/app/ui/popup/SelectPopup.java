package app.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.banner.SelectPopupAdapter;

import com.galbevo.commonbusiness.R;

import java.util.List;

public final class SelectPopup extends s.a.c {
    public SelectPopupAdapter adapter;
    public OnItemSelectedListener listener;
    public RecyclerView recyclerView;
    public TextView cancelView;
    public TextView submitView;

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /**
     * All three views must be assigned before initViews, which dereferences each of them.
     */
    public SelectPopup(Context context) {
        super(context);
        k0(80);
        View viewById = C(R.id.rvList);
        this.recyclerView = (RecyclerView) viewById;
        View viewById2 = C(R.id.tvCancel);
        this.cancelView = (TextView) viewById2;
        View viewById3 = C(R.id.tvSubmit);
        this.submitView = (TextView) viewById3;
        initViews();
    }

    /**
     * Static accessor the anonymous listeners use to reach the adapter.
     */
    public static final SelectPopupAdapter requireAdapter(SelectPopup popup) {
        return popup.adapter;
    }

    @Override
    public View b() {
        View inflate = x(R.layout.business_popup_select);
        return inflate;
    }

    public final OnItemSelectedListener getListener() {
        return this.listener;
    }

    /**
     * Three-column grid. Only one item is selected at a time, and its position is kept in the
     * adapter.
     */
    public final void initViews() {
        this.recyclerView.setLayoutManager(new GridLayoutManager(E(), 3));
        RecyclerView recycler = this.recyclerView;
        // Transparent grid divider with 12dp spacing
        i.z.a.a_2.d_2<i.z.a.b.a_2> builder = new i.z.a.b.a_2(E());
        Context context = E();
        builder.l((int) context.getResources().getDimension(R.dimen.dp_12));
        builder.j(g.j.b.b.b(E(), R.color.transparent));
        recycler.addItemDecoration(((i.z.a.b.a_2) builder).o());

        SelectPopupAdapter popupAdapter = new SelectPopupAdapter();
        this.adapter = popupAdapter;
        RecyclerView recyclerView1 = this.recyclerView;
        recyclerView1.setAdapter(popupAdapter);
        SelectPopupAdapter adapter = this.adapter;

        adapter.S(new i.g.a.a.a.f.d_2() {
            @Override
            public final void a(i.g.a.a.a.b<?, ?> adapter, View view, int position) {
                // Move the selection and refresh both the old and the new item
                if (requireAdapter(SelectPopup.this).getSelectedPosition() != position) {
                    // lastPosition must be read before setSelectedPosition overwrites it. Tapping
                    // the already selected item skips all of this.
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
                // Submit reports the current selection, then y() runs whether or not a listener is
                // set.
                SelectPopup.OnItemSelectedListener listener = getListener();
                if (listener != null) {
                    listener.onItemSelected(requireAdapter(SelectPopup.this).getSelectedPosition());
                }
                y();
            }
        });
        this.cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                // Cancel only calls y(). The listener is never told.
                y();
            }
        });
    }

    public final void setItems(List<String> list) {
        SelectPopupAdapter popupAdapter = this.adapter;
        // Every new list starts with position 0 selected. Submitting without a tap therefore
        // reports 0, even for an empty list.
        popupAdapter.setSelectedPosition(0);
        SelectPopupAdapter itemsAdapter = this.adapter;
        itemsAdapter.N(list);
    }

    public final void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

}
