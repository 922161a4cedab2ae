/*
 * Implements the upscale-model interface for model folders listed under the realcugan assets
 * directory, and recognizes models-se and models-pro. The model name and target scale together
 * determine scaleSteps, a per-pass scale list that computeScaleChain rebuilds whenever setModel or
 * setScale changes either value. estimateMemory picks its constants from the first entry of that
 * list. Any other model name makes getScaleRange, and therefore the chain and the memory estimate,
 * throw NotImplementedError.
 */
package app.model;

import kotlin.NotImplementedError;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

import android.content.Context;
import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.R;

import ui.imagelist.ModelSpinnerAdapter;

public final class RealCuganModel implements UpscaleModel {
    public final AssetManager assets;
    public String modelName;
    public final boolean batchable;
    public final int padding;
    public int scale = 2;
    /**
     * Must be rebuilt whenever the scale or the model changes, because estimateMemory reads its
     * first entry.
     */
    public ArrayList<Integer> scaleSteps;

    @Override
    public void setModel(String v) {
        Intrinsics.checkNotNullParameter(v, "v");
        if (!Intrinsics.areEqual(v, modelName)) {
            modelName = v;
            // The model decides getScaleRange and therefore the chain, so a new name rebuilds the
            // chain for the unchanged scale.
            scaleSteps = computeScaleChain(scale);
        }
    }

    @Override
    public String getDescription(Context context, String rawModel) {
        Intrinsics.checkNotNullParameter(rawModel, "rawModel");
        // Names other than models-se and models-pro come back unchanged as their own description.
        return !Intrinsics.areEqual(rawModel, "models-se") ? Intrinsics.areEqual(rawModel, "models-pro") ?
                context.getString(R.string.realcugan_pro_description)
                : rawModel : context.getString(R.string.realcugan_se_description);
    }

    @Override
    public int getScale() {
        return scale;
    }

    /**
     * Every branch computes (width*height*scale²*coefficient + offset)*1024, with the constants
     * picked by model name and by the first scaleSteps entry. The scale argument, not the field,
     * is squared. Example: models-se, first entry 2, 100×100 at scale 2 gives 157.2 + 211667 =
     * 211824.2, which becomes 216907980 after multiplying by 1024 and truncating.
     */
    @Override
    public long estimateMemory(int width, int height, int scale) {
        double scaleFactor;
        int offset;
        double base;
        if (Intrinsics.areEqual(modelName, "models-se")) {
            // At scale 1 the chain is empty, so get(0) throws IndexOutOfBoundsException before any
            // case is tried.
            switch (scaleSteps.get(0)) {
                case 2:
                    scaleFactor = (double) scale;
                    base = width * 0.00393D * height * scaleFactor * scaleFactor;
                    offset = 211667;
                    return (long) ((base + (double) offset) * 1024);
                case 3:
                    scaleFactor = (double) scale;
                    base = width * 0.0031D * height * scaleFactor * scaleFactor;
                    offset = 213042;
                    return (long) ((base + (double) offset) * 1024);
                case 4:
                    scaleFactor = (double) scale;
                    base = width * 0.00286D * height * scaleFactor * scaleFactor;
                    offset = 217486;
                    return (long) ((base + (double) offset) * 1024);
            }
            throw new NotImplementedError(new StringBuilder("Unknown Scale: ")
                    .append(((Number) scaleSteps.get(0)).intValue()).toString());
        } else if (Intrinsics.areEqual(modelName, "models-pro")) {
            switch (scaleSteps.get(0)) {
                case 2 :
                    scaleFactor = (double) scale;
                    base = width * 0.004D * height * scaleFactor * scaleFactor;
                    offset = 168523;
                    return (long) ((base + (double) offset) * 1024);
                case 3 :
                    scaleFactor = (double) scale;
                    base = width * 0.00342D * height * scaleFactor * scaleFactor;
                    offset = 169351;
                    return (long) ((base + (double) offset) * 1024);
            }
            throw new NotImplementedError(new StringBuilder("Unknown Scale: ")
                    .append(((Number) scaleSteps.get(0)).intValue()).toString());
        } else {
            throw new NotImplementedError(new StringBuilder("Unknown model: ").append(modelName).toString());
        }
    }

    /**
     * Only scale 2 with a model other than models-pro gets -1..3. Every other case, including any
     * scale above 2, gets -1..1.
     */
    public Pair<Integer, Integer> getNoiseRange() {
        if (scale == 2) {
            if (!Intrinsics.areEqual(modelName, "models-pro")) {
                return new Pair<>(-1, 3);
            }
            return new Pair(-1, 1);
        } else {
            return new Pair(-1, 1);
        }
    }

    @Override
    public ModelSpinnerAdapter.NameDescriptionPair getInfo(Context context, String rawModel) {
        return ModelInfoFactory.create(this, context, rawModel);
    }

