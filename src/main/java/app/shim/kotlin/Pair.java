/*
 * Immutable holder for two values with value equality. Pairs are equal when both components match
 * through RuntimeChecks.areEqual, and hashCode combines the component hashes, counting null as 0.
 */
package app.shim.kotlin;

import java.io.Serializable;

import checks.RuntimeChecks;

public final class Pair<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair(A a, B b) {
        this.first = a;
        this.second = b;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair<A, B> pair = (Pair<A, B>) obj;
        if (!RuntimeChecks.areEqual(this.first, pair.first)) {
            return false;
        }
        if (!RuntimeChecks.areEqual(this.second, pair.second)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        A a = this.first;
        // Example: first hashing to 2 and second to 5 gives 2 * 31 + 5 = 67.
        int hashCode = (a == null ? 0 : a.hashCode()) * 31;
        B b = this.second;
        return hashCode + (b != null ? b.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Example: a pair of 1 and null prints as "(1, null)".
        return "(" + this.first + ", " + this.second + ")";
    }
}
