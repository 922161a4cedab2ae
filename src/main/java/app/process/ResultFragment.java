/*
 * Shows the finished images and copies them into a document tree chosen by the user. x builds the
 * list with CompressedImageAdapter, observes each task's savingState, registers a tree-picker
 * launcher and wires the save-all button. E clears the keep-screen-on flag. saveAll opens the tree
 * URI and, when it is writable, copies each task's file from the app's Images directory into it.
 * It posts progress, per-file errors and a final runnable to the UI thread, and returns false only
 * when the tree cannot be written.
 */
package app.process;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.f1_2;
import androidx.fragment.app.g1_2;
import androidx.lifecycle.u0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import recycler.BaseLayoutManager;

import java.io.File;
import java.util.ArrayList;

import app.task.ImageTask;
import app.task.ImageTaskViewModel;
import app.ui.tasks.DispatchRunnable;
import app.ui.tasks.ProgressRunnable;
import app.imagelist.CompressedImageAdapter;
import callbacks.TypedCallback;
import contracts.OpenTreeContract;
import documents.StoredDocument;
import holders.RootedBinding;
import listeners.ViewClickListener;
import refs.ClassRefs;
import trees.TreeDocument;
import util.AppContextHolder;
import v4.Check;
import viewfinder.ViewFinder;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.Waifu2xApplication;

public final class ResultFragment extends androidx.fragment.app.x_2 {
  public static final int STABLE;

  /**
   * Null until x assigns it; later accesses throw through Check.throwUninitialized.
   */
  public RootedBinding binding;

  public final u0_2 viewModel;

  public final ImageTaskViewModel getViewModel() {
    return (ImageTaskViewModel) viewModel.a();
  }

  /**
   * Registered in x with OpenTreeContract; SaveLocationCoroutine launches it when no usable save
   * location exists.
   */
  public androidx.activity.result.d_2 grantSaveLocationLauncher;

  static {
    STABLE = 0;
  }

  public ResultFragment() {
    viewModel = com.bumptech.glide.c_2.i(this, ClassRefs.of(ImageTaskViewModel.class), new g1_2(3, this), new FactoryLazy(this, 1), new g1_2(4, this));
  }


  @Override
  public final void E() {
    K = true;
    Activity activity = f();
    if(activity != null) {
      Window window;
      if((window = activity.getWindow()) != null) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
    }
  }

  /**
   * Returns true whenever the tree is writable, even if some files fail to copy, because per-file
   * failures are only reported through posted runnables. A false result means nothing was copied.
   */
  public final boolean saveAll(final View view, final Uri destinationUri) {
    AppContextHolder contextHolder = Waifu2xApplication.contextHolder;
    TreeDocument destinationDir = StoredDocument.fromTreeUri(contextHolder.getContext(), destinationUri);
    if(destinationDir.canWrite()) {
      Activity activity = f();

      if(activity != null) {
        androidx.activity.b_2 uiRunnable = new androidx.activity.b_2(8, this);
        activity.runOnUiThread(uiRunnable);
      }

      // Source files live in the Images folder under the app's files directory and are looked up
      // by each task's display name.
      File parentFile = new File(contextHolder.getContext().getFilesDir(), "Images");
      AppContextHolder taskCompanion = ImageTask.contextHolder;

      String extension = AppContextHolder.getImageExtension();
      // The loop visits indices 0 through end inclusive; for example, end 2 visits tasks 0, 1 and
      // 2. A negative end means there are no tasks, so only the final runnable is posted.
      int end = getViewModel().getTaskIndices().last;
      if(end >= 0) {
        int i = 0;
        boolean missing;
        do {
          ImageTask imageTask = getViewModel().getTask(i);
          File imageFile = new File(parentFile, imageTask.getDisplayName());
          String imageFileName = imageTask.getDisplayName();


          // The destination listing is fetched again for each task, so a document created for an
          // earlier task is visible to later ones. Matching is by exact name, and the first match
          // wins.
          StoredDocument[] children = destinationDir.listFiles();
          StoredDocument existing = null;
          int i1 = 0;
          int length = children.length;
          do {
            if(i1 >= length) {
              missing = true;
              break;
            }

            existing = children[i1];
            if(imageFileName.equals(existing.getName())) {
              missing = false;
              break;
            }

            i1++;
          } while(true);


          StoredDocument destinationFile;
          if(missing) {
            // The MIME type is "image/" followed by the configured extension; for example, "png"
            // gives "image/png".
            destinationFile = destinationDir.createFile("image/".concat(extension), imageFileName);
          } else {

            // An existing document with the same name is reused as the destination instead of
            // creating a second one.
            destinationFile = existing;
          }


          // When createFile returns null, a message naming the file is posted and the loop moves
          // on to the next task.
          if(destinationFile == null) {
            Activity activity3 = f();
            if(activity3 != null) {
              DispatchRunnable dispatchToastRunnable = new DispatchRunnable(6, this, imageFileName);
              activity3.runOnUiThread(dispatchToastRunnable);
            }
          } else {
            Uri imageUri = Uri.fromFile(imageFile);
            Check.checkNotNullExpression(imageUri, "fromFile(this)");
            Uri destinationFileUri = destinationFile.getUri();
            Check.checkNotNullExpression(destinationFileUri, "destinationFile.uri");
            // Progress for index i is posted only when copyFile reports success.
            if(AppContextHolder.copyFile(imageUri, destinationFileUri)) {
              Activity activity2 = f();
              if(activity2 != null) {
                ProgressRunnable runnable = new ProgressRunnable(i, 1, this);
                activity2.runOnUiThread(runnable);
              }
            }
          }

          if(i == end) {
            break;
          }
          ++i;
        } while(true);
      }

      // Posted once after every task has been handled, carrying the clicked view and the
      // destination URI.
      activity = f();
      if(activity != null) {
        androidx.emoji2.text.n_2 doneRunnable = new androidx.emoji2.text.n_2(this, view, destinationUri, 1);
        activity.runOnUiThread(doneRunnable);
      }
      return true;
    }
    return false;
  }

