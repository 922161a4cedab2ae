/*
 * Runs when the processing options dialog's positive button is clicked. It syncs the shared model
 * name, scale factor and noise refs with saved preferences and resets every task if any of them
 * differ. It then stamps each task with the processor type, model label, scale, noise and device.
 * If every task is already done, it replaces content_main with the results fragment, otherwise
 * with the processing fragment, adding a back-stack entry in both cases. Preference defaults come
 * from the current model: its first listed model name and the lower ends of its scale and noise
 * ranges.
 */
package app.player;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;

import app.model.UpscaleModel;
import imagetask.ImageTask;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.util.Iterator;
import java.util.Objects;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.ResultImagesFragment;

public final class ProcessingOptionsDialogCallback extends Lambda implements Function1 {
    public final SelectImagesFragment fragment;
    public final Ref.ObjectRef<String> modelNameRef;
    public final SharedPreferences preferences;
    public final Ref.ObjectRef<UpscaleModel> modelRef;
    public final Ref.IntRef scaleFactorRef;
    public final Ref.IntRef noiseRef;
    public final Ref.ObjectRef<String> processorTypeRef;

    public ProcessingOptionsDialogCallback(SelectImagesFragment selectImagesFragment, Ref.ObjectRef<String> modelNameRef,
                                           SharedPreferences sharedPreferences, Ref.ObjectRef<UpscaleModel> modelRef, Ref.IntRef scaleFactorRef,
                                           Ref.IntRef noiseRef, Ref.ObjectRef<String> processorTypeRef) {
        // Arity 1 matches Function1, whose single argument is the dialog.
        super(1);
        this.fragment = selectImagesFragment;
        this.modelNameRef = modelNameRef;
        this.preferences = sharedPreferences;
        this.modelRef = modelRef;
        this.scaleFactorRef = scaleFactorRef;
        this.noiseRef = noiseRef;
        this.processorTypeRef = processorTypeRef;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The dialog is only cast and null-checked; nothing else reads it.
        Intrinsics.checkNotNullParameter((MaterialDialog) obj, "it");
        Log.d(this.fragment + " processing options dialog", "positive button clicked");
        // Reset every task when the stored options differ from the current ones
        if (!Intrinsics.areEqual(this.modelNameRef.element, this.preferences.getString("Model", this.modelRef.element.listModels().get(0))) || this.scaleFactorRef.element != this.preferences.getInt("ScaleFactor", this.modelRef.element.getScaleRange().getFirst()) || this.noiseRef.element != this.preferences.getInt("Noise", this.modelRef.element.getNoiseRange().getFirst())) {
            // The refs take the saved values, so the stamping below uses them; e.g. a stored
            // ScaleFactor of 2 against a ref holding 1 triggers the reset and sets the ref to 2.
            Ref.ObjectRef<String> modelName = this.modelNameRef;
            String string2 = this.preferences.getString("Model", this.modelRef.element.listModels().get(0));
            Intrinsics.checkNotNull(string2);
            modelName.element = string2;
            this.scaleFactorRef.element = this.preferences.getInt("ScaleFactor", this.modelRef.element.getScaleRange().getFirst());
            this.noiseRef.element = this.preferences.getInt("Noise", this.modelRef.element.getNoiseRange().getFirst());
            SelectImagesFragment selectImagesFragment = this.fragment;
            Iterator<ImageTask> it = selectImagesFragment.getImageTasksModel().taskIterator();
            while (it.hasNext()) {
                // Every task is reset, whether or not it was done, whenever any of the three
                // options changed.
                it.next().reset();
            }
        }
        // Defaults to true, so GPU is used until GpuSwitchListener has stored false.
        boolean useGpu = this.preferences.getBoolean("GPU", true);
        SelectImagesFragment selectImagesFragment2 = this.fragment;
        Iterator<ImageTask> it2 = selectImagesFragment2.getImageTasksModel().taskIterator();
        // Starts true, so an empty task list counts as all done and leads to the results screen.
        boolean allDone = true;
        while (it2.hasNext()) {
            ImageTask next = it2.next();
            // Every task gets the same processor type, label and device. Nothing here varies per
            // task.
            String str = this.processorTypeRef.element;
            Intrinsics.checkNotNull(str);
            Objects.requireNonNull(next);
            next.processorType = str;
            // The label is resolved from the shared model name through the current model, using
            // the fragment's context.
            String label = this.modelRef.element.getLabel(selectImagesFragment2.requireContext(), this.modelNameRef.element);
            Intrinsics.checkNotNullParameter(label, "<set-?>");
            next.modelLabel = label;
            // Tiled models treat the factor as a power of two: factor 2 gives 2^2 = 4.0. Other
            // models use it directly, so 2 gives 2.0.
            next.scale = this.modelRef.element.isTiled() ? Math.pow(2.0d, this.scaleFactorRef.element) : this.scaleFactorRef.element;
            next.noiseLevel = this.noiseRef.element;
            // Only "GPU" and "CPU" are ever written as the device.
            next.device = useGpu ? "GPU" : "CPU";
            // The loop still stamps every task after one is found not done; only the flag stops
            // changing.
            allDone = allDone && next.done;
        }
        // With the flag set on every task, go to the results instead of the processing screen
        if (allDone) {
            FragmentManager fragmentManager = selectImagesFragment2.getParentFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Both branches build the same transaction, differing only in the fragment that
            // replaces content_main.
            transaction.setReorderingAllowed(true);
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.fade_out);
            // The results fragment is obtained from the processing fragment, not created here.
            ResultImagesFragment resultImagesFragment = selectImagesFragment2.getProcessingFragment().getResultsFragment();
            transaction.replace(R.id.content_main, resultImagesFragment);
            // addToBackStack(null) lets the back button return to this screen.
            transaction.addToBackStack(null);
            transaction.commit();
            // Unit.INSTANCE is the Function1 result and carries no value.
            return Unit.INSTANCE;
        }
        FragmentManager fragmentManager2 = selectImagesFragment2.getParentFragmentManager();
        FragmentTransaction transaction2 = fragmentManager2.beginTransaction();
        transaction2.setReorderingAllowed(true);
        transaction2.setCustomAnimations(R.anim.slide_in_left, R.anim.fade_out);
        Fragment processingFragment = selectImagesFragment2.getProcessingFragment();
        transaction2.replace(R.id.content_main, processingFragment);
        transaction2.addToBackStack(null);
        transaction2.commit();
        return Unit.INSTANCE;
    }
}
