/*
 * Declares one callback that takes an activity's request code, result code and intent.
 */
package app.image.upload;

import android.content.Intent;

public final class ActivityResultHandler {
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        throw null;
    }
}
