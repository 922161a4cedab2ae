/*
 * Runs the upscaling screen for the tasks in an ImageTaskViewModel. x builds the task list and
 * pause button and registers a notification-permission launcher, which E then uses on API 33 and
 * later. E also optionally keeps the screen on and calls startProcessing unless a job is already
 * active. startProcessing either swaps in the ResultFragment when every task is saved, or posts a
 * progress notification, reads upscale settings from two preference files and launches an
 * UpscaleCoroutine whose job is kept in processJob. stopIfResumed cancels that job, and F clears
 * the keep-screen-on flag.
 */
package app.process;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.g1_2;
import androidx.fragment.app.p0_2;
import androidx.lifecycle.u0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import recycler.BaseLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;

import jobs.ConversionJob;
import jobs.JobDispatchers;
import jobs.JobHandle;
import jobs.JobRunner;

import refs.ClassRefs;
import refs.IntRef;
import v4.Check;
import v4.LazyValue;
import prefs.PreferenceNames;
import util.AppContextHolder;
import loaders.ModelLoader;
import app.models.ModelConfig;
import app.task.ImageTask;
import app.task.ImageTaskViewModel;
import app.ui.tasks.DispatchRunnable;
import app.imagelist.ThumbnailLoader;
import app.ui.ClickHandler;
import app.ui.PermissionResultCallback;
import bindings.BindingHolder;
import channels.ChannelApi;
import compat.ContextHelper;
import compat.NotificationBuilder;
import compat.NotificationManagerHelper;
import contracts.PermissionContract;
import services.SystemServices;
import suppliers.FragmentSupplier;
import viewfinder.ViewFinder;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.Waifu2xApplication;
import pro.drasavo.waifu2x.utils.processors.implement.Processor;
import pro.drasavo.waifu2x.views.MainActivity;

public final class ProcessingFragment extends androidx.fragment.app.x_2 {
  public static final int STABLE;

  public final Object lock = new Object();

  public Processor processor;

  /**
   * Set in x once both required child views are found; every later access checks for null and
   * throws through Check.throwUninitialized, so touching it before x has run fails immediately.
   */
  public BindingHolder binding;

  /**
   * Resolved through a() on each getViewModel call; its imageTasks list feeds both the saved-state
   * scan in startProcessing and the list adapter built in x.
   */
  public final u0_2 viewModel = com.bumptech.glide.c_2.i(this, ClassRefs.of(ImageTaskViewModel.class), new g1_2(1, this), new FactoryLazy(this, 0), new g1_2(2, this));

  public final ImageTaskViewModel getViewModel() {
    return (ImageTaskViewModel) viewModel.a();
  }


  /**
   * Null until startProcessing launches the upscale job; isProcessing treats null as not running,
   * while stopIfResumed throws on null.
   */
  public ConversionJob processJob;


  public final int checkIntervalMs;


  /**
   * Built from FragmentSupplier.INSTANCE; startProcessing casts its value to ResultFragment and
   * shows it once all tasks are saved.
   */
  public final LazyValue resultFragmentProvider;

  static {
    STABLE = 0;
  }

  public ProcessingFragment() {
    checkIntervalMs = 4000;

    FragmentSupplier fragmentMaker = FragmentSupplier.INSTANCE;
    resultFragmentProvider = new LazyValue(fragmentMaker);
  }

  /**
   * Acts only when the lifecycle state check against RESUMED passes, so a call made while the
   * fragment is not resumed does nothing. Otherwise it cancels processJob and triggers back
   * navigation. Calling it before any job was launched throws.
   */
  public static final void stopIfResumed(ProcessingFragment processingFragment) {

    if(processingFragment.V.e.a(androidx.lifecycle.o_2.RESUMED)) {

      ConversionJob job = processingFragment.processJob;
      if(job == null) {
        Check.throwUninitialized("processJob");
        throw null;
      }
      JobRunner.cancel(job);
      processingFragment.L().onBackPressed();
    }
  }

