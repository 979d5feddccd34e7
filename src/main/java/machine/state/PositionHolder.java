/*
 * Holds an int position in a public mutable field and exposes it through a getter.
 */
package machine.state;

public final class PositionHolder {
    public int position;

    public PositionHolder(int position) {
        this.position = position;
    }

    public final int getPosition() {
        return position;
    }
}
