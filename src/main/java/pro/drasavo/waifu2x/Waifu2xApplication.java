/*
 * Stores the application context in a static field as soon as the application is created, so code
 * without a Context of its own can fetch it through AppContextHolder.get(), which throws if called
 * before onCreate has set it.
 */
package pro.drasavo.waifu2x;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class Waifu2xApplication extends Application {

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    @Override
    public final void onCreate() {
        super.onCreate();
        Context appContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(appContext, "applicationContext");
        Waifu2xApplication.appContext = appContext;
    }

    public static final class AppContextHolder {
        public static Context get() {
            Context appContext = Waifu2xApplication.appContext;
            if (appContext == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                // Unreachable, because the call above always throws.
                throw null;
            } else {
                return appContext;
            }
        }
    }
}
