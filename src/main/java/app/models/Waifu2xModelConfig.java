/*
 * Holds the selected waifu2x model, taken from the entry names under the waifu2x asset folder, and
 * the chosen scale; unlike the Real-CUGAN config nothing is derived from them, so the setters only
 * store. Noise and scale ranges depend only on whether ModelNames.allowsScaleOne accepts the
 * model, while labels and memory estimates are chosen by matching three known model names, with
 * estimateMemory throwing for any other.
 */
package app.models;

import android.content.Context;
import android.content.res.AssetManager;

import app.imagelist.NameDescriptionPair;
import app.lang.Check;
import app.lang.IntRange;
import app.lang.ModelException;
import app.text.ModelNames;

import io.walk.FileUtilsKt;

import java.util.List;

import pro.drasavo.waifu2x.R;

public final class Waifu2xModelConfig implements ModelConfig {

    public String model;
    public int scale;
    public final AssetManager assets;
    public final boolean gpuEnabled = true;
    public final boolean supportsTiling = true;
    public final int padding = 42;

    /**
     * The first asset entry becomes the default model; scale 2 lies in both possible scale ranges,
     * so no adjustment is needed here.
     */
    public Waifu2xModelConfig(AssetManager assets) {
        this.assets = assets;
        model = listModels().get(0);
        scale = 2;
    }

    @Override
    public final void setModel(String model) {
        Check.notNullParameter(model, "<set-?>");
        // Nothing else is derived from the model; a scale below the new model's range is raised
        // to it.
        this.model = model;
        // Example: at scale 1, switching to a model whose range is 2..2 raises scale to 2, while a
        // model whose range is 1..2 leaves it at 1.
        scale = Math.max(scale, getScaleRange().getFirst());
    }

    @Override
    public final IntRange getNoiseRange() {
        // Scale 1 narrows the lower bound to 0 only for models allowsScaleOne accepts; scale 2
        // there, and every scale on other models, gives -1..3.
        return ModelNames.allowsScaleOne(model) ? (scale > 1 ? new IntRange(-1, 3) : new IntRange(0, 3)) : new IntRange(-1, 3);
    }

    @Override
    public final int getScale() {
        return scale;
    }

    @Override
    public final IntRange getScaleRange() {
        // The upper bound is 2 either way; allowsScaleOne only decides whether 1 is also allowed.
        return ModelNames.allowsScaleOne(model) ? new IntRange(1, 2) : new IntRange(2, 2);
    }

    @Override
    public final NameDescriptionPair getModelInfo(Context context, String rawModel) {
        Check.notNullParameter(rawModel, "rawModel");
        return new NameDescriptionPair(getModelName(context, rawModel), getModelDescription(context, rawModel));
    }

    @Override
    public final boolean supportsTiling() {
        // Returns the field fixed at true, so this config always reports tiling support.
        return this.supportsTiling;
    }

    @Override
    public final long estimateMemory(int width, int height, int scale) {
        // Linear estimate in KiB per model, returned in bytes.
        final long estimateMemory;
        if (Check.areEqual(model, "models-cunet")) {
            // Example for models-cunet, a 1000x2 tile, scale 2: 0.00396*1000*2*4 = 31.68,
            // plus 172900 gives 172931.68 KiB, which is 177082040 bytes.
            estimateMemory = (long) (1024 * ((0.00396D * (double) width * (double) height * (double) scale * (double) scale) + 172900));
        } else if (Check.areEqual(model, "models-upconv_7_anime_style_art_rgb")) {
            // Same linear form as the cunet branch; only the per-pixel factor and the base KiB
            // differ.
            estimateMemory = (long) (1024 * ((0.00392D * (double) width * (double) height * (double) scale * (double) scale) + 143831));
        } else if (Check.areEqual(model, "models-upconv_7_photo")) {
            estimateMemory = (long) (1024 * ((0.00391D * (double) width * (double) height * (double) scale * (double) scale) + 143892));
        } else {
            // Any model outside the three named ones throws, even if it was listed from the
            // assets.
            throw new ModelException("Unknown model: " + model);
        }
        return estimateMemory;
    }

    @Override
    public final int getPadding() {
        return this.padding;
    }

    @Override
    public final List<String> listModels() {
        String[] fileList;
        try {
            // Entry names are used as model names in asset list order; any failure, including an
            // IOException, leaves unchecked through sneakyThrow.
            fileList = assets.list("waifu2x");
            Check.notNull(fileList);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

        final String[] modelDirs = fileList;
        return FileUtilsKt.asList(modelDirs);
    }

    @Override
    public final boolean isGpuEnabled() {
        return this.gpuEnabled;
    }

    @Override
    public final String getModelName(Context context, String rawModel) {
        Check.notNullParameter(rawModel, "rawModel");
        // Three known names map to localized labels; any other name comes back unchanged.
        if (Check.areEqual(rawModel, "models-cunet")) {
            String waifu2x_cunet = context.getString(R.string.waifu2x_cunet);
            Check.notNullValue(waifu2x_cunet, "context.getString(R.string.waifu2x_cunet)");
            return waifu2x_cunet;
        } else if (Check.areEqual(rawModel, "models-upconv_7_anime_style_art_rgb")) {
            String waifu2x_anime_rgb = context.getString(R.string.waifu2x_anime_rgb);
            Check.notNullValue(waifu2x_anime_rgb, "context.getString(R.string.waifu2x_anime_rgb)");
            return waifu2x_anime_rgb;
        } else {
            if (Check.areEqual(rawModel, "models-upconv_7_photo")) {
                String waifu2x_photo = context.getString(R.string.waifu2x_photo);
                Check.notNullValue(waifu2x_photo, "context.getString(R.string.waifu2x_photo)");
                return waifu2x_photo;
            }

            return rawModel;

        }
    }

    @Override
    public final String getModel() {
        return model;
    }

    @Override
    public final void setScale(int scale) {
        // Stored as given with no range check; only setModel pulls it up into the range.
        this.scale = scale;
    }

    public final String getModelDescription(Context context, String rawModel) {
        Check.notNullParameter(rawModel, "rawModel");
        // Same mapping as getModelName but to description strings; unknown names are returned as
        // given.
        if (Check.areEqual(rawModel, "models-cunet")) {
            String waifu2x_cunet_description = context.getString(R.string.waifu2x_cunet_description);
            Check.notNullValue(waifu2x_cunet_description, "context.getString(R.stri\u2026aifu2x_cunet_description)");
            return waifu2x_cunet_description;
        } else if (Check.areEqual(rawModel, "models-upconv_7_anime_style_art_rgb")) {
            String waifu2x_anime_rgb_description = context.getString(R.string.waifu2x_anime_rgb_description);
            Check.notNullValue(waifu2x_anime_rgb_description, "context.getString(R.stri\u20262x_anime_rgb_description)");
            return waifu2x_anime_rgb_description;
        } else {
            if (Check.areEqual(rawModel, "models-upconv_7_photo")) {
                String waifu2x_photo_description = context.getString(R.string.waifu2x_photo_description);
                Check.notNullValue(waifu2x_photo_description, "context.getString(R.stri\u2026aifu2x_photo_description)");
                return waifu2x_photo_description;
            }

            return rawModel;

        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original exception propagate unchanged; the method never
        // returns normally.
        throw (T) thrown;
    }

}
