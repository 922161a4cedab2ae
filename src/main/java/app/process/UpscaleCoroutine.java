/*
 * Runs one batch upscaling job as a coroutine body. It sets the CPU powersave mode, picks a
 * processor by type string, loads its model and can apply network-option flags from preferences.
 * Next it walks the session's task list twice: first to give unsaved tasks a blurred, downscaled
 * preview, then to upscale each unsaved task with a progress callback and mark it saved. If the
 * session stops processing between images, h returns at once. Otherwise it ends by cancelling a
 * notification, posting a completion notice, destructing the processor and posting a UI dispatch.
 */
package app.process;

import android.app.PendingIntent;
import android.content.SharedPreferences;
import android.util.Log;

import app.models.ModelConfig;
import app.nativelib.NativeBridge;
import app.task.ImageTask;
import app.ui.tasks.DispatchRunnable;
import app.util.BitmapUtils;
import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.Waifu2xApplication;
import pro.drasavo.waifu2x.utils.processors.implement.NativeUtils;
import pro.drasavo.waifu2x.utils.processors.implement.Processor;
import pro.drasavo.waifu2x.utils.processors.implement.RealCUGAN;
import pro.drasavo.waifu2x.utils.processors.implement.Waifu2x;

public final class UpscaleCoroutine extends a5.f_2 implements f5.p_2 {

    /**
     * Only f assigns this, with the receiver it is given; h casts it to the scope type and uses
     * its toString as a log tag.
     */
    public Object scope;
    public final String powersave;
    public final UpscaleSession session;
    public final String processorType;
    public final ModelConfig processorInfo;
    public final androidx.fragment.app.a0_2 activity;
    public final boolean ttaEnabled;
    public final String modelName;
    public final int scale;
    public final int noise;
    public final boolean syncMode;
    public final int tileSize;
    public final g5.o_2 stats;
    public final SharedPreferences prefs;
    public final androidx.fragment.app.a0_2 uiContext;
    public final PendingIntent openAppIntent;
    public final z.m_2 notificationBuilder;

    public UpscaleCoroutine(java.lang.String powersave, UpscaleSession session, java.lang.String processorType,
            ModelConfig processorInfo, androidx.fragment.app.a0_2 activity, boolean ttaEnabled, java.lang.String modelName,
            int scale, int noise, boolean syncMode, int tileSize, g5.o_2 stats, android.content.SharedPreferences prefs,
            androidx.fragment.app.a0_2 uiContext, android.app.PendingIntent openAppIntent, z.m_2 notificationBuilder,
            y4.e_2 completion) {
        super(completion);
        this.powersave = powersave;
        this.session = session;
        this.processorType = processorType;
        this.processorInfo = processorInfo;
        this.activity = activity;
        this.ttaEnabled = ttaEnabled;
        this.modelName = modelName;
        this.scale = scale;
        this.noise = noise;
        this.syncMode = syncMode;
        this.tileSize = tileSize;
        this.stats = stats;
        this.prefs = prefs;
        this.uiContext = uiContext;
        this.openAppIntent = openAppIntent;
        this.notificationBuilder = notificationBuilder;
    }

    @Override
    public final Object e(Object receiver, Object arg) {
        return ((UpscaleCoroutine) f((p5.m_2) receiver, (y4.e_2) arg)).h(v4.j_2.a);
    }

    @Override
    public final y4.e_2 f(Object obj, y4.e_2 completion) {
        UpscaleCoroutine cont = new UpscaleCoroutine(
                powersave,
                session,
                processorType,
                processorInfo,
                activity,
                ttaEnabled,
                modelName,
                scale,
                noise,
                syncMode,
                tileSize,
                stats,
                prefs,
                uiContext,
                openAppIntent,
                notificationBuilder,
                completion
        );
        cont.scope = obj;
        return cont;
    }

