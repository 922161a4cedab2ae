/*
 * Holds two object references of any type, fixed at construction; either may be null.
 */
package app.ui.model;

public final class Pair {
    public final Object first;
    public final Object second;

    public Pair(final Object first, final Object second) {
        this.first = first;
        this.second = second;
    }
}
