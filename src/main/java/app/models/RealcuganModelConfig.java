/*
 * Holds the selected Real-CUGAN model and output scale, and keeps in scales a list of per-pass
 * scale steps derived from them. Models are the entry names under the realcugan asset folder.
 * Whenever the model or scale changes, computeScales rebuilds that list from getScaleRange, and
 * estimateMemory picks its formula by the list's first step. Ranges, labels and estimates come
 * from matching the model against models-se and models-pro; getScaleRange and estimateMemory, and
 * so computeScales, throw ModelException for any other name.
 */
package app.models;

import android.content.Context;
import android.content.res.AssetManager;

import app.collections.CollectionHelpers;
import app.imagelist.NameDescriptionPair;
import app.lang.Check;
import app.lang.IntRange;
import app.lang.ModelException;
import app.ranges.IntInterval;

import io.walk.FileUtilsKt;

import java.util.ArrayList;
import java.util.List;

import pro.drasavo.waifu2x.R;

public final class RealcuganModelConfig implements ModelConfig {

    public String model;
    public int scale;
    public ArrayList<Integer> scales;
    public final AssetManager assets;
    public final boolean gpuEnabled = true;
    public final int padding = 42;

    /**
     * assets must be set before listModels runs, and model before computeScales, which reads
     * getScaleRange; the first asset entry becomes the default, so the constructor throws if that
     * entry is neither known name.
     */
    public RealcuganModelConfig(AssetManager assets) {
        this.assets = assets;
        model = listModels().get(0);
        scale = 2;
        scales = computeScales(2);
    }

    @Override
    public final void setModel(String v) {
        Check.notNullParameter(v, "v");
        // The step list is rebuilt only on a real change, since the new model's range can alter
        // every step; the scale itself is kept even if it lies outside the new range.
        if (!Check.areEqual(v, model)) {
            model = v;
            scales = computeScales(scale);
        }
    }

    @Override
    public final IntRange getNoiseRange() {
        // Only scale 2 on a model other than models-pro reaches 3; models-pro at scale 2, and any
        // other scale, stop at 1.
        if (scale == 2) {
            if (Check.areEqual(model, "models-pro")) {
                return new IntRange(-1, 1);
            } else {
                return new IntRange(-1, 3);
            }
        } else {
            return new IntRange(-1, 1);
        }
    }

    @Override
    public final int getScale() {
        return scale;
    }

    @Override
    public final IntRange getScaleRange() {
        // The range end is the largest step one pass applies; computeScales composes larger scales
        // from steps inside this range.
        if (Check.areEqual(model, "models-se")) {
            return new IntRange(2, 4);
        } else if (Check.areEqual(model, "models-pro")) {
            return new IntRange(2, 3);
        } else {
            throw new ModelException(model + " is not implemented yet");
        }
    }

    @Override
    public final NameDescriptionPair getModelInfo(Context context, String rawModel) {
        Check.notNullParameter(rawModel, "rawModel");
        return new NameDescriptionPair(
                getModelName(context, rawModel),
                getModelDescription(context, rawModel)
        );
    }

    @Override
    public final boolean supportsTiling() {
        return false;
    }

    @Override
    public final long estimateMemory(int width, int height,
                               int scale) {
        // Linear estimate in KiB, chosen by model and first scale step, returned in bytes.
        final long estimateMemory;
        if (Check.areEqual(model, "models-se")) {
            // The formula is chosen by the first step of the chain, not by the requested scale.
            // Example for models-se, step 2, a 1000x1 tile, scale 2: 1000*0.00393*4 = 15.72,
            // plus 211667 gives 211682.72 KiB, which is 216763105 bytes.
            final int firstStep = this.scales.get(0);
            if (firstStep == 2) {
                // Arithmetic runs in double and the long cast truncates; the squared scale is the
                // parameter, which shadows the field.
                estimateMemory = (long) (1024 * (width * 0.00393D * height * (double) scale * scale + 211667));
            } else if (firstStep == 3) {
                estimateMemory = (long) (1024 * (width * 0.0031D * height * (double) scale * scale + 213042));
            } else if (firstStep == 4) {
                estimateMemory = (long) (1024 * (width * 0.00286D * height * (double) scale * scale + 217486));
            } else {
                throw new ModelException("Unknown Scale: " + this.scales.get(0));
            }
        } else if (Check.areEqual(model, "models-pro")) {
            final int firstStep = this.scales.get(0);
            if (firstStep == 2) {
                estimateMemory = (long) (1024 * (width * 0.004D * height * (double) scale * scale + 168523));
            } else if (firstStep == 3) {
                estimateMemory = (long) (1024 * (width * .00342D * height * (double) scale * scale + 169351));
            } else {
                throw new ModelException("Unknown Scale: " + this.scales.get(0));
            }
        } else {
            // Any model not named above throws.
            throw new ModelException("Unknown model: " + model);
        }
        return estimateMemory;
    }

    @Override
    public final int getPadding() {
        return padding;
    }

