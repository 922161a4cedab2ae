/*
 * Returns j5.c_2 when a_2.a is set and below 34, otherwise k5.a_2.
 */
package d5;

import j5.c_2;
import j5.e_2;

public class b_2 extends c5.b_2 {
    @Override
    public final e_2 b() {
        Integer a;
        return (a = a_2.a) != null && a < 34 ? new c_2() : new k5.a_2();
    }
}
