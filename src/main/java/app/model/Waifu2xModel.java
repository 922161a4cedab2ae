/*
 * Implements the upscale-model interface for folders under the waifu2x assets directory, and
 * recognizes models-cunet, models-upconv_7_photo and models-upconv_7_anime_style_art_rgb. Names
 * containing cunet may use scale 1; other names are fixed at scale 2. No derived per-pass state is
 * kept, so setModel and setScale only store their value. Unknown names get their raw name back as
 * label and description, while estimateMemory throws NotImplementedError for them.
 */
package app.model;

import kotlin.NotImplementedError;
import kotlin.Pair;
import kotlin.collections.ArraysKt;

import android.content.Context;
import android.content.res.AssetManager;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.R;

import kotlin.text.StringsKt;

import ui.imagelist.ModelSpinnerAdapter;

public final class Waifu2xModel implements UpscaleModel {
    public final AssetManager assets;
    public String modelName;
    public int scale = 2;
    public final boolean batchable;
    public final boolean tiled;
    public final int padding;

    /**
     * The check is a case-sensitive substring match, so any folder name containing cunet
     * qualifies, not only models-cunet.
     */
    public Pair<Integer, Integer> getScaleRange() {
        // Upper bound is 2 in both cases. Only the lower bound depends on whether modelName names
        // cunet.
        return StringsKt.contains(modelName, "cunet", false) ? new Pair(1, 2) : new Pair(2, 2);
    }

    public void setModel(String name) {
        // Only stores the name; scale is left as it is.
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        modelName = name;
    }

    public String getDescription(Context context, String rawModel) {
        Intrinsics.checkNotNullParameter(rawModel, "rawModel");
        // Each case confirms the match with equals because different strings can share a hash
        // code. A failed check falls through to the later cases, whose checks also fail, and the
        // method ends at return rawModel.
        switch (rawModel.hashCode()) {
            case -2022288285:
                if (rawModel.equals("models-upconv_7_anime_style_art_rgb")) {
                    return context.getString(R.string.waifu2x_anime_rgb_description);
                }
            case -1436780856:
                if (rawModel.equals("models-cunet")) {
                    return context.getString(R.string.waifu2x_cunet_description);
                }
            case -699458051:
                if (rawModel.equals("models-upconv_7_photo")) {
                    return context.getString(R.string.waifu2x_photo_description);
                }
            default:
        }
        return rawModel;
    }

    public int getScale() {
        return scale;
    }

    public long estimateMemory(int width, int height, int scale) {
        double base;
        int offset;
        // Computes (width*height*scale²*coefficient + offset)*1024 with per-model constants.
        // Example: models-cunet at 100×100 and scale 2 gives 158.4 + 172900 = 173058.4, which
        // becomes 177211801 after multiplying by 1024 and truncating.
        switch (modelName.hashCode()) {
            case -2022288285:
                if (modelName.equals("models-upconv_7_anime_style_art_rgb")) {
                    base = width * 0.00392D * height * (double) scale * (double) scale;
                    offset = 143831;
                    return (long) ((base + (double) offset) * 1024);
                }
                break;
            case -1436780856:
                if (modelName.equals("models-cunet")) {
                    base = width * 0.00396D * height * (double) scale * (double) scale;
                    offset = 172900;
                    return (long) ((base + (double) offset) * 1024);
                }
                break;
            case -699458051:
                if (modelName.equals("models-upconv_7_photo")) {
                    base = width * 0.00391D * height * (double) scale * (double) scale;
                    offset = 143892;
                    return (long) ((base + (double) offset) * 1024);
                }
        }

        // Reached for any name other than the three above, including a hash collision whose equals
        // check fails.
        throw new NotImplementedError(new StringBuilder("Unknown model: ").append(modelName).toString());
    }

    /**
     * The upper bound is 3 for every model and scale.
     */
    public Pair<Integer, Integer> getNoiseRange() {
        if (!StringsKt.contains(modelName, "cunet", false)) {
            return new Pair(-1, 3);
        } else {
            // When modelName names cunet, scale 1 raises the lower bound to 0. Every other
            // combination allows -1.
            return scale > 1 ? new Pair(-1, 3) : new Pair(0, 3);
        }
    }

    public ModelSpinnerAdapter.NameDescriptionPair getInfo(Context context, String rawModel) {
        return UpscaleModel.ModelInfoFactory.create(this, context, rawModel);
    }

    public String getLabel(Context context, String rawModel) {
        Intrinsics.checkNotNullParameter(rawModel, "rawModel");
        // Uses the same hash-then-equals dispatch as getDescription, but with breaks, so an
        // unmatched name goes straight to return rawModel.
        switch(rawModel.hashCode()) {
            case -2022288285:
                if (rawModel.equals("models-upconv_7_anime_style_art_rgb")) {
                    return context.getString(R.string.waifu2x_anime_rgb);
                }
                break;
            case -1436780856:
                if (rawModel.equals("models-cunet")) {
                    return context.getString(R.string.waifu2x_cunet);
                }
                break;
            case -699458051:
                if (rawModel.equals("models-upconv_7_photo")) {
                    return context.getString(R.string.waifu2x_photo);
                }
        }

        return rawModel;
    }

    public String getModelName() {
        return modelName;
    }

    public boolean isBatchable() {
        return batchable;
    }

    public boolean isTiled() {
        return tiled;
    }

    public void setScale(int newScale) {
        // No other field depends on scale here, so storing it is enough; getNoiseRange reads the
        // new value on its next call.
        scale = newScale;
    }

    public int getPadding() {
        return padding;
    }

    public List<String> listModels() {
        try {
            // The constructor takes element 0, so the listing order picks the initial model.
            // IOException from assets.list is rethrown unchanged through sneakyThrow.
            String[] names = assets.list("waifu2x");
            Intrinsics.checkNotNull(names);
            return ArraysKt.toList(names);
        } catch (Throwable thrown) {
            throw Waifu2xModel.sneakyThrow(thrown);
        }
    }

    public Waifu2xModel(AssetManager assets) {
        this.assets = assets;
        // An empty listing makes get(0) throw IndexOutOfBoundsException, so construction fails.
        modelName = listModels().get(0);
        // Repeats the value the field initializer already set.
        scale = 2;
        batchable = true;
        tiled = true;
        padding = 42;
    }

    // Rethrows the original throwable unchanged, checked ones included.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Same rethrow helper as in RealCuganModel: T is inferred as unchecked, so callers need no
        // throws clause.
        throw (T) thrown;
    }
}
