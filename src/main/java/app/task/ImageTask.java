/*
 * Holds one user-picked image from its content uri through copying, decoding, saving and cleanup.
 * The constructor reads the display name through the content resolver, then starts a kind-0
 * BoundedTaskRunnable that copies the source into files/Orig under the shared semaphore. A
 * successful copy moves uri to the copy, while originalUri keeps the source. decodeBounds and
 * decodeBitmap read from uri and fall back to originalUri when that file is gone. saveToFile
 * compresses the in-memory result into files/Images, records bitmapPath and bitmapUri and flips
 * savingState, and reset deletes the output again.
 */
package app.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.emoji2.text.w_2;
import androidx.lifecycle.b0_2;

import common.AppContextHolder;

import i0.g_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

import o5.e_2;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.Waifu2xApplication;

import v4.f_2;

public final class ImageTask {

    public boolean saved;
    /**
     * Holds Boolean.TRUE only once a compress in saveToFile has finished; saveToFile and reset set
     * it to FALSE, and getCachedBitmap decodes the saved file only while it is TRUE.
     */
    public final b0_2 savingState;
    /**
     * reset sets both of its counters, a and b, back to zero.
     */
    public final w_2 progressTracker;
    /**
     * Filesystem path of the last output written by saveToFile, null before the first save and
     * after reset; the old file is deleted before each new save.
     */
    public String bitmapPath;
    /**
     * Result held in memory; saveToFile compresses it to disk and then drops it, so
     * getCachedBitmap falls back to the saved file.
     */
    public Bitmap bitmap;
    /**
     * The uri the task was built from; uri may later point at the copy, while this one stays for
     * the fallbacks in decodeBounds and decodeBitmap.
     */
    public final Uri originalUri;

    public final String fileName;

    /**
     * FileProvider uri of the output file; getDisplayName takes its last segment and
     * saveToUserLocation copies from it.
     */
    public Uri bitmapUri;
    // processing params
    public String model;
    public String mode;
    public Integer noise;
    public double scale;
    public String tag;

    /**
     * Starts equal to originalUri and is switched to the copy in files/Orig once copyToAppStorage
     * succeeds; decodeBounds may switch it back.
     */
    public Uri uri;

    /**
     * In this class it only feeds the prefix of the constructor's log tag.
     */
    public static final AppContextHolder sizeFormat;

    // limits how many images are copied into app storage at the same time
    public static final Semaphore loadSemaphore = new Semaphore(4);