    @Override
    public String getLabel(Context context, String rawModel) {
        Intrinsics.checkNotNullParameter(rawModel, "rawModel");
        if (Intrinsics.areEqual(rawModel, "models-se")) {
            return context.getString(R.string.realcugan_se);
        } else {
            return Intrinsics.areEqual(rawModel, "models-pro") ?
                    context.getString(R.string.realcugan_pro) : rawModel;
        }
    }

    @Override
    public String getModelName() {
        return modelName;
    }

    @Override
    public boolean isBatchable() {
        return batchable;
    }

    @Override
    public void setScale(int newScale) {
        // The chain is rebuilt before scale is assigned, so if computeScaleChain throws, both
        // fields keep their old matching values.
        if (newScale != scale) {
            scaleSteps = computeScaleChain(newScale);
            scale = newScale;
        }
    }

    public Pair<Integer, Integer> getScaleRange() {
        // computeScaleChain uses the upper bound to size its tables and uses the whole range as
        // the candidate scales for one pass.
        if (Intrinsics.areEqual(modelName, "models-se")) {
            return new Pair(2, 4);
        } else if (Intrinsics.areEqual(modelName, "models-pro")) {
            return new Pair(2, 3);
        } else {
            throw new NotImplementedError(new StringBuilder().append(modelName).append(" is not implemented yet").toString());
        }
    }

    @Override
    public boolean isTiled() {
        return false;
    }

    @Override
    public int getPadding() {
        return padding;
    }

    public List<String> listModels() {
        try {
            // The constructor takes element 0, so the listing order picks the initial model. A
            // null listing fails checkNotNull.
            String[] names = assets.list("realcugan");
            Intrinsics.checkNotNull(names);
            return ArraysKt.toList(names);
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException from assets.list propagate unchanged instead
            // of being wrapped.
            throw RealCuganModel.sneakyThrow(thrown);
        }
    }

    // Builds the chain of per-pass scales for the given target scale, last pass first.
    public ArrayList<Integer> computeScaleChain(int scale) {
        // Both tables start as 0..max with cost[n] = n and lastScale[n] = n, so a target within
        // the range is reached by one pass of its own size.
        ArrayList cost = new ArrayList(this.getScaleRange().getSecond() + 1);
        ArrayList lastScale = new ArrayList(this.getScaleRange().getSecond() + 1);
        CollectionsKt.addAll(cost, new IntRange(0, this.getScaleRange().getSecond()));
        CollectionsKt.addAll(lastScale, new IntRange(0, this.getScaleRange().getSecond()));
        int current;
        // Larger targets fill entries in order from max+1 up to scale. Each new entry reads only
        // entries already computed, and its list index equals the scale it describes.
        if (scale > this.getScaleRange().getSecond()) {
            current = this.getScaleRange().getSecond() + 1;
            if (current <= scale) {
                while (true) {
                    int i = current;
                    int minScale = this.getScaleRange().getSecond();
                    // The default choice is the maximum scale at the previous entry's cost. A
                    // candidate replaces it only when strictly cheaper, so on a tie the earlier
                    // choice stays.
                    int minCost = ((Number) cost.get(current - 1)).intValue();
                    int from = this.getScaleRange().getFirst();
                    int to = this.getScaleRange().getSecond();
                    if (from <= to) {
                        while (true) {
                            // A final pass of scale from costs the cost of reaching ceil(i/from),
                            // times from. Example for models-se with target 5: the candidates give
                            // 3*2 = 6, 2*3 = 6 and 2*4 = 8, and none is below cost[4] = 4, so
                            // lastScale[5] = 4.
                            int s = ((Number) cost.get((int) Math.ceil((double) i / from))).intValue() * from;
                            if (s < minCost) {
                                minCost = s;
                                minScale = from;
                            }
                            if (from == to) {
                                break;
                            }
                            ++from;
                        }
                    }

                    cost.add(minCost);
                    lastScale.add(minScale);
                    if (i == scale) {
                        break;
                    }
                    ++current;
                }
            }
        }

        current = scale;
        ArrayList<Integer> steps = new ArrayList<>();
        int step;

        // Walks back from the target, dividing by each chosen scale and rounding up until 1
        // remains. Target 5 gives 4, then ceil(5/4) = 2 gives 2, so the result is [4, 2]. A target
        // of 1 yields an empty list.
        while (current != 1) {
            step = ((Number) lastScale.get(current)).intValue();
            steps.add(step);
            current = (int) Math.ceil((double) current / step);
        }

        return steps;
    }

    public RealCuganModel(AssetManager assets) {
        this.assets = assets;
        // modelName must be set before computeScaleChain runs, because getScaleRange reads it. At
        // this point scale already holds 2 from its initializer.
        this.modelName = this.listModels().get(0);
        this.scaleSteps = this.computeScaleChain(scale);
        this.batchable = true;
        this.padding = 42;
    }

    // Rethrows the original throwable unchanged, checked ones included.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Callers need no throws clause because T is inferred as an unchecked type. The
        // RuntimeException return type only lets them write throw in front of the call.
        throw (T) thrown;
    }
}
