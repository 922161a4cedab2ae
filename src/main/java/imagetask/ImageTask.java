/*
 * Holds the state of one image being processed: its source Uri, resume position, timing, result
 * bitmap, saved file and the labels that name that file. saveToFile writes the pending bitmap into
 * the app's "Images" folder under a name built from the processor, model, scale, noise and device
 * labels. It then sets outputPath and savedUri and posts a saved flag through LiveData. copyTo and
 * save copy that file into a user-chosen document tree, while getBitmap and getDisplayName read
 * the result back. reset clears progress and deletes the saved file. FileNameResolver turns a
 * content Uri into a display name.
 */
package imagetask;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import common.ErrorDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Objects;

import kotlin.NotImplementedError;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import pro.drasavo.waifu2x.Waifu2xApplication;

public final class ImageTask {
    public static final FileNameResolver fileNameResolver = new FileNameResolver();

    public final String defaultName;
    public final Uri sourceUri;
    public final MutableLiveData<Boolean> savedLiveData;
    public final Timing timing;
    /**
     * Position where processing resumes; reset puts both back to 0.
     */
    public int resumeX;
    public int resumeY;
    public boolean done;
    public String outputPath;
    public Uri savedUri;
    /**
     * The result not yet written; saveToFile compresses it and then drops it, after which
     * getBitmap reloads it from outputPath.
     */
    public Bitmap pendingBitmap;
    public String processorType;
    public String modelLabel;
    public double scale;
    public Integer noiseLevel;
    public String device;

    public final String getDisplayName() {
        // The saved file's Uri names the task once it exists; before any save, or after reset, the
        // source-derived default name is used.
        String lastPathSegment = (savedUri != null) ? savedUri.getLastPathSegment() : null;
        return lastPathSegment == null ? defaultName : lastPathSegment;
    }

    public ImageTask(String defaultName, Uri sourceUri) {
        this.defaultName = defaultName;
        this.sourceUri = sourceUri;
        this.savedLiveData = new MutableLiveData<>(false);
        this.timing = new Timing();
        this.processorType = "";
        this.modelLabel = "";
        this.device = "";
    }

    public final Bitmap loadSourceBitmap(Context context) throws IOException {
        try (InputStream source = context.getContentResolver().openInputStream(sourceUri)) {
            return BitmapFactory.decodeStream(source);
        }
    }

