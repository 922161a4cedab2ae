/*
 * Common contract for the upscale models: select a model folder name, query scale and noise
 * ranges, tiling, padding and batching, estimate memory, and produce localized texts.
 * ModelInfoFactory builds the spinner's name and description pair from a model's own getLabel and
 * getDescription, so each implementation supplies only those two.
 */
package app.model;

import kotlin.Pair;

import android.content.Context;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import ui.imagelist.ModelSpinnerAdapter;

public interface UpscaleModel {
    void setModel(String name);

    String getDescription(Context context, String rawModel);

    long estimateMemory(int width, int height, int scale);

    int getScale();

    Pair<Integer, Integer> getScaleRange();

    boolean isTiled();

    int getPadding();

    public Pair<Integer, Integer> getNoiseRange();

    ModelSpinnerAdapter.NameDescriptionPair getInfo(Context context, String rawModel);

    List<String> listModels();

    String getLabel(Context context, String rawModel);

    String getModelName();

    boolean isBatchable();

    void setScale(int scale);

    public static final class ModelInfoFactory {
        public static ModelSpinnerAdapter.NameDescriptionPair create(UpscaleModel model, Context context, String rawModel) {
            Intrinsics.checkNotNullParameter(rawModel, "rawModel");
            // rawModel is null-checked before either call, so a null name fails here under the
            // parameter name rawModel.
            return new ModelSpinnerAdapter.NameDescriptionPair(model.getLabel(context, rawModel), model.getDescription(context, rawModel));
        }
    }
}
