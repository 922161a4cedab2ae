package pro.drasavo.waifu2x;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start in its host (not part of the test suite): launches MainActivity, with the image
 * files named in -Dimages shared to it as ClipData, waits for the list's pictures and writes
 * target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        String images = System.getProperty("images", "");
        for (String path : images.split(",")) {
            if (path.isEmpty()) continue;
            ClipData.Item item = new ClipData.Item(Uri.fromFile(new File(path)));
            if (intent.getClipData() == null) {
                intent.setClipData(new ClipData("images", new String[]{"image/*"}, item));
            } else {
                intent.getClipData().addItem(item);
            }
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Glide decodes the images on its own threads and posts them to the main looper: idle it
        // until every card on screen holds its picture (at most 20 s).
        RecyclerView list = activity.findViewById(R.id.preview_recyclerview);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            boolean loaded = list.getAdapter() == null || list.getAdapter().getItemCount() == 0 || list.getChildCount() > 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                loaded &= ((ImageView) list.getChildAt(i).findViewById(R.id.imageView)).getDrawable() != null;
            }
            if (loaded) break;
        }
        View window = activity.getWindow().getDecorView().getRootView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("buildDir", "target"), "app-start.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
