/*
 * Holds an extension field's integer type and arbitrary data, with value-based equality, hashing
 * and text form. ExtendColumnParser fills it from JSON.
 */
package app.image.upload;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 扩展字段
 */
public final class ExtendColumn {

    public int type = 0;

    public Object data = null;

    public final int getType() {
        return this.type;
    }

    public ExtendColumn(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    // Each set bit of mask replaces the matching argument with its default value
    public ExtendColumn(int type, Object data, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : type, (mask & 2) != 0 ? null : data);
    }

    /**
     * Mask 3 sets both bits, so this yields type 0 and null data. Gson uses a no-argument
     * constructor when one exists, so JSON without a type field parses as type 0.
     */
    public ExtendColumn() {
        this(0, (Object)null, 3, (DefaultConstructorMarker)null);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ExtendColumn) {
                ExtendColumn column = (ExtendColumn)other;
                if (this.type == column.type && Intrinsics.areEqual(this.data, column.data)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Example: type 2 with null data hashes to 2*31+0 = 62. Equal objects share both type and
        // data, so their hashes match.
        int result = this.type * 31;
        Object data = this.data;
        return result + (data != null ? data.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ExtendColumn(type=" + this.type + ", data=" + this.data + ")";
    }
}
