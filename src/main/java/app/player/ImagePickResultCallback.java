/*
 * Handles the result of an image-picking activity for SelectImagesFragment. It turns each returned
 * content URI into an ImageTask added to the fragment's view model, then refreshes the preview
 * list. A multiple selection arrives as ClipData and a single one as the intent's data URI. After
 * a successful result it updates the process button. If tasks exist and the tutorial flag is
 * unset, it runs ShowButtonTutorialRunnable on the UI thread.
 */
package app.player;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import imagetask.ImageTask;
import imagetask.ImageTaskViewModel;
import kotlin.jvm.internal.Intrinsics;
import pro.drasavo.waifu2x.R;

public final class ImagePickResultCallback implements ActivityResultCallback {
    public final SelectImagesFragment fragment;

    public ImagePickResultCallback(SelectImagesFragment selectImagesFragment) {
        this.fragment = selectImagesFragment;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        SelectImagesFragment selectImagesFragment = this.fragment;
        ActivityResult result = (ActivityResult) obj;
        Intrinsics.checkNotNullParameter(selectImagesFragment, "this$0");
        ((FloatingActionButton) selectImagesFragment.findCachedView(R.id.select_images_button)).setEnabled(true);
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            ClipData clipData;
            // ClipData is checked first; when it is present the intent's single data URI is never
            // read.
            if (intent != null && (clipData = intent.getClipData()) != null) {
                int itemCount = clipData.getItemCount();
                selectImagesFragment.getImageTasksModel().getTaskCount();
                for (int i = 0; i < itemCount; i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    ImageTaskViewModel imageTasksModel = selectImagesFragment.getImageTasksModel();
                    ImageTask.FileNameResolver fileNameResolver = ImageTask.fileNameResolver;
                    Context context = selectImagesFragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(uri, "uri");
                    // The display name comes from ImageTask.fileNameResolver using the fragment's
                    // context; requireContext throws if the fragment is no longer attached.
                    imageTasksModel.addTask(new ImageTask(fileNameResolver.resolveFileName(context, uri), uri));
                }
                // A full refresh is used because any number of items may have been added in the
                // loop.
                RecyclerView.Adapter adapter = ((RecyclerView) selectImagesFragment.findCachedView(R.id.preview_recyclerview)).getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Intent dataIntent = result.getData();
                if (dataIntent != null) {
                    Uri uri = dataIntent.getData();
                    if (uri != null) {
                        ImageTaskViewModel imageTasksModel = selectImagesFragment.getImageTasksModel();
                        imageTasksModel.addTask(new ImageTask(ImageTask.fileNameResolver.resolveFileName(selectImagesFragment.requireContext(), uri), uri));
                        RecyclerView recyclerView = (RecyclerView) selectImagesFragment.findCachedView(R.id.preview_recyclerview);
                        if (recyclerView != null) {
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter != null) {
                                // Refreshes the row at index taskCount - 1; for example, after a
                                // fourth task is added, position 3 is notified.
                                adapter.notifyItemChanged(selectImagesFragment.getImageTasksModel().getTaskCount() - 1);
                            }
                        }
                    }
                }
            }
            // Called on every OK result, whichever branch added the tasks.
            selectImagesFragment.updateProcessButton();
            Context preferenceContext = selectImagesFragment.requireContext();
            // This is the same file TutorialPromptListener writes the shown flag into.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(preferenceContext);
            boolean tutorialShown = sharedPreferences.getBoolean("is_button_tutorial_shown", false);
            // The flag defaults to false, so the prompt appears on the first pick that leaves at
            // least one task; TutorialPromptListener sets it once the prompt finishes or is
            // dismissed.
            if (selectImagesFragment.getImageTasksModel().getTaskCount() > 0 && !tutorialShown) {
                // runOnUiThread runs the runnable at once when already on the main thread,
                // otherwise it posts it to the main thread.
                selectImagesFragment.requireActivity().runOnUiThread(new ShowButtonTutorialRunnable(selectImagesFragment, sharedPreferences));
            }
        }
    }
}
