/*
 * Shows the finished image tasks held in an activity-scoped ImageTaskViewModel and saves them to a
 * user-chosen folder. onCreateView builds a list whose adapter reads the view model's imageTasks,
 * attaches one observer per task's savedLiveData, and gives the save-all button a
 * ResultSaveClickListener. saveAllImages goes ahead only when every task's saved value is true. It
 * then launches SaveAllImagesCoroutine on the IO dispatcher, which calls saveImagesToDirectory
 * with the stored location or opens the directory picker through saveDirectoryLauncher. When auto
 * save is on, the save-all button is hidden.
 */
package pro.drasavo.waifu2x;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelLazy;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import ui.imagelist.CompressedImageAdapter;

import imagetask.ImageTask;
import imagetask.ImageTaskViewModel;

import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.player.ResultItemObserver;
import app.player.ResultSaveClickListener;
import app.player.SaveLocationResultCallback;
import app.player.SaveSuccessNotifier;
import app.player.SavingSnackbarRunnable;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ResultImagesFragment extends Fragment {
    /**
     * Reset to 0 each time the view is built, so a count never carries over from an earlier view.
     */
    public int savedCount;
    /**
     * Both the store and the factory come from the hosting activity, so this fragment shares one
     * ImageTaskViewModel and its imageTasks with the activity, and that view model outlives this
     * fragment's view.
     */
    public final ViewModelLazy viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ImageTaskViewModel.class), new ViewModelStoreGetter(this), new ViewModelFactoryGetter(this));

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created; the picker's result goes to SaveLocationResultCallback.
     */
    public final ActivityResultLauncher saveDirectoryLauncher = (ActivityResultLauncher) registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SaveLocationResultCallback(this));

    public LinkedHashMap cache = new LinkedHashMap();

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        savedCount = 0;
        View rootView = inflater.inflate(R.layout.fragment_result_images_list, container, false);

        Context context = requireContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false when the key was never stored; the same flag goes to every observer
        // and decides whether the save-all button stays visible.
        boolean autoSave = prefs.getBoolean("auto_save", false);

        // Set up the list
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.result_images_list);
        Configuration configuration = requireContext().getResources().getConfiguration();
        // The mask keeps only the screen-size bits, so a normal-size phone in portrait gets a
        // plain vertical list, while any landscape screen or any large or bigger screen gets the
        // staggered grid.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT && (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        }
        recyclerView.setAdapter(new CompressedImageAdapter(getViewModel().imageTasks));
        // The size is read once here, so a task added to the list after this point gets no
        // observer from this loop.
        int size = getViewModel().imageTasks.size();
        // One observer per task, given its position i and the auto-save flag, and tied to the
        // view's lifecycle owner (getViewLifecycleOwner throws when there is no view).
        for (int i = 0; i < size; i++) {
            final LiveData liveData = getViewModel().imageTasks.get(i).savedLiveData;
            LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
            // Using the view's lifecycle rather than the fragment's lets LiveData drop these
            // observers when the view is destroyed, so rebuilding the view does not stack
            // duplicates.
            liveData.observe(lifecycleOwner, new ResultItemObserver(rootView, i, this, autoSave));
        }

        // If auto save is enabled, we don't need the save all button anymore
        if (autoSave) {
            ((FloatingActionButton) rootView.findViewById(R.id.save_all_button)).setVisibility(View.GONE);
        }

        ((FloatingActionButton) rootView.findViewById(R.id.save_all_button)).setOnClickListener(new ResultSaveClickListener(this, rootView));
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Emptied together with the view so nothing stored in it outlives the destroyed view
        // hierarchy.
        this.cache.clear();
    }

    /**
     * Copies every task's file from the app's "Images" folder into the tree at dir, one document
     * per display name. Returns false only when the tree cannot be written; other failures are
     * thrown.
     */
    public final boolean saveImagesToDirectory(View view, Uri dir) {
        try {
            DocumentFile documentDir = DocumentFile.fromTreeUri(requireContext(), dir);
            // A false return makes SaveAllImagesCoroutine open the directory picker instead;
            // nothing has been copied at this point.
            if (!documentDir.canWrite()) {
                return false;
            }

            for (ImageTask imageTask : getViewModel().imageTasks) {
                // Runs on the caller's thread, which is the IO dispatcher when reached from
                // SaveAllImagesCoroutine; an exception from one copy stops the loop, leaving
                // earlier files written and later ones skipped.
                imageTask.copyTo(view.getContext(), documentDir);
            }

            Activity activity = getActivity();
            // getActivity is null once the fragment is detached; the copies still count as done
            // and true is returned with no notice shown.
            if (activity != null) {
                activity.runOnUiThread(new SaveSuccessNotifier(view, this, dir));
            }

            return true;
        } catch (Throwable t) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler, and the
            // caught Throwable leaves this method as it is.
            throw ResultImagesFragment.<RuntimeException>sneakyThrow(t);
        }
    }

    /**
     * With an empty task list the flag stays true and saving proceeds. Example: saved values true,
     * false, true set the flag to false, so only the retry snackbar is shown.
     */
    public final void saveAllImages(View view) {
        boolean allImagesProcessedSuccessfully = true;

        Iterator<ImageTask> it = getViewModel().imageTasks.iterator();
        while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ImageTask imageTask = it.next();
                Object state = imageTask.savedLiveData.getValue();
                // Throws if any task's value has not been set yet, since a null cannot be unboxed
                // to a boolean.
                Intrinsics.checkNotNull(state);
                if (((Boolean) state).booleanValue()) {
                    continue;
                } else {
                    allImagesProcessedSuccessfully = false;
                }

        }

        // Check if image compression task is finished
        if (!allImagesProcessedSuccessfully) {
            // Image compression not finished yet, prompt and do nothing.
            Snackbar.make(view, getString(R.string.compressing_retry_later), Snackbar.LENGTH_SHORT).show();
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                SavingSnackbarRunnable savingSnackbarRunnable = new SavingSnackbarRunnable(view, this);
                // Posted to the UI thread and skipped when there is no activity, while the
                // background save still starts.
                activity.runOnUiThread(savingSnackbarRunnable);
            }
            // Get the save location and save in the background
            Context context = requireContext();
            // An empty string, the default when no location was ever stored, makes the coroutine
            // open the directory picker.
            String saveLocation = PreferenceManager.getDefaultSharedPreferences(context).getString("save_location", "");
            // A new scope with no parent job, so nothing here cancels the copy when this
            // fragment's view is destroyed.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SaveAllImagesCoroutine(saveLocation, this, view));
        }
    }

    public final ImageTaskViewModel getViewModel() {
        // The first call resolves the store and factory and creates or fetches the view model;
        // later calls return the same instance.
        return (ImageTaskViewModel) this.viewModel.getValue();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so the cast checks nothing, and any Throwable, checked or not,
        // propagates unchanged.
        throw (T) thrown;
    }
}