    @Override
    public final Object h(Object result) {
        Processor processor;

        v4.f_2.t(result);

        p5.m_2 coroutineScope = (p5.m_2) this.scope;
        androidx.fragment.app.a0_2 activity = this.activity;

        // Replaces the default handler for every thread in the process, not just this one, before
        // any native work starts.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(activity, session));

        java.lang.String powersave = this.powersave;
        // A match leaves this labeled block and skips the log. A null value or any string other
        // than the three names falls through to the log, and no powersave call is made.
        powersaveSet:
        {
            if (powersave != null) {
                // hashCode only narrows the case and equals confirms it, so a hash collision also
                // reaches the log. "Big", for example, gives mode 2.
                switch (powersave.hashCode()) {
                    case -2018611434:
                        if (powersave.equals("Little")) {
                            NativeBridge.companion.rawSetCpuPowersave(1);
                            break powersaveSet;
                        }
                        break;
                    case 65921:
                        if (powersave.equals("All")) {
                            NativeBridge.companion.rawSetCpuPowersave(0);
                            break powersaveSet;
                        }
                        break;
                    case 66784:
                        if (powersave.equals("Big")) {
                            NativeBridge.companion.rawSetCpuPowersave(2);
                            break powersaveSet;
                        }
                        break;
                }
            }
            Log.i(coroutineScope.toString(), "unknown powersave value: " + powersave);
        }

        java.lang.String type = this.processorType;
        // Only "waifu2x" and "realcugan" are accepted; any other value throws here, before a model
        // is loaded.
        if (v4.f_2.a(type, "waifu2x")) {
            processor = new Waifu2x();
        } else if (v4.f_2.a(type, "realcugan")) {
            processor = new RealCUGAN();
        } else {
            throw new v4.b_2(
                    "unknown processor type: " + this.processorInfo);
        }

        UpscaleSession session = this.session;
        // The session holds the processor from here on, and each later step reads
        // session.processor again and stops if it is null.
        session.processor = processor;

        android.content.res.AssetManager assetManager = activity.getAssets();
        v4.f_2.e(assetManager, "activity.assets");

        boolean ttaEnabled = this.ttaEnabled;
        java.lang.String model = this.modelName;
        int scale = this.scale;
        int noise = this.noise;
        boolean syncMode = this.syncMode;
        int tileSize = this.tileSize;
        g5.o_2 tileSizeRef = this.stats;

        // The shared holder's current value is passed in as the requested tile size. The line
        // below overwrites it with the processor's effective size, so whoever holds the same
        // object sees the real value.
        processor.loadModel(assetManager, ttaEnabled, model, scale, noise, syncMode, tileSize, tileSizeRef.i);

        Processor upscaler = session.processor;
        if (upscaler == null) {
            v4.f_2.u("upscaler");
            throw null;
        }
        tileSizeRef.i = upscaler.getTileSize();

        androidx.fragment.app.a0_2 uiContext = this.uiContext;
        android.content.SharedPreferences prefs = this.prefs;

        // Without this preference set to true, the processor keeps whatever net options loadModel
        // gave it.
        if (prefs.getBoolean(uiContext.getString(R.string.override_default_netopts), false)) {
            java.lang.String netOptsKey = uiContext.getString(R.string.netopts);

            java.lang.String[] defaultNetOpts = uiContext.getResources().getStringArray(R.array.default_netopts);
            v4.f_2.e(defaultNetOpts, "resources.getStringArray(R.array.default_netopts)");

            // The default set depends on the array length: none uses w4.i_2.i, one uses an
            // immutable singleton, and more than one uses a LinkedHashSet that the loop below
            // fills. The singleton is never written to, because the loop only runs when length is
            // above 1.
            int length = defaultNetOpts.length;
            java.util.Set set = length != 0
                    ? (length != 1 ? new java.util.LinkedHashSet(com.bumptech.glide.d_2.m(defaultNetOpts.length))
                    : java.util.Collections.singleton(defaultNetOpts[0]))
                    : w4.i_2.i;
            if (length > 1) {
                for (java.lang.String opt : defaultNetOpts) {
                    set.add(opt);
                }
            }

            // A stored set wins over the default built above.
            java.util.Set selected = prefs.getStringSet(netOptsKey, set);
            if (selected != null) {
                Processor upscaler2 = session.processor;
                if (upscaler2 == null) {
                    v4.f_2.u("upscaler");
                    throw null;
                }

                // Each known option ORs in its flag, and unknown strings are ignored. Repeats
                // change nothing, because OR is idempotent. For example, {"use_fp16_storage",
                // "use_fp16_arithmetic"} gives USE_FP16_STORAGE | USE_FP16_ARITHMETIC.
                int netOpts = 0;

                NativeUtils.Companion compan = NativeBridge.companion;
                java.util.Iterator it = w4.e_2.y(selected).iterator();
                while (it.hasNext()) {
                    java.lang.String opt = (java.lang.String) it.next();
                    switch (opt) {
                        case "use_int8_inference":
                            netOpts|=NativeBridge.USE_INT8_INFERENCE;
                            break;
                        case "use_fp16_packed":
                            netOpts|=NativeBridge.USE_FP16_PACKED;
                            break;
                        case "use_int8_packed":
                            netOpts|=NativeBridge.USE_INT8_PACKED;
                            break;
                        case "use_bf16_storage":
                            netOpts|=NativeBridge.USE_BF16_STORAGE;
                            break;
                        case "use_int8_storage":
                            netOpts|=NativeBridge.USE_INT8_STORAGE;
                            break;
                        case "use_fp16_arithmetic":
                            netOpts|=NativeBridge.USE_FP16_ARITHMETIC;
                            break;
                        case "use_int8_arithmetic":
                            netOpts|=NativeBridge.USE_INT8_ARITHMETIC;
                            break;
                        case "use_fp16_storage":
                            netOpts|=NativeBridge.USE_FP16_STORAGE;
                            break;
                    }
                }

                // Called even when nothing matched, so the processor then receives 0.
                upscaler2.setNetOpts(netOpts);
            }
        }

        Processor upscaler3 = session.processor;
        if (upscaler3 == null) {
            v4.f_2.u("upscaler");
            throw null;
        }
        Log.d("Waifu2x", "upscaler.tilesize: " + upscaler3.getTileSize());

        // j is an inclusive upper index, and a negative value means no tasks. The loop ends
        // through the index == lastIndex check, not a loop condition.
        int lastIndex = session.getViewModel().getIndices().j;
        if (lastIndex >= 0) {
            int index = 0;
            while (true) {
                ImageTask vm = session.getViewModel().getTask(index);
                // Previews are made only for tasks that are unsaved and have no cached bitmap.
                if (!vm.saved && vm.getCachedBitmap() == null) {
                    android.graphics.Bitmap bitmap = vm.decodeBitmap();
                    // Logs the expected output size as bytes × scale², computed in long. For
                    // example, 4,000,000 bytes at scale 2 gives 16,000,000.
                    long bc = (long) bitmap.getByteCount();
                    long s = (long) this.scale;
                    Log.i("allocating bitmapOutput", "byte count: " + (bc * s * s));

                    // checkIntervalMs is used here as a side length in pixels. An image with at
                    // least chk × chk pixels is shrunk so its longer side becomes about chk: with
                    // chk = 500, 4000×3000 has ratio 8 and becomes 500×375.
                    int chk = session.checkIntervalMs;
                    android.graphics.Bitmap bmp = bitmap;
                    if (bmp.getWidth() * bmp.getHeight() >= chk * chk) {
                        int maxDim = java.lang.Integer.max(bmp.getWidth(), bmp.getHeight());
                        double ratio = (double) maxDim / (double) chk;
                        bmp = android.graphics.Bitmap.createScaledBitmap(bmp,
                                (int) java.lang.Math.ceil((double) bmp.getWidth() / ratio),
                                (int) java.lang.Math.ceil((double) bmp.getHeight() / ratio),
                                false);
                        v4.f_2.e(bmp, "createScaledBitmap(\n    \u2026                        )");
                    }

                    // Blurred copy shown as the preview until the image is processed
                    bmp = BitmapUtils.copyBitmap(bmp);

                    // The blur radius grows with the preview's longer side: 500 px with chk 500
                    // gives 25, and a 250 px image left unscaled gives 12.5.
                    float radius = (float) java.lang.Integer.max(bmp.getWidth(), bmp.getHeight()) * 25.0f / chk;
                    BitmapUtils.blur(bmp, Waifu2xApplication.contextProvider.getContext(), radius);

                    vm.bitmap = bmp;

                    // The adapter is told about the new preview (mode 0) only when session.M is
                    // set, and always on the UI thread.
                    if (session.M != null) {
                        uiContext.runOnUiThread(new AdapterNotifyRunnable(session, index, 0));
                    }
                }
                if (index == lastIndex) break;
                index++;
            }
        }

        // These holders are shared with every progress callback below: progress is reset for each
        // image, and maxProgressRef holds that image's total.
        g5.o_2 progress = new g5.o_2();
        g5.o_2 maxProgressRef = new g5.o_2();

        l5.a_2 indices = session.getViewModel().getIndices();
        int maxIndex = indices.j;
        if (maxIndex >= 0) {
            int index = 0;
            while (true) {
                ImageTask image = session.getViewModel().getTask(index);
                if (!image.saved) {
                    android.graphics.Bitmap originBmp = image.decodeBitmap();
                    android.graphics.Bitmap displayBmp = image.getCachedBitmap();

                    // Original width over preview width, which the callback receives for mapping
                    // between the two; 4000 over 500 gives 8.0.
                    double originalWidthRatio = (double) originBmp.getWidth() / (double) displayBmp.getWidth();
                    // A sharp copy of the original at exactly the preview's size, handed to the
                    // callback together with the blurred preview.
                    android.graphics.Bitmap resizedBmp = android.graphics.Bitmap.createScaledBitmap(originBmp,
                            displayBmp.getWidth(), displayBmp.getHeight(), false);

                    androidx.emoji2.text.w_2 prog = image.progressTracker;
                    prog.getClass();
                    prog.a = System.currentTimeMillis();

                    progress.i = 0;

                    g5.o_2 tempPer = new g5.o_2();

                    Processor proc = session.processor;
                    if (proc == null) {
                        v4.f_2.u("upscaler");
                        throw null;
                    }
                    // With a target scale above 1, the total is w × h × (s² − 1), so 100×100 at
                    // scale 2 gives 10000 × 3 = 30000. Otherwise it is simply w × h.
                    if (proc.getTargetScale() > 1) {
                        int maxProgress = originBmp.getWidth()*originBmp.getHeight();
                        Processor proc2 = session.processor;
                        if (proc2 == null) {
                            v4.f_2.u("upscaler");
                            throw null;
                        }
                        int ts2 = proc2.getTargetScale();
                        Processor proc3 = session.processor;
                        if (proc3 == null) {
                            v4.f_2.u("upscaler");
                            throw null;
                        }
                        maxProgress*=(ts2 * proc3.getTargetScale()-1);
                        maxProgressRef.i = maxProgress;
                    } else {
                        maxProgressRef.i=originBmp.getWidth()*originBmp.getHeight();
                    }

                    Processor proc4 = session.processor;
                    if (proc4 == null) {
                        v4.f_2.u("upscaler");
                        throw null;
                    }
                    g5.o_2 maxRef = maxProgressRef;
                    // A new callback is installed for each image before process runs, carrying
                    // this image's index and the shared holders.
                    proc4.setProgressCallback(new ImageViewHolder(session, originBmp, originalWidthRatio, tempPer,
                            displayBmp, resizedBmp, coroutineScope, progress, uiContext, this.notificationBuilder, index, maxRef));

                    Processor proc5 = session.processor;
                    if (proc5 == null) {
                        v4.f_2.u("upscaler");
                        throw null;
                    }
                    // process blocks until the upscaled bitmap is returned, and that bitmap
                    // replaces the preview.
                    image.bitmap = proc5.process(originBmp);

                    // Checked once after each image. When false, the result is dropped and h
                    // returns, skipping the notification, destruct and dispatch steps below.
                    if (session.isProcessing()) {
                        uiContext.runOnUiThread(new AdapterNotifyRunnable(session, index, 1));

                        // Time is added only while a start mark exists, and the mark is cleared so
                        // the same interval cannot be counted twice.
                        if (prog.a != 0) {
                            prog.b = prog.b + (System.currentTimeMillis() - prog.a);
                            prog.a = 0;
                        }

                        Log.d(coroutineScope.toString(), "image " + index + " is done");
                        if (session.M != null) {
                            uiContext.runOnUiThread(new AdapterNotifyRunnable(session, index, 2));
                        }

                        // Hands this image to a new ImageTaskAdapter through
                        // com.bumptech.glide.c_2.r. Setting saved right after makes both passes
                        // skip the task on any later run.
                        com.bumptech.glide.c_2.r(com.bumptech.glide.d_2.k(session.getViewModel()), p5.s_2.b,
                                new ImageTaskAdapter(image, uiContext, activity, session, null), 2);

                        image.saved = true;
                    } else {
                        image.bitmap = null;
                        return v4.j_2.a;
                    }
                }
                if (index == maxIndex) break;
                index++;
            }
        }

        // Cancels the notification with a null tag and id 0 once all images have finished.
        android.app.NotificationManager nm = new z.t_2(uiContext.getApplicationContext()).b;
        nm.cancel(null, 0);

        // The completion notice is posted only if the session is still processing after the loop.
        if (session.isProcessing()) {
            android.app.PendingIntent intent = this.openAppIntent;
            v4.f_2.e(intent, "openAppPendingIntent");

            java.lang.String channelId = session.m(R.string.process_completed_notification_channel_name);
            z.m_2 builder = new z.m_2(Waifu2xApplication.contextProvider.getContext(), channelId);
            builder.c(true);

            java.lang.String title = session.m(R.string.process_notification_channel_name);
            // Title and text are cut to at most 5120 characters before being stored in the
            // builder.
            builder.e = title != null && title.length() > 5120
                    ? title.subSequence(0, 5120)
                    : title;

            java.lang.String text = session.m(R.string.process_completed_notification_text);
            builder.f = text != null && text.length() > 5120
                    ? text.subSequence(0, 5120)
                    : text;

            builder.p.icon = R.drawable.waifu2x_ncnn_android_icon_foreground_enlarged;
            builder.h = 1;
            builder.g = intent;

            z.t_2 nm2 = new z.t_2(Waifu2xApplication.contextProvider.getContext());
            nm2.a(builder.a());
        }

        Processor processor2 = session.processor;
        if (processor2 == null) {
            v4.f_2.u("upscaler");
            throw null;
        }
        // Called once, after every image, and only on this path that runs to the end.
        processor2.destruct();

        // Dispatching action 4 to the UI thread is the last step before h returns.
        uiContext.runOnUiThread(new DispatchRunnable(4, uiContext, session));

        return v4.j_2.a;
    }
}
