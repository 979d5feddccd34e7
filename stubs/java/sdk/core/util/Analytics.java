// Stand-in for the Tencent huiyan SDK's analytics (all of its Analytics classes): events go to the log.
package sdk.core.util;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class Analytics {

    private static final Analytics INSTANCE = new Analytics();
    private final Properties fields = new Properties();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void setField(String key, String value) {
        if (key != null && value != null) {
            fields.setProperty(key, value);
        }
    }

    public void trackEvent(Context context, String event, String label, Properties properties) {
        Log.i("Analytics", event + " " + label + (properties == null ? "" : " " + properties) + " " + fields);
    }

    public void reportEvent(Context context, String event, String label, Properties properties) {
        trackEvent(context, event, label, properties);
    }

    public void report(Context context, String event, String label, Properties properties) {
        trackEvent(context, event, label, properties);
    }
}
