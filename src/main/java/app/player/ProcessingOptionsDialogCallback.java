package app.player;

import app.shim.kotlin.k_2;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.model.UpscaleModel;
import imagetask.ImageTask;
import j6.l_2;
import k6.i;
import k6.q;
import k6.r_2;

import java.util.Iterator;
import java.util.Objects;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.ResultImagesFragment;

/**
 * Positive-button handler of the processing options dialog. It applies the stored options to every
 * task, then replaces content_main.
 */
public final class ProcessingOptionsDialogCallback extends i implements l_2 {
    public final SelectImagesFragment fragment;
    public final r_2<String> modelNameRef;
    public final SharedPreferences preferences;
    public final r_2<UpscaleModel> modelRef;
    public final q scaleFactorRef;
    public final q noiseRef;
    public final r_2<String> processorTypeRef;

    public ProcessingOptionsDialogCallback(SelectImagesFragment selectImagesFragment, r_2<String> modelNameRef,
                                           SharedPreferences sharedPreferences, r_2<UpscaleModel> modelRef, q scaleFactorRef,
                                           q noiseRef, r_2<String> processorTypeRef) {
        super(1);
        this.fragment = selectImagesFragment;
        this.modelNameRef = modelNameRef;
        this.preferences = sharedPreferences;
        this.modelRef = modelRef;
        this.scaleFactorRef = scaleFactorRef;
        this.noiseRef = noiseRef;
        this.processorTypeRef = processorTypeRef;
    }

    @Override // j6.l_2
    public final Object i(Object obj) {
        k6.h_2.f((b2.c_2) obj, "it");
        // The fragment's toString() forms the log tag.
        Log.d(this.fragment + " processing options dialog", "positive button clicked");
        // Reset every task when the stored options differ from the current ones
        if (!k6.h_2.a(this.modelNameRef.g, this.preferences.getString("Model", (String) this.modelRef.g.listModels().get(0))) || this.scaleFactorRef.g != this.preferences.getInt("ScaleFactor", ((Number) this.modelRef.g.getScaleRange().g).intValue()) || this.noiseRef.g != this.preferences.getInt("Noise", ((Number) this.modelRef.g.getNoiseRange().g).intValue())) {
            r_2<String> modelName = this.modelNameRef;
            // The refs take the stored values, so the tasks below use what was last saved.
            String string2 = this.preferences.getString("Model", (String) this.modelRef.g.listModels().get(0));
            k6.h_2.c(string2);
            modelName.g = string2;
            this.scaleFactorRef.g = this.preferences.getInt("ScaleFactor", ((Number) this.modelRef.g.getScaleRange().g).intValue());
            this.noiseRef.g = this.preferences.getInt("Noise", ((Number) this.modelRef.g.getNoiseRange().g).intValue());
            SelectImagesFragment selectImagesFragment = this.fragment;
            int defaultIndex = SelectImagesFragment.defaultIndex;
            // Resetting happens only on a change. Unchanged options leave task progress as it was.
            Iterator<ImageTask> it = selectImagesFragment.getImageTasksModel().taskIterator();
            while (it.hasNext()) {
                it.next().reset();
            }
        }
        // When no GPU choice was ever stored, GPU is used.
        boolean useGpu = this.preferences.getBoolean("GPU", true);
        SelectImagesFragment selectImagesFragment2 = this.fragment;
        int defaultIndex = SelectImagesFragment.defaultIndex;
        Iterator<ImageTask> it2 = selectImagesFragment2.getImageTasksModel().taskIterator();
        // Starts true, so an empty task list also goes to the results screen.
        boolean allRunning = true;
        while (it2.hasNext()) {
            ImageTask next = it2.next();
            // Every task gets the same processor type, label and prefix. Nothing here varies per
            // task.
            String str = this.processorTypeRef.g;
            k6.h_2.c(str);
            Objects.requireNonNull(next);
            next.model = str;
            String label = this.modelRef.g.getLabel(selectImagesFragment2.Y(), this.modelNameRef.g);
            k6.h_2.f(label, "<set-?>");
            next.style = label;
            next.noiseLevel = this.modelRef.g.isTiled() ? Math.pow(2.0d, this.scaleFactorRef.g) : this.scaleFactorRef.g;
            next.tileSize = this.noiseRef.g;
            // Only "GPU" and "CPU" are ever written as the prefix.
            next.prefix = useGpu ? "GPU" : "CPU";
            allRunning = allRunning && next.running;
        }
        // With the flag set on every task, go to the results instead of the processing screen
        if (allRunning) {
            FragmentManager fragmentManager = selectImagesFragment2.p();
            BackStackRecord transaction = new BackStackRecord(fragmentManager);
            transaction.r = true;
            transaction.g(R.anim.slide_in_left, R.anim.fade_out);
            ResultImagesFragment resultImagesFragment = (ResultImagesFragment) selectImagesFragment2.getProcessJob().DEFAULT_FLAGS.a();
            transaction.f(R.id.content_main, resultImagesFragment);
            transaction.c();
            transaction.d();
            // Both branches return the same value after committing their transaction.
            return k_2.a;
        }
        FragmentManager fragmentManager2 = selectImagesFragment2.p();
        BackStackRecord transaction2 = new BackStackRecord(fragmentManager2);
        transaction2.r = true;
        transaction2.g(R.anim.slide_in_left, R.anim.fade_out);
        Fragment processJob = selectImagesFragment2.getProcessJob();
        transaction2.f(R.id.content_main, processJob);
        transaction2.c();
        transaction2.d();
        return k_2.a;
    }
}
