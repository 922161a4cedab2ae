/*
 * RecyclerView adapter that shows one card per ImageTask from the list given to its constructor.
 * onCreateViewHolder inflates the card, attaches the details long-press handler and hides the
 * progress bar. onBindViewHolder stores the task in the holder and then calls bindImage, which
 * subclasses override to choose what to draw. getScaleFactor and decodeBounds serve subclasses and
 * getImageDetails, whose map feeds the details dialog.
 */
package ui.imagelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import androidx.documentfile.provider.DocumentFile;

import imagetask.ImageTask;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.R;

public class ImageTaskAdapter extends RecyclerView.Adapter<ImageTaskAdapter.ImageViewHolder> {
    public final ArrayList<ImageTask> imageTasks;

    /**
     * Inner holder whose imageTask is replaced on each bind, so it always refers to the task the
     * card last showed.
     */
    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageTask imageTask;
        public final ImageView imageView;
        public final ProgressBar progressBar;

        /**
         * Throws UninitializedPropertyAccessException if read before onBindViewHolder has set the
         * task.
         */
        public final ImageTask getImageTask() {
            ImageTask imageTask = this.imageTask;
            if (imageTask == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageTask");
                throw null;
            }
            return imageTask;
        }

        public ImageViewHolder(View view) {
            super(view);
            // The null checks make construction fail at once if the card layout lacks either view
            // id.
            View imageViewById = view.findViewById(R.id.imageView);
            Intrinsics.checkNotNullExpressionValue(imageViewById, "view.findViewById(R.id.imageView)");
            this.imageView = (ImageView) imageViewById;
            View progressBarById = view.findViewById(R.id.imageProgressBar);
            Intrinsics.checkNotNullExpressionValue(progressBarById, "view.findViewById(R.id.imageProgressBar)");
            this.progressBar = (ProgressBar) progressBarById;
        }
    }

    /**
     * The result is the bitmap width over the card width, and dividing both sides by it fits the
     * card with the aspect ratio kept. Before layout the card width is 0, so the target becomes
     * 1000 px: a 3000 px wide bitmap gives 3.0.
     */
    public final double getScaleFactor(Bitmap bitmap, ImageViewHolder imageViewHolder) {
        int viewWidth = imageViewHolder.imageView.getWidth();
        int bitmapWidth = bitmap.getWidth();
        return viewWidth > 0 ? ((double) bitmapWidth) / ((double) imageViewHolder.imageView.getWidth()) : ((double) bitmapWidth) / 1000.0;
    }

    /**
     * Reads only the source image's pixel size. When DocumentFile reports the source missing, both
     * sides come back as -1 without any stream being opened. Any error from opening or decoding is
     * rethrown unchanged, unchecked.
     */
    public final BitmapFactory.Options decodeBounds(ImageViewHolder imageViewHolder) {
        try {
            ImageTask imageTask = imageViewHolder.getImageTask();
            Context context = imageViewHolder.itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            Uri uri = imageTask.sourceUri;
            Intrinsics.checkNotNullParameter(uri, "u");
            BitmapFactory.Options options;
            if (DocumentFile.fromSingleUri(context, uri).exists()) {
                InputStream openInputStream = context.getContentResolver().openInputStream(uri);
                try {
                    options = new BitmapFactory.Options();
                    // inJustDecodeBounds fills outWidth and outHeight without allocating pixels,
                    // and inScaled false keeps raw pixel sizes with no density scaling.
                    options.inScaled = false;
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(openInputStream, null, options);
                } catch (Throwable th) {
                    // The stream is closed on the failing path too; closeFinally attaches any
                    // close error to the original throwable.
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(openInputStream, th);
                    }
                }
                CloseableKt.closeFinally(openInputStream, null);
            } else {
                options = new BitmapFactory.Options();
                options.inScaled = false;
                options.inJustDecodeBounds = true;
                options.outWidth = -1;
                options.outHeight = -1;
            }
            return options;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The base map has the default name and the raw source size, such as 1920 x 1080, but no
     * process_time key, so the dialog hides that row.
     */
    public Map<String, String> getImageDetails(ImageViewHolder imageViewHolder) {
        ImageTask imageTask = imageViewHolder.getImageTask();
        BitmapFactory.Options decodeBounds = decodeBounds(imageViewHolder);
        HashMap hashMap = new HashMap();
        hashMap.put("name", imageTask.defaultName);
        StringBuilder sb = new StringBuilder();
        sb.append(decodeBounds.outWidth);
        sb.append(" x ");
        sb.append(decodeBounds.outHeight);
        hashMap.put("size", sb.toString());
        return hashMap;
    }

    @Override
    public final int getItemCount() {
        return this.imageTasks.size();
    }

    @Override
    public final ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the card to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_cardview, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        ImageViewHolder imageViewHolder = new ImageViewHolder(view);
        imageViewHolder.imageView.setOnLongClickListener(new ImageDetailsLongClickListener(this, imageViewHolder, view));
        // CompressedImageAdapter shows the bar again while its task is unfinished.
        imageViewHolder.progressBar.setVisibility(View.GONE);
        return imageViewHolder;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder imageViewHolder, int position) {
        Object obj = this.imageTasks.get(position);
        Intrinsics.checkNotNullExpressionValue(obj, "imageTasks[position]");
        ImageTask imageTask = (ImageTask) obj;
        // The task is stored first so bindImage overrides and later listeners can read it through
        // getImageTask.
        imageViewHolder.imageTask = imageTask;
        bindImage(imageViewHolder, imageTask);
    }

    public void bindImage(ImageViewHolder imageViewHolder, ImageTask imageTask) {
        // Glide.with on the item view ties the request to that view's host lifecycle; this default
        // draws the source image.
        RequestManager requestManager = Glide.with(imageViewHolder.itemView);
        Uri sourceUri = imageTask.sourceUri;
        RequestBuilder builder = requestManager.load(sourceUri);
        builder.into(imageViewHolder.imageView);
    }

    public ImageTaskAdapter(ArrayList<ImageTask> imageTasks) {
        super();
        Intrinsics.checkNotNullParameter(imageTasks, "imageTasks");
        this.imageTasks = imageTasks;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable passes through unchanged; the
        // RuntimeException return type lets callers write throw before the call.
        throw (T) thrown;
    }
}