    public final void saveToFile(Context context) throws IOException {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Defaults are PNG at quality 100; the quality value is passed unchanged to
        // Bitmap.compress.
        String formatStr = sharedPreferences.getString("image_format", "png");
        int quality = sharedPreferences.getInt("image_quality", 100);

        Bitmap.CompressFormat format;
        if (formatStr != null) {
            switch (formatStr) {
                case "png": format = Bitmap.CompressFormat.PNG; break;
                case "jpg": format = Bitmap.CompressFormat.JPEG; break;
                case "webp": format = Bitmap.CompressFormat.WEBP; break;
                case "webp_lossless":
                    // The separate lossless and lossy WebP formats exist only from API level R
                    // (30); on older devices either choice throws NotImplementedError.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        format = Bitmap.CompressFormat.WEBP_LOSSLESS;
                    } else {
                        throw new NotImplementedError("An operation is not implemented: VERSION.SDK_INT < R");
                    }
                    break;
                case "webp_lossy":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        format = Bitmap.CompressFormat.WEBP_LOSSY;
                    } else {
                        throw new NotImplementedError("An operation is not implemented: VERSION.SDK_INT < R");
                    }
                    break;
                default: throw new NotImplementedError("An operation is not implemented: " + "unknown format: " + formatStr);
            }
        } else {
            throw new NotImplementedError("An operation is not implemented: " + "unknown format: " + formatStr);
        }

        // Both WebP variants share the "webp" extension.
        if (formatStr.startsWith("webp")) {
            formatStr = "webp";
        }

        // The previous output of this task is deleted first, so saving again replaces it rather
        // than leaving a stale file.
        if (outputPath != null) {
            new File(outputPath).delete();
        }
        outputPath = null;
        savedUri = null;

        // save the image to app storage
        File outputFilesDirectory = new File(context.getFilesDir(), "Images");
        if (!outputFilesDirectory.exists()) {
            outputFilesDirectory.mkdirs();
        }
        int index = defaultName.lastIndexOf('.');
        CharSequence baseName = index > 0 ? defaultName.subSequence(0, index) : defaultName;
        // Example: processorType "cnn", modelLabel "m", scale 2.0, noiseLevel null, device "gpu",
        // png gives "cnn_m_2.0x_noise-1_gpu.png"; a missing noise level is written as -1.
        String suffix = processorType + '_' + modelLabel + '_' + scale + "x_noise" + (noiseLevel != null ? noiseLevel : -1) + '_' + device + '.' + formatStr;
        // drop the last character of the base name until the file name is short enough
        while (baseName.toString().getBytes(Charsets.UTF_8).length + suffix.length() > 254) {
            baseName = baseName.subSequence(0, baseName.length() - 1);
        }
        File file = new File(outputFilesDirectory, baseName + "_" + suffix);
        // A base name that resolves outside the Images folder, for example one holding a '/', gets
        // a different parent and is refused with an IOException.
        if (!outputFilesDirectory.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
            throw new IOException("Invalid output file name: " + baseName + "_" + suffix);
        }
        // This task's own output was deleted above, so a file of that name is another task's
        // result (two sources of one name): this one is numbered instead of overwriting it. Saves
        // run side by side, so the name is claimed by creating the file.
        for (int n = 1; !file.createNewFile(); n++) {
            // Numbers start at 1, as in "photo_1_cnn_m_2.0x_noise-1_gpu.png", and grow until
            // createNewFile succeeds.
            file = new File(outputFilesDirectory, baseName + "_" + n + "_" + suffix);
        }
        outputPath = file.getPath();
        savedUri = FileProvider.getUriForFile(context, "com.example.waifu2x.fileprovider", file);
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // The flag is posted false before writing and true only after the stream content is
            // produced; with no pending bitmap the empty file still counts as saved.
            savedLiveData.postValue(false);
            if (pendingBitmap != null) {
                pendingBitmap.compress(format, quality, fileOutputStream);
            }
            pendingBitmap = null;
            savedLiveData.postValue(true);
        }
    }

    /**
     * Copies this task's result into the save_location tree that the settings hold, as the save-all
     * button does.
     */
    public final void save() {
        // An empty save_location setting is parsed as an empty Uri; any IOException from the copy
        // is rethrown unchecked.
        Context context = Waifu2xApplication.AppContextHolder.get();
        String saveLocation = PreferenceManager.getDefaultSharedPreferences(context).getString("save_location", "");
        try {
            copyTo(context, DocumentFile.fromTreeUri(context, Uri.parse(saveLocation)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Copies the result file from the app's "Images" folder into the tree documentDir as one
     * document named by the display name and typed by the image_format setting.
     */
    public final void copyTo(Context context, DocumentFile documentDir) throws IOException {
        String imageFormat = PreferenceManager.getDefaultSharedPreferences(context).getString("image_format", "png");
        Intrinsics.checkNotNull(imageFormat);
        if (imageFormat.startsWith("webp")) {
            imageFormat = "webp";
        }
        // "jpg" is only the file extension; the document type is image/jpeg.
        if (imageFormat.equals("jpg")) {
            imageFormat = "jpeg";
        }

        // The source file is looked up in the Images folder by the display name, the last segment
        // of savedUri.
        File imageFile = new File(new File(context.getFilesDir(), "Images"), getDisplayName());

        String imageName = getDisplayName();
        // The tree is listed again for each copy. A document whose name already equals the
        // display name is reused, and only the first match counts.
        DocumentFile imageDocument = documentDir.findFile(imageName);

        if (imageDocument == null) {
            String imageType = "image/" + imageFormat;
            // A failed creation leaves the document null
            imageDocument = documentDir.createFile(imageType, imageName);
        }

        Intrinsics.checkNotNull(imageDocument);
        OutputStream outputStream = context.getContentResolver().openOutputStream(imageDocument.getUri());
        Intrinsics.checkNotNull(outputStream);

        // The whole file is read into memory and written in one call.
        byte[] readBytes = FilesKt.readBytes(imageFile);
        outputStream.write(readBytes);
        outputStream.close();
    }

    /**
     * The pending bitmap is preferred; otherwise the file is decoded only once the saved flag is
     * true, else null.
     */
    public final Bitmap getBitmap() {
        Bitmap bitmap = pendingBitmap;
        if (bitmap == null) {
            String path = outputPath;
            bitmap = path != null && Boolean.TRUE.equals(savedLiveData.getValue()) ? BitmapFactory.decodeFile(path) : null;
        }
        return bitmap;
    }

    public final void reset() {
        resumeX = 0;
        resumeY = 0;
        done = false;
        // posted rather than set, so reset can run off the main thread; observers see false later.
        savedLiveData.postValue(false);
        timing.startTime = 0L;
        timing.endTime = 0L;
        pendingBitmap = null;
        // Deleting the file together with clearing the path keeps getBitmap and copyTo from
        // finding a stale result.
        if (outputPath != null) {
            new File(outputPath).delete();
        }
        outputPath = null;
        savedUri = null;
    }

    public static final class FileNameResolver {
        /**
         * Prefers the provider's DISPLAY_NAME; with no cursor, a non-string name or any exception,
         * falls back to the Uri's last path segment, then to the whole Uri string.
         */
        public final String resolveFileName(Context context, Uri uri) {
            String filename = null;
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor == null) {
                    filename = uri.getLastPathSegment();
                    return filename != null ? filename : uri.toString();
                }
                // getColumnIndex gives -1 when the column is absent; the failure that follows is
                // caught below and reported.
                int nameIx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                cursor.moveToFirst();

                if (cursor.getType(nameIx) == Cursor.FIELD_TYPE_STRING) {
                    filename = cursor.getString(nameIx);
                } else {
                    Log.d(FileNameResolver.this + ".getFileName", "uri: " + uri + "\ttype: " + cursor.getType(nameIx) + "\tnameIndex: " + nameIx);
                    // requireNonNull throws on a missing segment, which the catch turns into a
                    // report plus the Uri-string fallback.
                    filename = Objects.requireNonNull(uri.getLastPathSegment());
                }
            } catch (Exception e) {
                // Errors are shown to the user through ErrorDialog and not rethrown, so a name is
                // always returned.
                new ErrorDialog(context, e, null).report();
                filename = uri.getLastPathSegment();
                if (filename == null) {
                    filename = uri.toString();
                }
            }
            return filename;
        }
    }

}
