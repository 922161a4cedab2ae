package pro.drasavo.waifu2x;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.m0_2;
import androidx.fragment.app.m_2;
import androidx.fragment.app.o_2;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.b0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.f_2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import ui.imagelist.CompressedImageAdapter;

import imagetask.ImageTask;
import imagetask.ImageTaskViewModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;

import k6.h_2;
import k6.s_2;

import m4.zj;

import app.player.ResultItemObserver;
import app.player.ResultSaveClickListener;
import results.SaveLocationResultCallback;
import app.player.SaveSuccessNotifier;
import app.player.SavingSnackbarRunnable;

import t6.d0_2;

/**
 * Shows the processed images and copies them into a user-chosen document tree.
 */
public final class ResultImagesFragment extends m_2 {
    public static final int ZERO = 0;
    public int imageIndex;
    public final b0_2 viewModel = (b0_2) zj.e(this, s_2.a(ImageTaskViewModel.class), new ViewModelStoreGetter(this), new ViewModelFactoryGetter(this));

    public final o_2 saveDirectoryLauncher = (o_2) W(new d.c_2(), new SaveLocationResultCallback(this));

    public LinkedHashMap cache = new LinkedHashMap();

    @Override
    public final View D(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        h_2.f(inflater, "inflater");
        // Reset on every view creation, so each new view starts again from the first image.
        imageIndex = 0;
        View rootView = inflater.inflate(R.layout.fragment_result_images_list, container, false);

        boolean autoSave = false;
        Context context = Y();
        SharedPreferences prefs = context.getSharedPreferences(androidx.preference.e_2.b(context), 0);
        // auto_save is read once per view creation; a change to the setting takes effect only when
        // the view is built again.
        if (prefs.getBoolean("auto_save", autoSave)) {
            autoSave = true;
        } else {
            autoSave = false;
        }

        // Set up the list
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.result_images_list);
        Configuration configuration = Y().getResources().getConfiguration();
        // Portrait on a screen below the large size class gets a single-column list; landscape or
        // large screens get the staggered grid.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT && (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            h();
            recyclerView.setLayoutManager(new LinearLayoutManager(1));
        } else {
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager());
        }
        recyclerView.setAdapter(new CompressedImageAdapter(getViewModel().imageTasks));
        int size = getViewModel().imageTasks.size();
        // One observer per task, given its position i and the auto-save flag, and tied to the
        // view's lifecycle owner (the check below throws when there is no view).
        for (int i = 0; i < size; i++) {
            final LiveData liveData = getViewModel().imageTasks.get(i).stateLiveData;
            m0_2 lifecycleOwner = T;
            if (lifecycleOwner == null) {
                throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
            }
            liveData.e(lifecycleOwner, new ResultItemObserver(rootView, i, this, autoSave));
        }

        // If auto save is enabled, we don't need the save all button anymore
        if (autoSave == true) {
            ((FloatingActionButton) rootView.findViewById(R.id.save_all_button)).setVisibility(View.GONE);
        }

        ((FloatingActionButton) rootView.findViewById(R.id.save_all_button)).setOnClickListener(new ResultSaveClickListener(this, rootView));
        return rootView;
    }

    @Override
    public final void F() {
        super.I = true;
        this.cache.clear();
    }

    /**
     * Copies every task's file from the app's "Images" folder into the tree at dir, one document
     * per display name. Returns false only when the t0.b_2.a check on the tree fails; other
     * failures are thrown.
     */
    public final boolean saveImagesToDirectory(View view, Uri dir) {
        try {
            t0.a_2 documentDir = t0.a_2.a(Y(), dir);
            t0.c_2 treeDir = (t0.c_2) documentDir;
            if (!t0.b_2.a(treeDir.a, treeDir.b)) {
                return false;
            }

            File imagesDir = new File(view.getContext().getFilesDir(), "Images");
            Context context = Y();
            String imageFormat = context.getSharedPreferences(androidx.preference.e_2.b(context), 0).getString("image_format", "png");
            h_2.c(imageFormat);
            // Both webp settings, "webp_lossless" and "webp_lossy", collapse to "webp" before
            // being used for the document type.
            if (imageFormat.startsWith("webp")) {
                imageFormat = "webp";
            }

            for (ImageTask imageTask : getViewModel().imageTasks) {
                File imageFile = new File(imagesDir, imageTask.getDisplayName());

                String imageName = imageTask.getDisplayName();
                // The tree is listed again for each image. A document whose name already equals
                // the display name is reused, and only the first match counts.
                t0.a_2[] files = documentDir.d();
                final int length = files.length;
                t0.a_2 imageDocument = null;
                int index = 0;
                while (true) {
                    if (index >= length) {
                        break;
                    }
                    t0.a_2 documentFile = files[index];
                    if (imageName.equals(documentFile.b())) {
                        imageDocument = documentFile;
                        break;
                    }
                    index++;
                }

                if (imageDocument == null) {
                    // No document with that name exists yet, so one is created with the chosen
                    // type.
                    String imageType = e.a_2.a("image/", imageFormat);
                    // A failed creation leaves the document null
                    Uri createdUri = null;
                    try {
                        createdUri = DocumentsContract.createDocument(treeDir.a.getContentResolver(), treeDir.b, imageType, imageName);
                    } catch (Exception ignored) {
                    }
                    if (createdUri != null) {
                        imageDocument = new t0.c_2(treeDir, treeDir.a, createdUri);
                    } else {
                        imageDocument = null;
                    }
                }

                h_2.c(imageDocument);
                OutputStream outputStream = view.getContext().getContentResolver().openOutputStream(imageDocument.c());
                h_2.c(outputStream);

                FileInputStream inputStream = new FileInputStream(imageFile);
                byte[] readBytes;
                try {
                    long fileLength = imageFile.length();
                    // An int-indexed array cannot hold more than 2147483647 bytes, the largest
                    // int.
                    if (fileLength > 2147483647L) {
                        throw new OutOfMemoryError("File " + imageFile + " is too big (" + fileLength + " bytes) to fit in memory.");
                    }
                    int fileSize = (int) fileLength;

                    // Reads the whole file, growing the buffer if the file is longer than its reported length
                    byte[] result = new byte[fileSize];
                    int offset = 0;
                    int remaining = fileSize;
                    while (remaining > 0) {
                        int read = inputStream.read(result, offset, remaining);
                        if (read < 0) {
                            break;
                        }
                        remaining -= read;
                        offset += read;
                    }

                    // Fewer bytes than reported were read, so the array is cut to the bytes
                    // actually present. Example: 100 bytes reported, the stream ends after 60, and
                    // the result is 60 bytes.
                    if (remaining > 0) {
                        byte[] trimmed = Arrays.copyOf(result, offset);
                        h_2.e(trimmed, "copyOf(this, newSize)");
                        readBytes = trimmed;
                    } else {
                        // The file held at least its reported length; one more read shows whether
                        // it grew after the length was taken.
                        int b = inputStream.read();
                        if (b == -1) {
                            readBytes = result;  // EOF immediately, got right sized array
                        } else {
                            i6.a_2 output = new i6.a_2();
                            output.write(b);
                            byte[] temp = new byte[8192];
                            while (true) {
                                int read = inputStream.read(temp);
                                if (read < 0) {
                                    break;
                                }
                                output.write(temp, 0, read);
                            }
                            // The sum wraps below zero on int overflow, e.g. 2,000,000,000
                            // reported plus 200,000,000 extra. In the normal case, 10 reported
                            // plus 5 extra gives a 15-byte array with the extras copied in at
                            // offset 10.
                            int newSize = fileSize + output.size();
                            if (newSize < 0) {
                                throw new OutOfMemoryError("File " + imageFile + " is too big to fit in memory.");
                            }
                            byte[] extraBytes = output.a();
                            result = Arrays.copyOf(result, newSize);
                            h_2.e(result, "copyOf(this, newSize)");
                            System.arraycopy(extraBytes, 0, result, fileSize, output.size() - 0);
                            readBytes = result;
                        }
                    }
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        a3.d_2.a(inputStream, th);
                    }
                }
                a3.d_2.a(inputStream, null);
                // The whole image is in memory before anything is written to the document.
                outputStream.write(readBytes);
                outputStream.close();
            }

            // Goes through runOnUiThread so the notice is shown on the main thread whichever
            // thread saved. With no activity the files are still written, but no notice appears.
            Activity activity = h();
            if (activity != null) {
                activity.runOnUiThread(new SaveSuccessNotifier(view, this, dir));
            }

            return true;
        } catch (Throwable t) {
            // Rethrows without wrapping, so stream errors reach the caller unchanged instead of a
            // false result.
            throw ResultImagesFragment.<RuntimeException>sneakyThrow(t);
        }
    }

    /**
     * Saves only when every task's state is true; otherwise it shows a retry message and saves
     * nothing. An empty task list counts as finished.
     */
    public final void saveAllImages(View view) {
        boolean allImagesProcessedSuccessfully = true;

        Iterator<ImageTask> it = getViewModel().imageTasks.iterator();
        while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ImageTask imageTask = it.next();
                Object state = imageTask.stateLiveData.d();
                h_2.c(state);
                // A true state marks a finished task; any other value stops the save.
                if (((Boolean) state).booleanValue()) {
                    continue;
                } else {
                    allImagesProcessedSuccessfully = false;
                }

        }

        // Check if image compression task is finished
        if (allImagesProcessedSuccessfully == false) {
            // Image compression not finished yet, prompt and do nothing.
            Snackbar.m(view, x(R.string.compressing_retry_later), -1).o();
        } else {
            Activity activity = h();
            if (activity != null) {
                SavingSnackbarRunnable savingSnackbarRunnable = new SavingSnackbarRunnable(view, this);
                activity.runOnUiThread(savingSnackbarRunnable);
            }
            // Get the save location and save in the background
            Context context = Y();
            // An empty save_location means none has been chosen yet, and the coroutine then asks
            // for a directory.
            String saveLocation = context.getSharedPreferences(androidx.preference.e_2.b(context), 0).getString("save_location", "");
            a1.h_2.e(f_2.a(d0_2.b), null, new SaveAllImagesCoroutine(saveLocation, this, view, null), 3);
        }
    }

    public final ImageTaskViewModel getViewModel() {
        return (ImageTaskViewModel) this.viewModel.a();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
