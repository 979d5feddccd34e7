/*
 * Bottom sheet dialog that lists strings in a RecyclerView and reports the tapped row's position
 * to a listener supplied by the caller. The constructor builds the list, its adapter and a 1dp
 * divider once. setSelectStrings then fills the adapter and wires its click callback to whatever
 * itemClickListener holds at tap time. show() pins the window to the bottom edge at full width and
 * content height after the base dialog is shown. The cancel row only hides the window, so the same
 * instance keeps its list and data.
 */
package i.n.b.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbase.R;

import app.ui.SelectStringAdapter;
import app.util.DimenUtils;

import java.util.Arrays;
import java.util.List;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import kotlin.jvm.internal.Intrinsics;

public final class BottomSelectDialog extends Dialog {
    public RecyclerView recyclerView;

    public SelectStringAdapter adapter;

    public List<String> selectStrings;

    /**
     * Read at each tap rather than captured, so it may be set before or after setSelectStrings;
     * while it is null, taps are ignored.
     */
    public OnItemClickListener itemClickListener;

    public BottomSelectDialog(Context context) {
        super(context, R.style.custom_dialog);
        initViews(context);
    }

    public final void initViews(Context context) {
        setContentView(R.layout.common_bottom_select_view);
        final BottomSelectDialog thisDialog = this;
        // Cancel calls hide(), not dismiss(), so the window is only hidden and the dialog is not
        // dismissed.
        findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                thisDialog.hide();
            }
        });

        this.recyclerView = (RecyclerView)this.findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Auto-measure lets the list size itself to its rows, which fits the wrap-content window
        // height set in show().
        layoutManager.setAutoMeasureEnabled(true);
        RecyclerView rv = this.recyclerView;
        if (rv != null) {
            rv.setLayoutManager(layoutManager);
        }

        SelectStringAdapter newAdapter = new SelectStringAdapter();
        this.adapter = newAdapter;
        rv = this.recyclerView;
        if (rv != null) {
            rv.setAdapter(newAdapter);
        }

        rv = this.recyclerView;
        if (rv != null) {
            HorizontalDividerItemDecoration.Builder dividerBuilder = new HorizontalDividerItemDecoration.Builder(context);
            dividerBuilder.color(ContextCompat.getColor(context, R.color.common_line));
            // Divider thickness is 1dp, converted to pixels by DimenUtils before it is handed to
            // the builder.
            float paddingMargin = (float)1;
            dividerBuilder.size(DimenUtils.dpToPx(paddingMargin));
            rv.addItemDecoration(dividerBuilder.build());
        }
    }

    public final void setItemClickListener(BottomSelectDialog.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Copies the array before wrapping it, so later writes to the caller's array do not reach the
     * list. initViews always sets the adapter during construction, so the throw branches only
     * guard against calling this earlier. A null array throws at the length read.
     */
    public final void setSelectStrings(String[] selectStrings) {
        this.selectStrings = Arrays.asList(Arrays.copyOf(selectStrings, selectStrings.length));
        SelectStringAdapter currentAdapter = this.adapter;
        if (currentAdapter == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            currentAdapter.setNewInstance(this.selectStrings);
            currentAdapter = this.adapter;
            if (currentAdapter == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                // Re-registered on every call, replacing the previous adapter listener; it
                // forwards only the position, not the string.
                currentAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        BottomSelectDialog.OnItemClickListener listener = BottomSelectDialog.this.itemClickListener;
                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show(), with each step checking for a null window; -1 is
        // MATCH_PARENT and -2 is WRAP_CONTENT, giving a full-width sheet as tall as its content.
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window != null ? window.getAttributes() : null;
        if (params != null) {
            params.gravity = Gravity.BOTTOM;
        }

        if (params != null) {
            params.width = -1;
        }

        if (params != null) {
            params.height = -2;
        }

        window = this.getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                // Clearing the decor view padding lets the sheet reach both screen edges with no
                // default inset.
                decorView.setPadding(0, 0, 0, 0);
            }
        }

        window = this.getWindow();
        if (window != null) {
            // setAttributes pushes the edited params back so the window lays out again with them.
            window.setAttributes(params);
        }

    }

    /**
     * Callback for a tapped row, given its zero-based index into the strings last passed to
     * setSelectStrings.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
