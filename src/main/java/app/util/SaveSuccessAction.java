package app.util;

import android.content.Context;
import android.widget.Toast;

import l.s_2;
import l.z.b.l_2;
import l.z.c.i_2;
import l.z.c.j_2;

public final class SaveSuccessAction extends j_2 implements l_2 {
    public final Context context;
    public final String fileName;

    public final void showSaveSuccess(Context context2) {
        i_2.f(context2, "$receiver");
        // The toast uses the context given to the constructor, not the receiver passed in.
        Toast.makeText(this.context, "保存成功路径为/xfs/" + this.fileName, 0).show();
    }

    @Override
    public Object e(Object obj) {
        // The argument must be a Context, or the cast fails.
        showSaveSuccess((Context) obj);
        return s_2.a;
    }

    public SaveSuccessAction(Context context2, String str) {
        super(1);
        this.context = context2;
        this.fileName = str;
    }
}
