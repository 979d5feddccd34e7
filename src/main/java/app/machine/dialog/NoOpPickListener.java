/*
 * Second-column selection listener that does nothing; MccPickerController installs its shared
 * instance.
 */
package app.machine.dialog;

import i.n.b.popup.WheelPickerDialog;

public final class NoOpPickListener implements WheelPickerDialog.OnSecondSelectListener {

    public static final NoOpPickListener instance = new NoOpPickListener();

    @Override
    public final void onSecondSelected(int index, Object item) {
    }
}
