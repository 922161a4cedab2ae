package processors;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

/**
 * An upscaler backed by a native library (Waifu2x, RealCUGAN).
 */
public interface Processor {
    void init(AssetManager manager, boolean isGPUEnabled, String model, int scale, int noise, boolean isTTAEnabled, int gpuIndex, int tileSize);

    Bitmap process(Bitmap src);

    int getScale();

    int getTileSize();

    int getPrepadding();

    void setTileSize(int tileSize);
}
