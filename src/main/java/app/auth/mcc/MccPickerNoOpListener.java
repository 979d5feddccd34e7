/*
 * Shared listener instance that ignores second-column selections, installed by MccPicker on its
 * wheel dialog.
 */
package app.auth.mcc;

import i.n.b.popup.WheelPickerDialog;

public final class MccPickerNoOpListener implements WheelPickerDialog.OnSecondSelectListener {
    public static final MccPickerNoOpListener INSTANCE = new MccPickerNoOpListener();

    @Override
    public final void onSecondSelected(int position, Object item) {
    }
}
