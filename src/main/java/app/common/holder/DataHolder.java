package app.common.holder;

/**
 * Holds an int code together with a value.
 */
public class DataHolder {

    public int code;

    public Object value;

    /**
     * Only code is set here; value stays null until assigned.
     */
    public DataHolder(int code) {
        this.code = code;
    }

    public Object getValue() {
        return value;
    }
}
