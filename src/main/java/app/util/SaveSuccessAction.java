/*
 * A one-argument function object that shows the save-success toast naming the file under /xfs/.
 * ImageSaver passes it to Anko's runOnUiThread, which invokes it with a Context.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SaveSuccessAction extends Lambda implements Function1 {
    public final Context context;
    public final String fileName;

    public final void showSaveSuccess(Context receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // The receiver is only null-checked; the toast is built with the stored context.
        Toast.makeText(this.context, "保存成功路径为/xfs/" + this.fileName, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Object invoke(Object obj) {
        showSaveSuccess((Context) obj);
        return Unit.INSTANCE;
    }

    public SaveSuccessAction(Context context, String fileName) {
        // An arity of 1 matches Function1.
        super(1);
        this.context = context;
        this.fileName = fileName;
    }
}
