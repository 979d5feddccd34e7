/*
 * Holder for one list entry: type and index come from the constructor, while label starts as an
 * empty string until setLabel or direct field assignment replaces it.
 */
package app.auth.model;

public final class ListItemState {

    public int type;
    public String label = "";
    public int index;

    public ListItemState(int type, int i) {
        this.type = type;
        this.index = i;
    }

    public final int getType() {
        return type;
    }

    public final String getLabel() {
        return label;
    }

    public final int getIndex() {
        return index;
    }

    public final void setLabel(String str) {
        label = str;
    }

}
