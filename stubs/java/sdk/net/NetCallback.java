// Stand-in for the Tencent huiyan SDK's network callback (all of its NetCallback classes).
package sdk.net;

import java.io.IOException;

public interface NetCallback {

    void onSuccess(CancelableTask task, Object response);

    void onFailed(CancelableTask task, CancelableTask.HttpErrorType type, int code, String msg, IOException e);
}
