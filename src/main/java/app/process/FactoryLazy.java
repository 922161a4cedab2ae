/*
 * Lazily supplies an a1.b_2 object taken from an owner, and the kind fixed at construction decides
 * how the owner is cast and queried. a() only delegates to getFactory(), whose switch does the
 * work.
 */
package app.process;

public final class FactoryLazy extends g5.h_2 implements f5.a_2 {

    public final int kind;
    public final Object owner;  // androidx.activity.h_2|androidx.fragment.app.x_2

    public FactoryLazy(Object owner, int kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                return getFactory();
            case 1:
                return getFactory();
            case 2:
                return getFactory();
            default:
                return getFactory();
        }
    }

    public final a1.b_2 getFactory() {
        switch (this.kind) {
            case 0:
                return ((androidx.fragment.app.x_2) this.owner).L().a();
            case 1:
                return ((androidx.fragment.app.x_2) this.owner).L().a();
            case 2:
                return ((androidx.fragment.app.x_2) this.owner).L().a();
            // Any kind other than 0, 1 or 2 lands here, so owner must then be an
            // androidx.activity.h_2, or the cast throws ClassCastException.
            default:
                return ((androidx.activity.h_2) this.owner).a();
        }
    }
}
