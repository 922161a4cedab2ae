/*
 * Declares the calls an image processor offers: setup with model, scale, noise level, TTA, tile
 * size and GPU/NPU options, bitmap processing, progress reports at an (x, y) position, and
 * teardown.
 */
package pro.drasavo.waifu2x.utils.processors.implement;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.Keep;

import ui.ProgressCallback;

public interface Processor {
    void initialize(AssetManager assetManager, boolean enableGpu, String modelName, int scale, int noise, boolean tta, int tileSize, int npu);

    Bitmap processBitmap(Bitmap bm);

    @Keep
    boolean doProgressCallback(int x, int y);

    void destruct();

    int getProcessedCount();

    int getScale();

    void setCallback(ProgressCallback callback);

    int getTileSize();

    int getNoiseLevel();

    final class ProgressLogger {
        public static void logProgress(int x, int y) {
            Log.i("Default Progress Callback", "processing at (" + x + ", " + y + ")");
        }
    }
}
