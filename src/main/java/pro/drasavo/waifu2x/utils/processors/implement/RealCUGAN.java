/*
 * Drives a native Real-CUGAN upscaler through JNI. init must come first: it stores the asset
 * manager, model name and target scale, configures the native side (GPU, TTA, noise, sync-gap
 * mode, tile size) and loads the last scale step. process then upscales in passes, loading another
 * model file whenever the next scale step differs from the native scale. It shrinks the result if
 * the passes overshoot the target. The passes share one reusable byte buffer, and loadModel builds
 * asset paths from the model name and the native noise level.
 */
package pro.drasavo.waifu2x.utils.processors.implement;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import imaging.BitmapUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.model.RealCuganModel;

import processors.Processor;

public final class RealCUGAN implements Processor {
    /**
     * The factory reads assetManager and throws if it is still null when it runs, so
     * getCuganModel() must not be reached before init assigns it.
     */
    public final Lazy cuganModel = LazyKt.lazy(new CuganModelFactory());

    final class CuganModelFactory extends Lambda implements Function0 {
        CuganModelFactory() {
            super(0);
        }

        @Override
        public final Object invoke() {
            AssetManager manager = RealCUGAN.this.assetManager;
            if (manager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("assetMgr");
            }

            return new RealCuganModel(manager);
        }
    }

    /**
     * The caller copies outPixels back into the output bitmap after the call, so results are
     * expected in that array at outWidth × outHeight size.
     */
    private native void rawProcess(byte[] inPixels, int inWidth, int inHeight, byte[] outPixels, int outWidth, int outHeight);

    public AssetManager assetManager;
    public String modelName = "";
    public int scale = 1;
    /**
     * 262144 bytes hold 65536 ARGB_8888 pixels, for example 256×256. The buffer is replaced by a
     * larger one when an output needs more and is never shrunk.
     */
    public ByteBuffer buffer = ByteBuffer.allocate(262144);

    @Override
    public int getScale() {
        return this.scale;
    }

    public final RealCuganModel getCuganModel() {
        return (RealCuganModel) this.cuganModel.getValue();
    }

    private native void rawInit(boolean gpuEnabled, boolean ttaEnabled, int gpuIndex);

    private native void rawSetScale(int scale);

    private native void rawSetNoise(int noiseLevel);

    private native void rawSetSyncGapMode(int syncGapMode);

    private native void rawLoad(AssetManager mgr, String paramPath, String modelPath);

    private native int rawGetTileSize();
    private native int rawGetNoise();

    private native void rawSetTileSize(int tileSize);

    private native int rawGetPrepadding();

    private native int rawGetScale();

    @Override
    public int getTileSize() {
        return this.rawGetTileSize();
    }

    @Override
    public int getPrepadding() {
        return this.rawGetPrepadding();
    }

    @Override
    public void setTileSize(int tileSize) {
        this.rawSetTileSize(tileSize);
    }

    @Override
    public Bitmap process(Bitmap src) {
        Bitmap output = null;

        // scale steps are consumed from the end, one a pass; a step is loaded only when the current model scale differs
        int scaleIdx = this.getCuganModel().scaleSteps.size() - 1;

        int i;
        // i is the scale reached so far and is multiplied by the native scale after each pass. For
        // example, a target of 3 with 2x steps gives i = 2, then 4, and the loop stops. With scale
        // 1 the loop never runs, output stays null and the check after the loop throws.
        for (i = 1; i < this.scale; i *= this.rawGetScale()) {
            int currentScale = this.rawGetScale();
            Integer step = this.getCuganModel().scaleSteps.get(scaleIdx);
            if (step == null || currentScale != step) {
                this.loadModel(step);
            }
            --scaleIdx;


            // Each pass enlarges the previous result by the native scale that the step just loaded
            // set.
            output = Bitmap.createBitmap(src.getWidth() * this.rawGetScale(), src.getHeight() * this.rawGetScale(), Bitmap.Config.ARGB_8888);
            Intrinsics.checkNotNullExpressionValue(output, "createBitmap(\n          \u2026.ARGB_8888,\n            )");
            // A buffer that is too small is replaced. Otherwise it is rewound so the copy below
            // starts at position 0.
            if (output.getAllocationByteCount() > this.buffer.limit()) {
                this.buffer = ByteBuffer.allocate(output.getAllocationByteCount());
            } else {
                this.buffer.rewind();
            }

            // This copy advances the buffer's position by the bitmap's byte count. The native call
            // then writes into the backing array directly.
            output.copyPixelsToBuffer(this.buffer);
            byte[] inPixels = BitmapUtils.toByteArray(src);
            int inWidth = src.getWidth();
            int inHeight = src.getHeight();
            // array() is the heap buffer's backing array, so native writes to it show up when the
            // buffer is read back.
            byte[] outPixels = this.buffer.array();
            Intrinsics.checkNotNullExpressionValue(outPixels, "buffer.array()");
            this.rawProcess(inPixels, inWidth, inHeight, outPixels, output.getWidth(), output.getHeight());
            // The rewind is required because the copy into the buffer moved the position. Without
            // it copyPixelsFromBuffer would start reading past the pixels it needs.
            this.buffer.rewind();
            output.copyPixelsFromBuffer((Buffer) this.buffer);

            // The next pass upscales this pass's result, not the original source.
            src = output;
        }
        if (output == null) {
            Intrinsics.throwUninitializedPropertyAccessException("output");
        }
        // Example: a 100 px wide source with target 3 and two 2x passes gives 400 px and i = 4. It
        // is then scaled to 400 / 4 * 3 = 300 px, with the division done first and truncated.
        if (this.scale == 1 || i == this.scale) {
            return output;
        } else {
            // the steps overshot the requested scale, so shrink the result back to it
            Bitmap scaled = Bitmap.createScaledBitmap(output, output.getWidth() / i * this.scale, output.getHeight() / i * this.scale, true);
            Intrinsics.checkNotNullExpressionValue(scaled, "createScaledBitmap(\n    …       true\n            )");
            return scaled;
        }
    }

