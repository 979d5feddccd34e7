// Stand-in for Android-PickerView's TimePickerView (not served): a bottom dialog with the custom layout and one wheel per shown field (year, month, day, hour, minute, second) within the range.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final Dialog dialog;
    private final WheelView[] wheels = new WheelView[6];
    private final List<List<Integer>> values = new ArrayList<>();

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        // Always a Dialog here; the library's picker draws into the activity's decor view unless
        // dialog mode is asked for.
        dialog = new Dialog(options.context);
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // With no custom layout this stub shows no buttons, where the library supplies its own
        // cancel and confirm bar.
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(options.context).inflate(options.layoutRes, root, false);
            root.addView(custom);
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
        }
        LinearLayout row = new LinearLayout(options.context);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Calendar start = options.startDate != null ? options.startDate : yearsFrom(-100);
        Calendar end = options.endDate != null ? options.endDate : yearsFrom(100);
        Calendar selected = options.date != null ? options.date : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            List<Integer> range = new ArrayList<>();
            // Day, hour, minute and second ranges come once from the initial date; unlike the
            // library, changing year or month never updates the day wheel.
            int from = i == 0 ? start.get(Calendar.YEAR) : selected.getActualMinimum(FIELDS[i]);
            int to = i == 0 ? end.get(Calendar.YEAR) : selected.getActualMaximum(FIELDS[i]);
            for (int v = from; v <= to; v++) {
                range.add(i == 1 ? v + 1 : v);
            }
            values.add(range);
            if (!options.type[i]) {
                continue;
            }
            WheelView wheel = new WheelView(options.context);
            wheel.setCyclic(false);
            wheel.setDividerColor(options.dividerColor);
            wheel.setTextColorCenter(options.textColorCenter);
            wheel.setTextColorOut(options.textColorOut);
            wheel.setAdapter(new ArrayWheelAdapter<>(range));
            int at = range.indexOf(i == 1 ? selected.get(FIELDS[i]) + 1 : selected.get(FIELDS[i]));
            wheel.setCurrentItem(Math.max(at, 0));
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog.setContentView(root);
    }

    public void show() {
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Hands the date on the wheels, kept inside the range, to the select listener. */
    public void returnData() {
        Calendar date = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) {
                int value = values.get(i).get(wheels[i].getCurrentItem());
                date.set(FIELDS[i], i == 1 ? value - 1 : value);
            }
        }
        if (options.startDate != null && date.before(options.startDate)) {
            date = (Calendar) options.startDate.clone();
        }
        if (options.endDate != null && date.after(options.endDate)) {
            date = (Calendar) options.endDate.clone();
        }
        if (options.listener != null) {
            options.listener.onTimeSelect(date.getTime(), null);
        }
    }

    private static Calendar yearsFrom(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, years);
        return c;
    }
}