    @Override
    public final List<String> listModels() {
        try {
            // Asset entry names are used as model names in list order, which decides the
            // constructor's default; any failure, including an IOException from the asset list,
            // leaves unchecked through sneakyThrow.
            String[] fileList = assets.list("realcugan");
            Check.notNull(fileList);
            return FileUtilsKt.asList(fileList);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final boolean isGpuEnabled() {
        return gpuEnabled;
    }

    @Override
    public final String getModelName(Context context, String raw) {
        Check.notNullParameter(raw, "rawModel");
        // Only the two known names map to localized labels; any other name comes back unchanged.
        if (Check.areEqual(raw, "models-se")) {
            String realcugan_se = context.getString(R.string.realcugan_se);
            Check.notNullValue(realcugan_se, "context.getString(R.string.realcugan_se)");
            return realcugan_se;
        } else {
            if (Check.areEqual(raw, "models-pro")) {
                String realcugan_pro = context.getString(R.string.realcugan_pro);
                Check.notNullValue(realcugan_pro, "context.getString(R.string.realcugan_pro)");
                return realcugan_pro;
            }

            return raw;

        }
    }

    @Override
    public final String getModel() {
        return model;
    }

    @Override
    public final void setScale(int v) {
        if (v != scale) {
            this.scale = v;
            this.scales = computeScales(v);
        }
    }

    public final ArrayList<Integer> computeScales(int scale) {
        // Both tables are indexed by scale factor: scaleBestCost holds the cheapest total cost of
        // reaching it and scaleBestScale the step to apply. Seeded from 0..end, entry k starts as
        // k, so a factor reachable in one pass uses itself at cost k; end plus 1 entries are
        // needed because later factors are appended at exactly their own index.
        final ArrayList scaleBestCost = new ArrayList<Integer>(((Number) this.getScaleRange().end).intValue() + 1);
        final ArrayList scaleBestScale = new ArrayList<Integer>(((Number) this.getScaleRange().end).intValue() + 1);
        CollectionHelpers.toCollection(new IntInterval(0, ((Number) this.getScaleRange().end).intValue()), scaleBestCost);
        CollectionHelpers.toCollection(new IntInterval(0, ((Number) this.getScaleRange().end).intValue()), scaleBestScale);
        if (scale > ((Number) this.getScaleRange().end).intValue()) {
            // Factors above the range end are filled in ascending order, so the smaller factors
            // they reduce to already exist. Example for models-se, range 2..4, factor 7: step 4
            // reduces to ceil(7/4)=2 at cost 2*4=8, step 3 to 3 at cost 9, step 2 to 4 at cost 8,
            // so step 4 is kept.
            for (int curScale = ((Number) this.getScaleRange().end).intValue() + 1; curScale <= scale; curScale++) {
                // find best scale step
                int bestScale = ((Number) this.getScaleRange().start).intValue();
                int bestCost = Integer.MAX_VALUE;
                int firstScale = ((Number) this.getScaleRange().end).intValue();
                int i = firstScale;
                int lowestScale = ((Number) this.getScaleRange().start).intValue();
                if (lowestScale <= firstScale) {
                    for (; ; ) {
                        final int scaleStep = i;
                        // Rounding up lets a step overshoot, so a factor that no step divides
                        // still gets a chain.
                        final int lastScale = (int) Math.ceil((double) curScale / scaleStep);
                        final int lastModelCost = (int) scaleBestCost.get(lastScale);
                        final int curCost = lastModelCost * scaleStep;
                        // Steps are tried from largest to smallest and only a strictly lower cost
                        // wins, so a tie keeps the larger step.
                        if (curCost < bestCost) {
                            bestScale = scaleStep;
                            bestCost = curCost;
                        }
                        if (i == lowestScale) {
                            break;
                        }
                        --i;
                    }
                }
                scaleBestCost.add(bestCost);
                scaleBestScale.add(bestScale);
            }
        }

        final ArrayList<Integer> result = new ArrayList<Integer>();
        // The chain is read back from the requested factor, dividing by each best step with
        // rounding up until 1 remains. Example for models-se, scale 8: entry 8 holds step 4,
        // ceil(8/4)=2 holds step 2, giving [4, 2]; a scale inside the range gives [scale], and
        // scale 1 an empty list.
        int curScale = scale;
        while (true) {
            if (curScale == 1)
                break;
            final Object lastScale = scaleBestScale.get(curScale);
            Check.notNullValue(lastScale, "lastScale[curScale]");
            final int bestStep = (int) lastScale;
            result.add(bestStep);
            curScale = (int) Math.ceil(((double) curScale / bestStep));
        }
        return result;
    }

    public final String getModelDescription(Context context, String raw) {
        Check.notNullParameter(raw, "rawModel");
        // Same mapping as getModelName but to description strings; unknown names are returned as
        // given.
        if (Check.areEqual(raw, "models-se")) {
            String realcugan_se_description = context.getString(R.string.realcugan_se_description);
            Check.notNullValue(realcugan_se_description, "context.getString(R.stri\u2026realcugan_se_description)");
            return realcugan_se_description;
        } else {
            if (Check.areEqual(raw, "models-pro")) {
                String realcugan_pro_description = context.getString(R.string.realcugan_pro_description);
                Check.notNullValue(realcugan_pro_description, "context.getString(R.stri\u2026ealcugan_pro_description)");
                return realcugan_pro_description;
            }

            return raw;

        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Java erases T, so the cast checks nothing and the original exception propagates
        // unchanged; the method never returns normally.
        throw (T) thrown;
    }
}
