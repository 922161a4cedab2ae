package pro.drasavo.waifu2x.utils.processors.implement;

import static org.junit.Assert.assertEquals;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import processors.Processor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProcessorsTest {
    /** Inits the processor as ProcessingImagesFragment does without a GPU, upscales a 10x6 bitmap and checks its size and colour. */
    private static void assertScales(Processor processor, String model, int scale, int noise) {
        AssetManager assets = ApplicationProvider.getApplicationContext().getAssets();
        processor.init(assets, false, model, scale, noise, false, 0, 128);
        Bitmap src = Bitmap.createBitmap(10, 6, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        Bitmap out = processor.process(src);
        String what = processor.getClass().getSimpleName() + " " + model + " x" + scale;
        assertEquals(what, 10 * scale, out.getWidth());
        assertEquals(what, 6 * scale, out.getHeight());
        assertEquals(what, Color.RED, out.getPixel(5 * scale, 3 * scale));
    }

    @Test
    public void waifu2xDenoisesAtOneAndDoublesUpToTheScale() {
        assertScales(new Waifu2x(), "models-cunet", 1, 0);
        assertScales(new Waifu2x(), "models-upconv_7_photo", 4, -1);
    }

    @Test
    public void realCuganChainsModelPassesToTheScale() {
        assertScales(new RealCUGAN(), "models-pro", 4, 1);
        assertScales(new RealCUGAN(), "models-se", 5, 1);
        // x6 on models-se is a 2x pass, then a 4x one: the model left loaded is the 4x one
        RealCUGAN chained = new RealCUGAN();
        assertScales(chained, "models-se", 6, 1);
        assertEquals(4, (int) ReflectionHelpers.callInstanceMethod(chained, "rawGetScale"));
    }
}
