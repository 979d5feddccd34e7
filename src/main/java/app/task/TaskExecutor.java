/*
 * Shared threading for recording work: a Handler on the main looper for posting results back, and
 * a one-thread pool that runs submitted tasks one at a time in order.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

import sdk.core.util.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    public static final String TAG = "a.a.a.a.a.e.b";

    
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    
    public static ExecutorService executor = Executors.newFixedThreadPool(1, new
            NamedThreadFactory("wbcfWillVideoRecord"));

    /**
     * 任务结果回调
     *
     * @param <T> 需要回调的结果类型
     */
    public interface ResultCallback<T> {
    }
}