  @Override
  public final View x(LayoutInflater inflater, ViewGroup container) {
    Check.checkNotNullParameter(inflater, "inflater");
    View view = inflater.inflate(R.layout.fragment_result_images, container, false);
    // id tracks which required view is being looked up, so the exception below names the one that
    // was missing.
    int id = R.id.result_images_list;


    RecyclerView imageList = (RecyclerView) ViewFinder.findChildViewById(view, R.id.result_images_list);
    if(imageList != null) {
      id = R.id.save_all_button;
      FloatingActionButton saveAllButton = (FloatingActionButton) ViewFinder.findChildViewById(view, R.id.save_all_button);
      if(saveAllButton != null) {
        id = R.id.saving_progressbar;
        ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(view, R.id.saving_progressbar);
        if(progressBar != null) {
          RootedBinding holder = new RootedBinding((CoordinatorLayout) view, imageList, saveAllButton, progressBar, 11);
          binding = holder;
          CoordinatorLayout result = holder.getRoot();
          Check.checkNotNullExpression(result, "binding.root");

          if(binding == null) {
            Check.throwUninitialized("binding");
            throw null;
          }
          RecyclerView imageList2 = (RecyclerView) binding.firstChild;
          BaseLayoutManager imageListLayoutManager;
          if(AppContextHolder.prefersLinearLayout(Waifu2xApplication.contextHolder.getContext())) {
            f();
            imageListLayoutManager = new LinearLayoutManager(1);
          }
          else {
            imageListLayoutManager = new StaggeredGridLayoutManager();
          }

          imageList2.setLayoutManager(imageListLayoutManager);
          ArrayList imagesList = getViewModel().imageTasks;
          CompressedImageAdapter adapter = new CompressedImageAdapter(imagesList);
          imageList2.setAdapter(adapter);

          // Registers one savingState observer per task against the view's lifecycle owner. index
          // is captured before i is incremented, so each observer gets its own task's position.
          int taskCount = getViewModel().getTaskCount();
          if(0 < taskCount) {
            int i = 0;
            do {
              int index = i++;
              ImageTask task1 = getViewModel().getTask(index);
              f1_2 lifecycleOwner;
              if((lifecycleOwner = W) == null) {
                throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
              }
              else {
                PrivacyAckAction runnable = new PrivacyAckAction(index, 1, this);
                TypedCallback observer = new TypedCallback(3, runnable);
                task1.savingState.e(lifecycleOwner, observer);
              }
            } while(i < taskCount);
          }

          // The tree picker's result goes to a TypedCallback holding this fragment, and the save
          // button's listener receives the root view.
          OpenTreeContract persistentGrantSaveLocation = new OpenTreeContract();
          TypedCallback saveDirectory = new TypedCallback(4, this);
          grantSaveLocationLauncher = K(saveDirectory, persistentGrantSaveLocation);
          RootedBinding binding2;
          binding2 = binding;
          if(binding2 == null) {
            Check.throwUninitialized("binding");
            throw null;
          }

          ViewClickListener onClickListener = new ViewClickListener(1, this, result);
          ((FloatingActionButton) binding2.secondChild).setOnClickListener(onClickListener);
          return (View) result;
        }
      }
    }
    // Reached only when a lookup returned null; id names the first required view that could not be
    // found.
    String resourceName = view.getResources().getResourceName(id);
    String missingId = "Missing required view with ID: ".concat(resourceName);
    throw new NullPointerException(missingId);
  }
}
