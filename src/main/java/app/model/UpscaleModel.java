package app.model;

import app.shim.kotlin.f_2;

import android.content.Context;

import java.util.List;

import k6.h_2;

import ui.imagelist.ModelSpinnerAdapter;

public interface UpscaleModel {
    void setModel(String name);

    String getDescription(Context context, String rawModel);

    long estimateMemory(int width, int height, int scale);

    int getScale();

    /**
     * The two values are inclusive bounds; computeScaleChain walks every scale from the first
     * value to the second.
     */
    f_2<Integer, Integer> getScaleRange();

    boolean isTiled();

    int getPadding();

    public f_2<Integer, Integer> getNoiseRange();

    ModelSpinnerAdapter.NameDescriptionPair getInfo(Context context, String rawModel);

    List<String> listModels();

    String getLabel(Context context, String rawModel);

    String getModelName();

    boolean isBatchable();

    void setScale(int scale);

    /**
     * Both implementations delegate getInfo here, so the label and description always come from
     * the same rawModel.
     */
    public static final class ModelInfoFactory {
        public static ModelSpinnerAdapter.NameDescriptionPair create(UpscaleModel model, Context context, String rawModel) {
            // Checked before getLabel and getDescription run, so neither of them receives a
            // rejected name.
            h_2.f(rawModel, "rawModel");
            return new ModelSpinnerAdapter.NameDescriptionPair(model.getLabel(context, rawModel), model.getDescription(context, rawModel));
        }
    }
}
