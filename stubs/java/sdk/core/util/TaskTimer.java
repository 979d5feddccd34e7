// Stand-in for the Tencent huiyan SDK's task timer: java.util.Timer on a daemon thread.
package sdk.core.util;

import java.util.Timer;

public class TaskTimer extends Timer {

    public TaskTimer() {
        super(true);
    }
}
