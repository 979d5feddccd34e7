/*
 * Shared listener instance that ignores second-column selections, installed by ZonePicker on its
 * wheel dialog.
 */
package app.auth.mcc;

import i.n.b.popup.WheelPickerDialog;

public final class ZonePickerNoOpListener implements WheelPickerDialog.OnSecondSelectListener {
    public static final ZonePickerNoOpListener INSTANCE = new ZonePickerNoOpListener();

    @Override
    public final void onSecondSelected(int position, Object item) {
    }
}