    /**
     * Takes the name from the _display_name column, falling back to the uri's last path segment
     * when that column is not a string.
     */
    public ImageTask(Uri uri) {
        this.uri = uri;
        originalUri = this.uri;
        savingState = new b0_2(Boolean.FALSE);
        progressTracker = new w_2();
        this.model = "";
        this.mode = "";
        this.tag = "";
        AppContextHolder holder = ImageTask.sizeFormat;
        Uri source = this.uri;
        // A null cursor leaves name null, which ends construction at the check below.
        Cursor cursor = Waifu2xApplication.contextHolder.getContext().getContentResolver().query(source, null, null, null, null);
        String name;
        if (cursor != null) {
            try {
                int nameIndex = cursor.getColumnIndex("_display_name");
                cursor.moveToFirst();
                // 3 is Cursor.FIELD_TYPE_STRING
                if (cursor.getType(nameIndex) == 3) {
                    name = cursor.getString(nameIndex);
                } else {
                    String logTag = holder + ".getFileName";
                    int type = cursor.getType(nameIndex);
                    Log.d(logTag, "uri: " + source + "\ttype: " + type + "\tnameIndex: " + nameIndex);
                    // Example: a uri whose path ends in /media/42 gives the name 42.
                    name = source.getLastPathSegment();
                    f_2.c(name);
                }
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    f_2.h(cursor, error);
                }
            }
            f_2.h(cursor, null);
        } else {
            name = null;
        }
        if (name == null) {
            f_2.u("filename");
            // If f_2.u returns, throw null raises a NullPointerException, so construction never
            // finishes without a file name.
            throw null;
        }
        fileName = name;
        // Runs only after fileName is set, because the copy's name is built from it; kind 0 makes
        // the copy wait for a semaphore slot, so at most four kind-0 copies run at once.
        new v2.a_2(new BoundedTaskRunnable(0, this)).start();
    }

    /**
     * Copies the source to files/Orig/<hash>_<name>. uri is switched to the copy only when copyUri
     * reports success.
     */
    public static void copyToAppStorage(ImageTask imageTask) {
        Context applicationContext = Waifu2xApplication.contextHolder.getContext();
        // Copies live in Orig under the app's private files directory, which is created on first
        // use.
        File file = new File(applicationContext.getFilesDir(), "Orig");
        if (!file.exists()) {
            file.mkdirs();
        }
        // getName keeps only the last segment, so "a/b.png" becomes "b.png". isDirectChild then
        // rejects names like ".." that resolve outside Orig. The source's hash in front keeps two
        // sources of one name apart.
        File file2 = new File(file, Integer.toHexString(imageTask.originalUri.hashCode()) + "_" + new File(imageTask.fileName).getName());
        // Example: fileName photo.jpg with an originalUri hash of 6699 gives Orig/1a2b_photo.jpg.
        // When the check fails, nothing is copied and uri stays on the source.
        if (!isDirectChild(file, file2)) {
            return;
        }
        Uri newUri = FileProvider.b(applicationContext, file2);
        boolean readable;
        Uri source = imageTask.uri;
        switch (0) {

            default:
                readable = com.bumptech.glide.c_2.k(applicationContext, source);
                break;

        }
        // A copy is made unless the readability check passes and f_2.a(newUri, source) holds.
        final boolean shouldCopy = !readable ||
                !f_2.a(newUri, source);

        if (shouldCopy) {
            Uri newUri2 = newUri;
            if (AppContextHolder.copyUri(source, newUri2)) {
                imageTask.uri = newUri2;
            }
        }
    }

    /**
     * Returns the task to its unsaved state. Deletes the output file, plus the file at uri's path
     * when uri has the given provider authority. uri is not moved back to originalUri, so a later
     * read of a deleted file goes through the FileNotFoundException fallbacks in decodeBounds and
     * decodeBitmap.
     */
    public final void reset() {
        saved = false;
        savingState.g(Boolean.FALSE);
        progressTracker.a = 0L;
        progressTracker.b = 0L;
        if (f_2.a(uri.getAuthority(), "com.example.waifu2x.fileprovider")) {
            String path = uri.getPath();
            f_2.c(path);
            new File(path).delete();
        }
        bitmap = null;
        String path = bitmapPath;
        if (path != null) {
            new File(path).delete();
        }
        bitmapPath = null;
        bitmapUri = null;
    }

    /**
     * Reads only the image size: inJustDecodeBounds leaves the pixels undecoded. When the
     * readability check fails, outWidth and outHeight come back as -1. A missing file at uri sends
     * uri back to originalUri and starts a fresh copy before the size is read from the source.
     * Exceptions leave unchecked through sneakyThrow.
     */
    public final BitmapFactory.Options decodeBounds(Context context) {
        try {
            final boolean readable;
            final Uri source = this.uri;
            switch (0) {

                default:
                    readable = com.bumptech.glide.c_2.k(context, source);
                    break;

            }
            BitmapFactory.Options options;
            if (readable) {
                try {
                    InputStream openInputStream = context.getContentResolver().openInputStream(this.uri);
                    Throwable failure = null;
                    try {
                        options = new BitmapFactory.Options();
                        options.inScaled = false;
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(openInputStream, null, options);
                    } catch (Throwable error) {
                        failure = error;
                        try {
                            throw error;
                        } catch (Throwable rethrown) {
                            f_2.h(openInputStream, failure);
                            throw rethrown;
                        }
                    }
                    f_2.h(openInputStream, failure);
                } catch (FileNotFoundException notFound) {
                    // the copy is gone: fall back to the original and copy it again
                    uri = originalUri;
                    // Kind 1 skips the semaphore, so this copy does not queue behind others; uri
                    // moves to the new copy only if copyUri reports success.
                    final BoundedTaskRunnable runnable = new BoundedTaskRunnable(1, this);
                    new v2.a_2(runnable).start();
                    // This read uses uri, which now holds originalUri; the copy just started can
                    // switch uri again later.
                    InputStream openInputStream2 = context.getContentResolver().openInputStream(uri);
                    Throwable failure = null;
                    try {
                        options = new BitmapFactory.Options();
                        options.inScaled = false;
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(openInputStream2, null, options);
                    } catch (Throwable error) {
                        failure = error;
                        try {
                            throw error;
                        } catch (Throwable rethrown) {
                            f_2.h(openInputStream2, failure);
                            throw rethrown;
                        }
                    }
                    f_2.h(openInputStream2, failure);
                }
            } else {
                BitmapFactory.Options options3 = new BitmapFactory.Options();
                options3.inScaled = false;
                options3.inJustDecodeBounds = true;
                // -1 marks an unknown size for callers, since no stream was opened.
                options3.outWidth = -1;
                options3.outHeight = -1;
                options = options3;
            }
            return options;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Decodes the full image from uri. On FileNotFoundException it decodes originalUri instead
     * but, unlike decodeBounds, leaves uri unchanged and starts no copy. A null stream or
     * undecodable data leaves decoded null before the f_2.c check.
     */
    public final Bitmap decodeBitmap() {
        try {
            Context context = Waifu2xApplication.contextHolder.getContext();
            Throwable failure = null;
            Bitmap decoded = null;
            try {
                InputStream openInputStream = context.getContentResolver().openInputStream(this.uri);
                if (openInputStream != null) {
                    try {
                        decoded = BitmapFactory.decodeStream(openInputStream);
                    } catch (Throwable error) {
                        failure = error;
                        try {
                            throw error;
                        } catch (Throwable rethrown) {
                            f_2.h(openInputStream, failure);
                            throw rethrown;
                        }
                    }
                    f_2.h(openInputStream, failure);
                }
            } catch (FileNotFoundException notFound) {
                InputStream openInputStream2 = context.getContentResolver().openInputStream(originalUri);
                Throwable fallbackFailure = null;
                if (openInputStream2 != null) {
                    try {
                        decoded = BitmapFactory.decodeStream(openInputStream2);
                    } catch (Throwable error) {
                        fallbackFailure = error;
                        try {
                            throw error;
                        } catch (Throwable rethrown) {
                            f_2.h(openInputStream2, fallbackFailure);
                            throw rethrown;
                        }
                    }
                    f_2.h(openInputStream2, fallbackFailure);
                }
            }
            f_2.c(decoded);
            return decoded;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Returns the in-memory result when present; otherwise it decodes bitmapPath, but only while
     * savingState is TRUE, and else returns null. Each call after a save decodes the file anew.
     */
    public final Bitmap getCachedBitmap() {
        try {
            Bitmap cached = this.bitmap;
            if (cached == null) {
                String path = bitmapPath;
                // During the compress savingState is FALSE, so the file being written is not
                // decoded here.
                if (path == null || !f_2.a(savingState.d(), Boolean.TRUE)) {
                    cached = null;
                } else {
                    cached = BitmapFactory.decodeFile(path);
                }
            }
            return cached;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Falls back to fileName while bitmapUri is null or has no last segment.
     */
    public final String getDisplayName() {
        String lastPathSegment = null;
        Uri resultUri = this.bitmapUri;
        if (resultUri != null) {
            lastPathSegment = resultUri.getLastPathSegment();
        }
        if (lastPathSegment == null) {
            return this.fileName;
        }
        return lastPathSegment;
    }

    /**
     * Exports the saved output into the folder stored under save_location. An existing file with
     * getDisplayName's name is reused as the target; otherwise one is created with type image/
     * plus the format, e.g. image/png. Nothing happens while save_location holds its empty
     * default, and bitmapUri must already be set by saveToFile.
     */
    public final void saveToUserLocation() {
        AppContextHolder holder = Waifu2xApplication.contextHolder;
        Context context = holder.getContext();
        String preferencesName = c1.b0_2.a(context);
        int index = 0;
        String string = context.getSharedPreferences(preferencesName, 0).getString("save_location", "");
        String imageFormat = AppContextHolder.getImageFormat();
        if (!f_2.a(string, "")) {
            Uri treeUri = Uri.parse(string);
            s0.a_2 directory = g_2.c(holder.getContext(), treeUri);
            String name = getDisplayName();
            g_2[] files = directory.m();
            int length = files.length;
            g_2 destination;
            // Linear scan of the listing: the first entry whose e() matches the name ends the
            // scan, and a scan that finds none leaves destination null.
            while (true) {
                if (index >= length) {
                    destination = null;
                    break;
                }
                destination = files[index];
                if (name.equals(destination.e())) {
                    break;
                }
                index++;
            }
            if (destination == null) {
                destination = directory.l("image/".concat(imageFormat), getDisplayName());
            }
            // When l() also gives null, the export is skipped.
            if (destination != null) {
                Uri source = this.bitmapUri;
                f_2.c(source);
                Uri target = destination.f();
                AppContextHolder.copyUri(source, target);
            }
        }
    }

    /**
     * Writes the in-memory result into files/Images under a name built from the task's settings,
     * records bitmapPath and bitmapUri, then exports when auto_save is on. The format comes from
     * image_format (default jpg) and quality from image_quality (default 100). webp_lossy and
     * webp_lossless need SDK 30 or later; any other or null format throws v4.b_2 before a file is
     * touched.
     */
    public final void saveToFile(Context context) throws IOException {
        b0_2 state = this.savingState;
        SharedPreferences preferences1 = context.getSharedPreferences(c1.b0_2.a(context), 0);
        AppContextHolder holder = Waifu2xApplication.contextHolder;
        // TTA is read from the separate Waifu2x preferences, not from those named by c1.b0_2.a
        // that hold the other settings.
        boolean TTA = holder.getContext().getSharedPreferences("Waifu2x", 0).getBoolean("TTA", false);
        boolean keepOriginalName = preferences1.getBoolean(holder.getContext().getString(R.string.keep_filename_preference), false);
        String imageFormat = preferences1.getString("image_format", "jpg");
        int compressQuality = preferences1.getInt("image_quality", 100);
        Bitmap.CompressFormat format;

        if ((imageFormat != null)) {
            switch (imageFormat) {

                case "webp_lossy":
                    if (Build.VERSION.SDK_INT < 30) {
                        throw new v4.b_2(
                                "An operation is not implemented: " + "VERSION" + "" +
                                        ".SDK_INT < R");
                    }
                    format = Bitmap.CompressFormat.WEBP_LOSSY;
                    break;

                case "png":
                    format = Bitmap.CompressFormat.PNG;
                    break;

                case "webp":
                    format = Bitmap.CompressFormat.WEBP;
                    break;

                case "webp_lossless":
                    if (Build.VERSION.SDK_INT < 30) {
                        throw new v4.b_2(
                                "An operation is not implemented: " + "VERSION" + "" +
                                        ".SDK_INT < R");
                    }
                    format = Bitmap.CompressFormat.WEBP_LOSSLESS;
                    break;

                case "jpg":
                    format = Bitmap.CompressFormat.JPEG;
                    break;

                default:
                    String message = "unknown format: " + imageFormat;
                    throw new v4.b_2("An operation is not implemented: " + message);

            }
            // Both webp variants share the webp extension.
            if (imageFormat.startsWith("webp")) {
                imageFormat = "webp";
            }
            // The previous output is deleted first, so a new save is not numbered against its own
            // old file.
            String path = bitmapPath;
            if (path != null) {
                new File(path).delete();
            }
            bitmapPath = null;
            bitmapUri = null;
            File images = new File(context.getFilesDir(), "Images");
            if (!images.exists()) {
                images.mkdirs();
            }
            String name = this.fileName;
            CharSequence fileNameWOExt = name;
            // When e_2.D gives a position above 0, the base ends there, so photo.jpg gives photo;
            // 0 or below keeps the whole name.
            int ext = e_2.D(name, ".");
            if (ext > 0) {
                fileNameWOExt = name.subSequence(0, ext);
            }
            String s;
            // Example: with keep on, photo.jpg saved as png becomes photo.png. With it off, model
            // m, mode d, scale 2.0, noise null, TTA on and tag t give
            // photo_m_d_2.0x_noise-1_tta_t.png.
            if (keepOriginalName) {
                s = "." + imageFormat;
            } else {
                Integer n = this.noise;
                // A null noise is written as -1.
                int noise = n != null ? n : -1;
                if (TTA) {
                    s = "_tta";
                } else {
                    s = "";
                }
                s = "_" + this.model + "_" + this.mode + "_" + this.scale + "x_noise" + noise + s + "_" + this.tag + "." + imageFormat;
            }
            String filename = s;
            // drop characters from the base name until the whole name fits in 250 bytes
            while (true) {
                byte[] bytes = fileNameWOExt.toString().getBytes(o5.a_2.a);
                f_2.e(bytes, "this as java.lang.String).getBytes(charset)");
                // The suffix is counted in chars, the base in bytes of the o5.a_2.a charset.
                if (filename.length() + bytes.length <= 250) {
                    break;
                }
                // Each pass drops the last character: a 5-character base gives last 4, range 0..3,
                // and subSequence(0, 4) keeps 4.
                int last = fileNameWOExt.length() - 1;
                l5.a_2 range;
                if (last <= Integer.MIN_VALUE) {
                    range = l5.c_2.l;
                } else {
                    range = new l5.c_2(0, last - 1);
                }
                f_2.f(range, "range");
                fileNameWOExt = fileNameWOExt.subSequence(range.i, range.j + 1);
            }

            // getName keeps only the text after the last separator, so the file lands directly in
            // Images.
            File outputFile = new File(images, new File(fileNameWOExt + filename).getName());
            // This task's own output was deleted above, so a file of that name is another task's
            // result (two sources of one name): this one is numbered instead of overwriting it.
            // Saves run side by side, so the name is claimed by creating the file.
            for (int n = 1; !outputFile.createNewFile(); n++) {
                // Example: photo.png, then photo_1.png, then photo_2.png; the counter goes between
                // the base and the suffix.
                outputFile = new File(images, new File(fileNameWOExt + "_" + n + filename).getName());
            }
            bitmapPath = outputFile.getPath();
            bitmapUri = FileProvider.b(context, outputFile);
            FileOutputStream outputStream = new FileOutputStream(outputFile);
            Throwable failure = null;

            try {
                // FALSE during the write keeps getCachedBitmap off the file.
                state.g(Boolean.FALSE);
                Bitmap pending = this.bitmap;
                // With no pending bitmap nothing is written: the created file stays empty and the
                // state still turns TRUE.
                if (pending != null) {
                    pending.compress(format, compressQuality, outputStream);
                }
                // Dropped after the write, so later reads go through getCachedBitmap's file
                // decode.
                this.bitmap = null;
                state.g(Boolean.TRUE);
            } catch (Throwable error) {
                failure = error;
                try {
                    throw error;
                } catch (Throwable rethrown) {
                    f_2.h(outputStream, failure);
                    throw rethrown;
                }
            }

            f_2.h(outputStream, failure);
            Context appContext = Waifu2xApplication.contextHolder.getContext();
            // When auto_save is true, the new output is copied to save_location straight away.
            if (appContext.getSharedPreferences(c1.b0_2.a(appContext), 0).getBoolean("auto_save", false)) {
                this.saveToUserLocation();
            }

            return;
        }
        String message = "unknown format: " + imageFormat;
        throw new v4.b_2("An operation is not implemented: " + message);
    }

    /**
     * True when the child's canonical parent equals the base's canonical form, so .. and links are
     * resolved before comparing; an IOException counts as false.
     */
    private static boolean isDirectChild(File base, File child) {
        try {
            File parent = child.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(base.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, leaves without a throws clause;
     * the RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        sizeFormat = new AppContextHolder(21, 0);
    }
}
