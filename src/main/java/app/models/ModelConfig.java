package app.models;

import android.content.Context;

import app.imagelist.NameDescriptionPair;
import app.lang.IntRange;

import java.util.List;

/**
 * Per-engine model settings: available models, valid scale and noise ranges, and a memory estimate
 * for a job.
 */
public interface ModelConfig {

    void setModel(String model);

    IntRange getNoiseRange();

    /**
     * Returns the current selected scale size.
     */
    int getScale();

    /**
     * Returns the supported scale range for current model.
     */
    IntRange getScaleRange();

    NameDescriptionPair getModelInfo(Context context, String model);

    boolean supportsTiling();

    /**
     * Returns bytes. The implementations throw for models they do not know.
     */
    long estimateMemory(int width,
                        int height,
                        int scale);

    int getPadding();

    List<String> listModels();

    boolean isGpuEnabled();

    String getModelName(Context context, String raw);

    String getModel();

    /**
     * Sets the scale size to be used.
     */
    void setScale(int scale);
}
