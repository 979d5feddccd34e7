/*
 * Bottom dialog with one or two scroll wheels for picking IPickerViewData items, reporting choices
 * through three optional listeners. initView inflates the layout and wires cancel, confirm and
 * each wheel's selection callback. setFirstData and setSecondData install the adapters, and
 * setSecondData also shows or hides the second wheel's container. Confirm reads both wheels'
 * current positions, so a caller that wants linked columns refreshes the second list from
 * onFirstSelected. show() places the window at the bottom at full width.
 */
package i.n.b.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.galbevo.commonbase.R;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class WheelPickerDialog extends Dialog {

    public WheelView wheelView1;
    public WheelView wheelView2;
    public LinearLayout wheelContainer;
    /**
     * Each listener is optional; while one is null, its event does nothing.
     */
    public OnConfirmListener confirmListener;
    public OnFirstSelectListener firstListener;
    public OnSecondSelectListener secondListener;

    public WheelPickerDialog(Context context) {
        super(context, R.style.custom_dialog);
        initView();
    }

    public final void initView() {
        setContentView(R.layout.common_two_line_pick_view);
        // Container of the second wheel, hidden whenever setSecondData gets a null or empty list.
        wheelContainer = findViewById(R.id.llWheelView2);
        findViewById(R.id.tv_cancel).setOnClickListener(view -> dismiss());
        findViewById(R.id.tv_finish).setOnClickListener(view -> {
            if (confirmListener != null) {
                // If setSecondData was never called, the second wheel has no adapter and confirm
                // returns without dismissing or calling back.
                if (wheelView2.getAdapter() == null) {
                    return;
                }
                //判断第二列是不是空的
                if (wheelView2.getAdapter().getItemsCount() == 0) {
                    dismiss();
                    int position = wheelView1.getCurrentItem();
                    Object item = wheelView1.getAdapter().getItem(position);
                    confirmListener.onConfirm(position, item, -1, null);
                    return;
                } else {
                    // With both columns filled, for example the first wheel on index 2 and the
                    // second on 0, this calls onConfirm(2, first item at 2, 0, second item at 0).
                    int position = wheelView1.getCurrentItem();
                    Object item = wheelView1.getAdapter().getItem(position);
                    int position2 = wheelView2.getCurrentItem();
                    Object item2 = wheelView2.getAdapter().getItem(position2);
                    confirmListener.onConfirm(position, item, position2, item2);
                }
            }
            // Reached after a two-column confirm, or straight away when no confirm listener is
            // set.
            dismiss();
        });
        //初始化一级滚轮
        wheelView1 = findViewById(R.id.wheelview1);
        wheelView1.setDividerColor(ContextCompat.getColor(getContext(), R.color.common_line));
        wheelView1.setTextColorCenter(ContextCompat.getColor(getContext(), R.color.custom_txt_color));
        wheelView1.setTextColorOut(ContextCompat.getColor(getContext(), R.color.custom_light_txt_color));
        // Non-cyclic, so the wheel stops at its first and last items instead of wrapping around.
        wheelView1.setCyclic(false);
        // Called with the index the first wheel settles on, which is looked up in its current
        // adapter.
        wheelView1.setOnItemSelectedListener(index -> {
            if (firstListener != null) {
                Object item = wheelView1.getAdapter().getItem(index);
                firstListener.onFirstSelected(index, item);
            }
        });
        //初始化二级滚轮
        wheelView2 = findViewById(R.id.wheelview2);
        wheelView2.setDividerColor(ContextCompat.getColor(getContext(), R.color.common_line));
        wheelView2.setTextColorCenter(ContextCompat.getColor(getContext(), R.color.custom_txt_color));
        wheelView2.setTextColorOut(ContextCompat.getColor(getContext(), R.color.custom_light_txt_color));
        wheelView2.setCyclic(false);
        wheelView2.setOnItemSelectedListener(index -> {
            if (secondListener != null) {
                Object item = wheelView2.getAdapter().getItem(index);
                secondListener.onSecondSelected(index, item);
            }
        });
    }

    /**
     * Returns the first wheel's current item, or null before setFirstData has set an adapter.
     */
    public Object getSelectedItem() {
        if (wheelView1.getAdapter() != null) {
            int position = wheelView1.getCurrentItem();
            return wheelView1.getAdapter().getItem(position);
        } else {
            return null;
        }
    }

    public interface OnConfirmListener {
        /**
         * option2 is -1 and selected2 is null when the second column is empty.
         */
        void onConfirm(int option1, Object selected1, int option2, Object selected2);
    }

    public interface OnFirstSelectListener {
        void onFirstSelected(int option, Object selected);
    }

    public interface OnSecondSelectListener {
        void onSecondSelected(int option, Object selected);
    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setFirstListener(OnFirstSelectListener listener) {
        this.firstListener = listener;
    }

    public void setSecondListener(OnSecondSelectListener listener) {
        this.secondListener = listener;
    }

    /**
     * Replaces the first wheel's items only; the second wheel keeps its current adapter until
     * setSecondData is called.
     */
    public <T extends IPickerViewData> void setFirstData(List<T> list) {
        wheelView1.setAdapter(new ArrayWheelAdapter<>(list));
        List<T> list2 = new ArrayList<>();
    }

    public <T extends IPickerViewData> void setSecondData(List<T> secondList) {
        // A null or empty list hides the second wheel and installs an empty adapter, so confirm
        // then reports only the first column.
        if (secondList != null && secondList.size() != 0) {
            wheelContainer.setVisibility(View.VISIBLE);
            wheelView2.setAdapter(new ArrayWheelAdapter<>(secondList));
        } else {
            wheelContainer.setVisibility(View.GONE);
            wheelView2.setAdapter(new ArrayWheelAdapter<>(new ArrayList<>()));
        }
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show(); full width, content height and zero decor padding make the
        // dialog a bottom sheet across the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }
}
