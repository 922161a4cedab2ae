/*
 * Stand-in for the app's own native upscalers "waifu2x" and "realcugan" (their neural networks
 * are not rebuilt here). Built once per library by scripts/android-build.sh with -DPROCESSOR set
 * to the Java class name (Waifu2x or RealCUGAN), it implements each native method those classes
 * declare: rawProcess scales the input's RGBA pixels up to the output size (nearest neighbour),
 * the setters store their values and the getters return them, rawLoad fails with the
 * AssetManager's own exception when either named asset cannot be opened, and there is no GPU
 * (default GPU index -1, heap size 0).
 */
#include <jni.h>
#include <string.h>

/* JNI(method) is the symbol of PROCESSOR's native method; JNI_EXPAND lets PROCESSOR expand first. */
#define JNI_NAME(cls, method) Java_pro_drasavo_waifu2x_utils_processors_implement_##cls##_##method
#define JNI_EXPAND(cls, method) JNI_NAME(cls, method)
#define JNI(method) JNI_EXPAND(PROCESSOR, method)

/* The waifu2x models are the scale2.0x ones, so one pass enlarges at most twice. */
#ifdef MAX_PASS_SCALE
#define PASS_SCALE(s) ((s) > MAX_PASS_SCALE ? MAX_PASS_SCALE : (s))
#else
#define PASS_SCALE(s) (s)
#endif

static int scale = 2;
static int noise = -1;
static int tile_size = 0;
static int prepadding = 18;
static int sync_gap_mode = 0;

JNIEXPORT void JNICALL JNI(rawInit)(JNIEnv *env, jobject self, jboolean gpu, jboolean tta, jint gpu_index)
{
    tile_size = 0;
}

JNIEXPORT void JNICALL JNI(rawSetScale)(JNIEnv *env, jobject self, jint value) { scale = PASS_SCALE(value); }
JNIEXPORT void JNICALL JNI(rawSetNoise)(JNIEnv *env, jobject self, jint value) { noise = value; }
JNIEXPORT void JNICALL JNI(rawSetTileSize)(JNIEnv *env, jobject self, jint value) { tile_size = value; }
JNIEXPORT void JNICALL JNI(rawSetSyncGapMode)(JNIEnv *env, jobject self, jint value) { sync_gap_mode = value; }
JNIEXPORT jint JNICALL JNI(rawGetTileSize)(JNIEnv *env, jobject self) { return tile_size; }
JNIEXPORT jint JNICALL JNI(rawGetNoise)(JNIEnv *env, jobject self) { return noise; }
JNIEXPORT jint JNICALL JNI(rawGetPrepadding)(JNIEnv *env, jobject self) { return prepadding; }
JNIEXPORT jint JNICALL JNI(rawGetScale)(JNIEnv *env, jobject self) { return scale; }
JNIEXPORT jint JNICALL JNI(rawGetSacle)(JNIEnv *env, jobject self) { return scale; }
JNIEXPORT jint JNICALL JNI(00024Companion_rawGetHeapSize)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL JNI(00024Companion_rawGetDefaultGPUIndex)(JNIEnv *env, jobject self) { return -1; }

/* Opens the asset through AssetManager.open and closes it again; a pending exception is the failure. */
static int open_asset(JNIEnv *env, jobject manager, jstring path)
{
    jclass cls = (*env)->GetObjectClass(env, manager);
    jmethodID open = (*env)->GetMethodID(env, cls, "open", "(Ljava/lang/String;)Ljava/io/InputStream;");
    jobject stream = (*env)->CallObjectMethod(env, manager, open, path);
    if ((*env)->ExceptionCheck(env)) return 0;
    jclass stream_cls = (*env)->GetObjectClass(env, stream);
    (*env)->CallVoidMethod(env, stream, (*env)->GetMethodID(env, stream_cls, "close", "()V"));
    return !(*env)->ExceptionCheck(env);
}

JNIEXPORT void JNICALL JNI(rawLoad)(JNIEnv *env, jobject self, jobject manager, jstring param_path, jstring model_path)
{
    if (open_asset(env, manager, param_path)) open_asset(env, manager, model_path);
}

JNIEXPORT void JNICALL JNI(rawProcess)(JNIEnv *env, jobject self, jbyteArray in, jint in_w, jint in_h,
                                       jbyteArray out, jint out_w, jint out_h)
{
    jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
    for (int y = 0; y < out_h; y++) {
        int sy = (int)((long)y * in_h / out_h);
        for (int x = 0; x < out_w; x++) {
            int sx = (int)((long)x * in_w / out_w);
            memcpy(dst + ((long)y * out_w + x) * 4, src + ((long)sy * in_w + sx) * 4, 4);
        }
    }
    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, dst, 0);
}