  @Override
  public final void E() {
    K = true;
    Context context = Waifu2xApplication.contextHolder.getContext();
    // The keep-screen-on preference defaults to false, so the window flag is added only when the
    // user enabled it; F and ResultFragment.E clear the same flag.
    if(context.getSharedPreferences(PreferenceNames.getDefaultName(context), 0).getBoolean(m(R.string.keep_screen_on_preference), false)) {
      Activity activity = f();
      if(activity != null) {
        Window window;
        if((window = activity.getWindow()) != null) {
          window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
      }
    }
    // From API 33 posting notifications needs the POST_NOTIFICATIONS runtime permission, so it is
    // requested when notifications are disabled. The launcher is registered in x, which must have
    // run before this point.
    if(Build.VERSION.SDK_INT >= 33) {

      Context context2 = Waifu2xApplication.contextHolder.getContext();
      NotificationManagerHelper notificationManagerCompat = new NotificationManagerHelper(context2);
      if(!notificationManagerCompat.manager.areNotificationsEnabled()) {

        androidx.activity.result.d_2 launcher = grantNotificationPermissionLauncher;
        if(launcher == null) {
          Check.throwUninitialized("grantNotificationPermissionLauncher");
          throw null;
        }
        launcher.a("android.permission.POST_NOTIFICATIONS");
      }
    }

    // With no tasks there is nothing to process, so the screen is left through back navigation and
    // the rest of the method is skipped.
    if(getViewModel().getTaskCount() == 0) {
      Activity activity = f();
      if(activity != null) {
        activity.onBackPressed();
      }

      return;
    }

    if(binding == null) {
      Check.throwUninitialized("binding");
      throw null;
    }
    ((FloatingActionButton) binding.firstChild).setImageResource(R.drawable.outline_pause_24);

    // Prevents a second launch when the fragment returns while its job is still active. An
    // exception from startProcessing is posted to the UI thread through DispatchRunnable instead
    // of propagating.
    if(!isProcessing()) {

      try {
        startProcessing();
      }
      catch(Throwable t) {
        Activity activity2 = f();
        if(activity2 != null) {
          activity2.runOnUiThread(new DispatchRunnable(3, this, t));
        }
      }
    }

  }

  @Override
  public final void F() {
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
   * Scans imageTasks for the first task whose saved flag is false. If none exists, including when
   * the list is empty, the result screen replaces this one; otherwise the upscale job is
   * configured and launched. Example: tasks [saved, unsaved] stop the scan at the second task with
   * the flag false, so processing starts.
   */
  public final void startProcessing() {

    boolean shouldProceedToNextFragment;
    Iterator taskIterator = getViewModel().imageTasks.iterator();
    Check.checkNotNullExpression(taskIterator, "imageTasks.iterator()");
    do {
      if(!taskIterator.hasNext()) {
        shouldProceedToNextFragment = true;
        break;
      }
      ImageTask it = (ImageTask) taskIterator.next();
      if(!it.saved) {
        shouldProceedToNextFragment = false;
        break;
      }
    } while(true);

    // Replaces the content of content_main with the result fragment, sliding it in from the right
    // while this one fades out.
    if(shouldProceedToNextFragment) {
      p0_2 fragmentManager2 = k();
      androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager2);

      transaction.r = true;
      transaction.d = R.anim.slide_in_right;
      transaction.e = R.anim.fade_out;
      transaction.f = 0;
      transaction.g = 0;
      transaction.h(R.id.content_main, (ResultFragment) resultFragmentProvider.getValue());
      transaction.d(false);
      return;
    }

    androidx.fragment.app.a0_2 activity;
    if((activity = f()) != null) {

      // Notification channels exist only from API 26, so both the progress and the completed
      // channel are created only there. Each is created by passing its localized name twice. The
      // builder below passes the same progress-channel string, so its notification matches the
      // first channel.
      if(Build.VERSION.SDK_INT >= 26) {
        String channelName = m(R.string.process_notification_channel_name);
        Check.checkNotNullExpression(channelName, "getString(R.string.proce\u2026otification_channel_name)");
        String channelName2 = m(R.string.process_completed_notification_channel_name);
        Check.checkNotNullExpression(channelName2, "getString(R.string.proce\u2026otification_channel_name)");
        ChannelApi.checkApi();
        NotificationChannel notificationChannel = ChannelApi.createChannel(channelName, channelName);
        ChannelApi.configure(notificationChannel);
        ChannelApi.checkApi();
        NotificationChannel completedChannel = ChannelApi.createCompletedChannel(channelName2, channelName2);
        ChannelApi.configure(completedChannel);


        Context context = Waifu2xApplication.contextHolder.getContext();
        Object contextLock = ContextHelper.lock;
        NotificationManager notificationManager = SystemServices.get(context, NotificationManager.class);
        // When the service lookup returns null, neither channel is created and the method
        // continues.
        if(notificationManager != null) {
          notificationManager.createNotificationChannel(notificationChannel);
          notificationManager.createNotificationChannel(completedChannel);
        }
      }


      // Tapping the notification brings up MainActivity as a launcher entry. FLAG_IMMUTABLE is
      // combined with FLAG_UPDATE_CURRENT because API 31 and later require a pending intent to
      // declare mutability.
      Intent notificationIntent = new Intent(activity, MainActivity.class);
      notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      notificationIntent.setAction(Intent.ACTION_MAIN);
      notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      PendingIntent notificationCloseIntent = PendingIntent.getActivity(activity, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


      NotificationBuilder processingNof = new NotificationBuilder(activity, activity.getString(R.string.process_notification_channel_name));
      processingNof.setAutoCancel(false);
      // Title and text are capped at 5120 characters.
      String title = activity.getString(R.string.process_notification_channel_name);
      CharSequence titleSequence = title;
      // For example, a 6000-character title keeps its first 5120 characters, while a 40-character
      // one passes through unchanged.
      processingNof.contentTitle = titleSequence != null && title.length() > 5120 ? title.subSequence(0, 5120) : titleSequence;
      String text = activity.getString(R.string.preprocessing_notification_text);
      CharSequence textSequence = text;
      processingNof.contentText = textSequence != null && text.length() > 5120 ? text.subSequence(0, 5120) : textSequence;
      processingNof.notification.icon = R.drawable.waifu2x_ncnn_android_icon_foreground_enlarged;
      // -1 is the low level on the notification priority scale.
      processingNof.priority = -1;
      processingNof.contentIntent = notificationCloseIntent;

      NotificationManagerHelper notificationManagerCompat = new NotificationManagerHelper(activity);
      notificationManagerCompat.notify(processingNof.build());


      // Upscale choices come from the "Waifu2x" preference file, while tile, power-save and thread
      // settings come from the default preference file. The processor type defaults to waifu2x and
      // selects which model config is loaded from the assets.
      SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences("Waifu2x", 0);
      Context applicationContext = activity.getApplicationContext();
      SharedPreferences defaultPreferences = applicationContext.getSharedPreferences(PreferenceNames.getDefaultName(applicationContext), 0);
      String processorType = preferences.getString("ProcessorType", "waifu2x");
      AssetManager assets = activity.getApplicationContext().getAssets();
      Check.checkNotNullExpression(assets, "applicationContext.assets");
      Check.checkNotNull(processorType);
      ModelConfig modelConfig = ModelLoader.load(assets, processorType);

      // Without a stored model, the first model name of the loaded config is used.
      String model = preferences.getString("Model", (String) modelConfig.getModelNames().get(0));
      Check.checkNotNull(model);
      // For power-of-two models ScaleFactor is stored as an exponent: a stored 2 gives scale 4,
      // and the default 1 gives 2. For other models the stored value is the scale itself,
      // defaulting to 1.
      int scale = modelConfig.isPowerOfTwoScale() ? (int) Math.pow(2.0, preferences.getInt("ScaleFactor", 1)) : preferences.getInt("ScaleFactor", 1);
      int noiseLevel = preferences.getInt("Noise", -1);
      boolean enableTTA = preferences.getBoolean("TTA", false);
      boolean enableGPU = preferences.getBoolean("GPU", true);
      boolean specifyTileSize = defaultPreferences.getBoolean(activity.getString(R.string.specify_tilesize_preference), false);
      boolean limitTileSize = defaultPreferences.getBoolean(activity.getString(R.string.limit_gpu_preference), true);
      String powersave = defaultPreferences.getString(activity.getString(R.string.cpu_powersave_setting), "All");
      int cpuNumThreads = defaultPreferences.getInt(activity.getString(R.string.cpu_threads_num_setting), 0);

      Log.i(activity.toString(), "cpu powersave: " + powersave);

      // Tile size precedence: an explicit user value wins, defaulting to 128. Otherwise the
      // model's default tile size is used when GPU limiting is on, and 0 when it is off. Example:
      // specify off and limit on gives getDefaultTileSize(). The value is passed as an IntRef box
      // rather than a bare int.
      IntRef tileSize = new IntRef();
      tileSize.element = specifyTileSize ?
              defaultPreferences.getInt(activity.getString(R.string.tilesize_seekbar_preference), 128) : (limitTileSize ?
              modelConfig.getDefaultTileSize() : 0);
      // The job runs UpscaleCoroutine on JobDispatchers.background with every setting, the
      // notification builder and its content intent. Keeping the returned job in processJob lets
      // isProcessing and stopIfResumed see it.
      processJob = com.bumptech.glide.c_2.r(com.bumptech.glide.d_2.k(getViewModel()), JobDispatchers.background, new UpscaleCoroutine(powersave, this, processorType, modelConfig, activity, enableGPU, model, scale, noiseLevel, enableTTA, cpuNumThreads, tileSize, defaultPreferences, activity, notificationCloseIntent, processingNof, null), 2);
    }
  }

  /**
   * True only while a launched job is still active, so a finished or cancelled job lets E start a
   * new one.
   */
  public final boolean isProcessing() {
    JobHandle job;
    return (job = processJob) != null && job.isActive();
  }

  /**
   * Registered in x with a PermissionResultCallback and launched from E; it must be set before E
   * runs.
   */
  public androidx.activity.result.d_2 grantNotificationPermissionLauncher;

  /**
   * Inflates the layout and looks up both required children, with id tracking the one being
   * searched so the error message names the view that was missing. On success it wires binding,
   * the permission launcher, the list and the pause button, then returns the root view.
   */
  @Override
  public final View x(LayoutInflater inflater, ViewGroup container) {
    Check.checkNotNullParameter(inflater, "inflater");
    View rootView = inflater.inflate(R.layout.fragment_processing_images, container, false);
    int id = R.id.pause_button;


    FloatingActionButton pauseButton = (FloatingActionButton) ViewFinder.findChildViewById(rootView, R.id.pause_button);
    if(pauseButton != null) {
      id = R.id.processing_images_list;
      RecyclerView imageList = (RecyclerView) ViewFinder.findChildViewById(rootView, R.id.processing_images_list);
      if(imageList != null) {
        BindingHolder cBinding = new BindingHolder((CoordinatorLayout) rootView, pauseButton, imageList, 19, 0);
        binding = cBinding;
        CoordinatorLayout result = (CoordinatorLayout) binding.root;
        Check.checkNotNullExpression(result, "binding.root");

        PermissionContract permissionContract = new PermissionContract(0);
        PermissionResultCallback permissionCallback = new PermissionResultCallback();
        grantNotificationPermissionLauncher = K(permissionCallback, permissionContract);
        if(binding == null) {
          Check.throwUninitialized("binding");
          throw null;
        }
        RecyclerView imageList2 = (RecyclerView) binding.secondChild;
        BaseLayoutManager imageListLayoutManager;
        // Uses a linear list when the app prefers a linear layout, and a staggered grid otherwise.
        if(AppContextHolder.prefersLinearLayout(N())) {
          f();
          imageListLayoutManager = new LinearLayoutManager(1);
        }
        else {
          imageListLayoutManager = new StaggeredGridLayoutManager();
        }

        imageList2.setLayoutManager(imageListLayoutManager);


        ArrayList imageTasks = getViewModel().imageTasks;
        ThumbnailLoader adapter = new ThumbnailLoader(imageTasks);
        imageList2.setAdapter(adapter);

        BindingHolder binding2;
        if((binding2 = binding) == null) {
          Check.throwUninitialized("binding");
          throw null;
        }
        ClickHandler onClickListener = new ClickHandler(3, this);
        ((FloatingActionButton) binding2.firstChild).setOnClickListener(onClickListener);
        return (View) result;

      }
    }
    // Reached only when a lookup returned null. id still holds the failing ID; for example, it is
    // processing_images_list when the pause button was found but the list was not.
    String resourceName = rootView.getResources().getResourceName(id);
    String missingId = "Missing required view with ID: ".concat(resourceName);
    throw new NullPointerException(missingId);
  }
}
