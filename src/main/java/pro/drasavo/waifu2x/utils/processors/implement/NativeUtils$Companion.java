package pro.drasavo.waifu2x.utils.processors.implement;

/**
 * Native entry points. Calling any of them before its native library is loaded throws
 * UnsatisfiedLinkError.
 */
public final class NativeUtils$Companion {
        public final native int rawGetCpuCount();

        public final native int rawGetDefaultGPUIndex();

        public final native int rawGetHeapSize();
        public final native int rawSetCpuPowersave(int powersave);
}
