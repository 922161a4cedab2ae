/*
 * Drives a native waifu2x upscaler through JNI. init stores the target scale, configures the
 * native side (GPU, TTA, scale, noise, tile size), chooses model asset paths from the noise level
 * and scale, and loads them. process runs one or more passes, each sized by the native scale, and
 * reuses one growing byte buffer for pixel exchange. It shrinks the final bitmap when the pass
 * count overshoots the target. The companion exposes native queries that need no instance.
 */
package pro.drasavo.waifu2x.utils.processors.implement;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import imaging.BitmapUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlin.jvm.internal.Intrinsics;

import processors.Processor;

public final class Waifu2x implements Processor {
    public int scale = 1;
    /**
     * 262144 bytes hold 65536 ARGB_8888 pixels. The buffer is replaced by a larger one when an
     * output needs more and is never shrunk.
     */
    public ByteBuffer buffer = ByteBuffer.allocate(262144);
    public static final Waifu2x.Companion companion = new Waifu2x.Companion();

    @Override
    public Bitmap process(Bitmap src) {
        Bitmap output = null;
        Bitmap input = src;

        // runs at least once, so a scale of 1 still passes through the model
        int i = 1;
        do {
            // Output size uses the native scale, while i doubles each pass regardless of that
            // value.
            output = Bitmap.createBitmap(input.getWidth() * this.rawGetSacle(), input.getHeight() * this.rawGetSacle(), Bitmap.Config.ARGB_8888);
            Intrinsics.checkNotNullExpressionValue(output, "createBitmap(\n          \u2026.ARGB_8888,\n            )");
            // A buffer that is too small is replaced. Otherwise it is rewound so the copy starts
            // at position 0.
            if (output.getAllocationByteCount() > this.buffer.limit()) {
                this.buffer = ByteBuffer.allocate(output.getAllocationByteCount());
            } else {
                this.buffer.rewind();
            }

            output.copyPixelsToBuffer(this.buffer);
            byte[] inPixels = BitmapUtils.toByteArray(input);
            int inWidth = input.getWidth();
            int inHeight = input.getHeight();
            // array() is the heap buffer's backing array, so native writes to it are read back by
            // copyPixelsFromBuffer after the rewind.
            byte[] outPixels = this.buffer.array();
            Intrinsics.checkNotNullExpressionValue(outPixels, "buffer.array()");
            this.rawProcess(inPixels, inWidth, inHeight, outPixels, output.getWidth(), output.getHeight());
            // The copy into the buffer moved the position, so without this rewind the read would
            // start past the needed pixels.
            this.buffer.rewind();
            output.copyPixelsFromBuffer((Buffer) this.buffer);
            input = output;
            i *= 2;
        } while (i < this.scale);

        // Traces: scale 4 gives i = 2, then 4, and output is returned unchanged. Scale 3 gives i =
        // 4, and a 400 px result becomes 400 / 4 * 3 = 300 px. Scale 1 runs one pass (i = 2) and
        // returns output unscaled because scale equals 1.
        return this.scale != 1 && i != this.scale ? Bitmap.createScaledBitmap(output, output.getWidth() / i * this.scale, output.getHeight() / i * this.scale, true) : output;
    }

    private native void rawProcess(byte[] inPixels, int inWidth, int inHeight, byte[] outPixels, int outWidth, int outHeight);

    @Override
    public void init(AssetManager manager, boolean isGPUEnabled, String model, int scale, int noise, boolean isTTAEnabled, int gpuIndex, int tileSize) {
        Intrinsics.checkNotNullParameter(model, "model");
        this.scale = scale;
        this.rawInit(isGPUEnabled, isTTAEnabled, gpuIndex);
        this.rawSetScale(scale);
        this.rawSetNoise(noise);
        // Tile sizes below 32, such as 0, leave the native tile size unchanged.
        if (tileSize >= 32) {
            this.rawSetTileSize(tileSize);
        }

        String paramPath;
        String modelPath;
        // Noise -1 always loads the scale2.0x model whatever the scale. Scale 1 loads a noise-only
        // model. Other cases load the combined model, for example noise 1 at scale 2 loads
        // "waifu2x/<model>/noise1_scale2.0x_model.param".
        if (noise == -1) {
            paramPath = "waifu2x/" + model + "/scale2.0x_model.param";
            modelPath = (new StringBuilder()).append("waifu2x/").append(model).append("/scale2.0x_model.bin").toString();
        } else if (scale == 1) {
            paramPath = "waifu2x/" + model + "/noise" + noise + "_model.param";
            StringBuilder builder = (new StringBuilder()).append("waifu2x/").append(model).append("/noise").append(noise).append("_model.bin");
            modelPath = builder.toString();
        } else {
            paramPath = "waifu2x/" + model + "/noise" + noise + "_scale2.0x_model.param";
            StringBuilder builder = (new StringBuilder()).append("waifu2x/").append(model).append("/noise").append(noise).append("_scale2.0x_model.bin");
            modelPath = builder.toString();
        }

        if (paramPath == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paramPath");
        }

        if (modelPath == null) {
            Intrinsics.throwUninitializedPropertyAccessException("modelPath");
        }

        // The pair is read from the app's assets through the manager passed to init.
        this.rawLoad(manager, paramPath, modelPath);
    }

    private native void rawInit(boolean isGPUEnabled, boolean isTTAEnabled, int gpuIndex);

    private native void rawSetScale(int scale);

    private native void rawSetNoise(int noise);

    private native void rawLoad(AssetManager manager, String paramPath, String modelPath);

    private native int rawGetTileSize();
    private native void rawSetTileSize(int tileSize);

    private native int rawGetPrepadding();

    private native int rawGetSacle();

    @Override
    public int getScale() {
        return scale;
    }

    @Override
    public int getTileSize() {
        return rawGetTileSize();
    }

    @Override
    public int getPrepadding() {
        return rawGetPrepadding();
    }

    @Override
    public void setTileSize(int tileSize) {
        this.rawSetTileSize(tileSize);
    }

    static {
        // Static initializers run in order, so the companion field is set and then the library is
        // loaded before any member of Waifu2x can be used.
        System.loadLibrary("waifu2x");
    }

    /**
     * Reached through Waifu2x.companion. That access initializes Waifu2x, and so loads the native
     * library, before these methods run.
     */
    public static final class Companion {
        public final native int rawGetHeapSize();

        public final native int rawGetDefaultGPUIndex();
    }
}
