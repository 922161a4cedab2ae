/*
 * Loads the NativeUtils native library when the class is first initialized and exposes its native
 * entry points through the static companion; each method's work happens in native code.
 */
package pro.drasavo.waifu2x.utils.processors.implement;

public final class NativeUtils {
    public static final Companion companion = new Companion();

    static {
        System.loadLibrary("NativeUtils");
    }

    public static final class Companion {
        public final native int rawGetCpuCount();

        public final native int rawGetDefaultGPUIndex();

        public final native int rawGetHeapSize();

        public final native int rawSetCpuPowersave(int powersave);
    }

}
