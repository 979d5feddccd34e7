package app.common.core.data;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import app.base.BaseApplication;

/**
 * In-memory store of objects loaded for this run of the app (for example the static resources).
 * clear() empties and closes it; a closed component is invalid and BaseApplication builds a new one.
 */
public class DataComponent {
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();
    private final BaseApplication application;
    private volatile boolean closed;

    public DataComponent(BaseApplication application) {
        this.application = application;
    }

    public boolean isInvalid() {
        return closed || application != BaseApplication.currentInstance();
    }

    public Object get(String key) throws IOException {
        if (closed) {
            throw new IOException("data component is closed");
        }
        return values.get(key);
    }

    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void clear() throws IOException {
        values.clear();
        closed = true;
    }
}