    @Override
    public void init(AssetManager manager, boolean isGPUEnabled, String model, int scale, int noise, boolean isTTAEnabled, int gpuIndex, int tileSize) {
        Intrinsics.checkNotNullParameter(model, "model");
        // Must be assigned before the getCuganModel() calls below, because the model factory reads
        // it.
        this.assetManager = manager;
        this.modelName = model;
        this.scale = scale;
        // Model name and scale are set on the model object before its scaleSteps are read below
        // and in process.
        this.getCuganModel().setModel(this.modelName);
        this.getCuganModel().setScale(this.scale);
        this.rawInit(isGPUEnabled, isTTAEnabled, gpuIndex);
        this.rawSetNoise(noise);
        this.rawSetSyncGapMode(3);
        // Tile sizes below 32, such as 0, leave the native tile size unchanged.
        if (tileSize >= 32) {
            this.rawSetTileSize(tileSize);
        }

        // The last scale step is loaded first. An empty sequence throws NoSuchElementException.
        this.loadModel(CollectionsKt.last(this.getCuganModel().scaleSteps));
    }

    /**
     * Sets the native scale, then picks a matching .param/.bin asset pair by the native noise
     * level. A noise of -1 selects no-denoise, 0 selects conservative, and other levels select a
     * denoise variant. For example, models-pro at scale 2 with noise 1 skips the per-level branch
     * and loads "realcugan/models-pro/up2x-denoise3x.param" and ".bin".
     */
    public final void loadModel(int scale) {
        String paramPath;
        String modelPath;
        this.rawSetScale(scale);
        int noise = this.rawGetNoise();
        if (noise == -1) {
            paramPath = new StringBuilder("realcugan/").append(this.modelName).append("/up").append(scale).append("x-no-denoise.param").toString();
            StringBuilder builder = new StringBuilder("realcugan/");
            builder.append(this.modelName);
            builder.append("/up");
            builder.append(scale);
            builder.append("x-no-denoise.bin");
            modelPath = builder.toString();
        } else if (noise == 0) {
            paramPath = new StringBuilder("realcugan/").append(this.modelName).append("/up").append(scale).append("x-conservative.param").toString();
            StringBuilder builder = new StringBuilder("realcugan/");
            builder.append(this.modelName);
            builder.append("/up");
            builder.append(scale);
            builder.append("x-conservative.bin");
            modelPath = builder.toString();
        } else if (scale == 2 && (noise != 1 || !Intrinsics.areEqual(this.modelName, "models-pro"))) {
            paramPath = new StringBuilder("realcugan/").append(this.modelName).append("/up").append(scale).append("x-denoise").append(this.rawGetNoise()).append("x.param").toString();
            StringBuilder builder = new StringBuilder("realcugan/");
            builder.append(this.modelName);
            builder.append("/up");
            builder.append(scale);
            builder.append("x-denoise");
            builder.append(this.rawGetNoise());
            builder.append("x.bin");
            modelPath = builder.toString();
        } else {
            // other scales, and noise level 1 of models-pro at 2x, use the 3x denoise model
            paramPath = new StringBuilder("realcugan/").append(this.modelName).append("/up").append(scale).append("x-denoise3x.param").toString();
            modelPath = new StringBuilder("realcugan/").append(this.modelName).append("/up").append(scale).append("x-denoise3x.bin").toString();
        }

        // The asset manager is the one stored by init, so calling loadModel before init throws
        // here.
        AssetManager manager = this.assetManager;
        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("assetMgr");
        }

        if (paramPath == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paramPath");
        }

        if (modelPath == null) {
            Intrinsics.throwUninitializedPropertyAccessException("modelPath");
        }

        // Both files are read from the app's assets through the given manager.
        this.rawLoad(manager, paramPath, modelPath);
    }

    static {
        // Runs when the class is first initialized, so the native methods are bound before any
        // instance can call them.
        System.loadLibrary("realcugan");
    }
}
