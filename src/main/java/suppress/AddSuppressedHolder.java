/*
 * Looks up Throwable.addSuppressed once, when the class is first initialized, and keeps it in a
 * static field for reflective use. The search takes the first public Throwable method with that
 * name whose single parameter is exactly Throwable, and callers such as SuppressingStrategy test
 * the field before invoking it.
 */
package suppress;

import java.lang.reflect.Method;
import java.util.Arrays;

import runtime.Check;

public abstract class AddSuppressedHolder {

    /**
     * Throwable.addSuppressed(Throwable) when the runtime provides it, otherwise null.
     */
    public static final Method addSuppressedMethod;

    static {
        Method[] throwableMethods = Throwable.class.getMethods();
        Check.checkExpressionNotNull(throwableMethods, "throwableMethods");
        Method found = Arrays.stream(throwableMethods).filter(it -> {
            if (Check.areEqual(it.getName(), "addSuppressed")) {
                Class<?>[] parameterTypes = it.getParameterTypes();
                Check.checkExpressionNotNull(parameterTypes, "it.parameterTypes");
                if (parameterTypes.length == 1 && Check.areEqual(parameterTypes[0], Throwable.class)) {
                    return true;
                }
            }
            return false;
        }).findFirst().orElse(null);
        addSuppressedMethod = found;
        // the getSuppressed lookup result is not kept
        for (Method method : throwableMethods) {
            if (Check.areEqual(method.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
