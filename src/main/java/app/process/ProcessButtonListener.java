/*
 * Handles three different clicks on MainFragment's controls, chosen by actionId: opening
 * SettingsActivity, clearing all image tasks, or building the process options dialog. The dialog
 * branch reads the processor type, model, scale, noise and TTA choices from the "Waifu2x"
 * preferences and loads a ModelConfig for the processor from assets. It keeps these values in
 * holder objects with a mutable i field and passes the same holders to ProcessConfirmCallback,
 * ProcessorSelectListener, ScaleSliderListener and SliderLabelFormatter, so a value later put into
 * a holder is visible through it. After show(), it binds the dialog's views into
 * MainFragment.processDialogViews, which those listeners read, then fills the views and attaches
 * the listeners.
 */
package app.process;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.z3_2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.l0_2;
import androidx.recyclerview.widget.RecyclerView;

import app.format.SliderLabelFormatter;
import app.imagelist.ModelSpinnerAdapter;
import app.imagelist.NameDescriptionPair;
import app.models.ModelConfig;
import app.nativelib.NativeBridge;
import app.task.ImageTask;
import app.task.ImageTaskViewModel;
import app.ui.model.SettingsViews;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

import e1.n0_2;

import java.util.Iterator;
import java.util.List;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.Waifu2xApplication;
import pro.drasavo.waifu2x.settings.SettingsActivity;

public final class ProcessButtonListener implements View.OnClickListener {
    // 0 opens the settings, 1 clears the task list, anything else shows the process options dialog
    public final int actionId;
    /**
     * Fragment whose task view model, binding and processDialogViews the branches read; the dialog
     * branch stores the new SettingsViews on it for the listeners.
     */
    public final MainFragment owner;

    public ProcessButtonListener(MainFragment mainFragment, int actionId) {
        this.actionId = actionId;
        this.owner = mainFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.actionId;
        MainFragment mainFragment = this.owner;
        switch (action) {
            case 0:
                int fragmentIndex = MainFragment.fragmentIndex;
                v4.f_2.f(mainFragment, "this$0");
                // The intent is built from the application context held by Waifu2xApplication but
                // started through the fragment, so the fragment must be attached when this runs.
                mainFragment.startActivity(new Intent(Waifu2xApplication.context.getContext(), SettingsActivity.class));
                break;
            case 1:
                int fragmentIndex2 = MainFragment.fragmentIndex;
                v4.f_2.f(mainFragment, "this$0");
                // With no tasks the click does nothing, and neither floating button is touched.
                if (mainFragment.getTaskViewModel().getTaskCount() > 0) {
                    Iterator it = mainFragment.getTaskViewModel().tasks.iterator();
                    while (it.hasNext()) {
                        ((ImageTask) it.next()).reset();
                    }
                    ImageTaskViewModel taskViewModel = mainFragment.getTaskViewModel();
                    Iterator it2 = taskViewModel.tasks.iterator();
                    while (it2.hasNext()) {
                        ((ImageTask) it2.next()).reset();
                    }
                    // The list is emptied only after every task in it has had reset() called.
                    taskViewModel.tasks.clear();
                    z3_2 mainBinding = mainFragment.binding;
                    if (mainBinding == null) {
                        v4.f_2.u("binding");
                        throw null;
                    }
                    // The adapter is fetched after the clear, and a RecyclerView with no adapter
                    // skips the a.b() call instead of failing.
                    n0_2 adapter = ((RecyclerView) mainBinding.d).getAdapter();
                    if (adapter != null) {
                        adapter.a.b();
                    }
                    z3_2 mainBinding2 = mainFragment.binding;
                    if (mainBinding2 == null) {
                        v4.f_2.u("binding");
                        throw null;
                    }
                    ((FloatingActionButton) mainBinding2.c).d(true);
                    z3_2 mainBinding3 = mainFragment.binding;
                    if (mainBinding3 == null) {
                        v4.f_2.u("binding");
                        throw null;
                    }
                    ((FloatingActionButton) mainBinding3.e).d(true);
                    break;
                }
                break;
            default:
                int fragmentIndex3 = MainFragment.fragmentIndex;
                v4.f_2.f(mainFragment, "this$0");
                app.context.AppContextHolder appContextHolder = Waifu2xApplication.context;
                Context context = appContextHolder.getContext();
                // Two preference stores are read. The one named by c1.b0_2.a(context) is used only
                // for the TTA switch visibility flag. "Waifu2x" holds every option this dialog
                // shows and its listeners write.
                SharedPreferences sharedPreferences = context.getSharedPreferences(c1.b0_2.a(context), 0);
                SharedPreferences sharedPreferences2 = appContextHolder.getContext().getSharedPreferences("Waifu2x", 0);
                g5.p_2 objectRef = new g5.p_2();
                // With nothing stored, the processor type starts as "waifu2x", which is position 0
                // of the spinner's type list.
                objectRef.i = sharedPreferences2.getString("ProcessorType", "waifu2x");
                g5.p_2 objectRef2 = new g5.p_2();
                // Assets come from the application context, not the fragment's.
                AssetManager modelSelector = appContextHolder.getContext().getAssets();
                v4.f_2.e(modelSelector, "Waifu2xApplication.context.assets");
                Object processorName = objectRef.i;
                v4.f_2.c(processorName);
                // The config starts out matching the stored processor type;
                // ProcessorSelectListener later puts a newly loaded config into this same holder
                // when the type changes.
                objectRef2.i = app.loader.ModelLoader.loadConfig(modelSelector, (String) processorName);
                g5.p_2 objectRef3 = new g5.p_2();
                // listModels() must not be empty, because get(0) is evaluated as the default even
                // when a model is stored. With nothing stored, the first listed model is used. A
                // stored name missing from the list is also replaced by the first entry: with
                // models [A, B] and "C" stored, A is set.
                String string = sharedPreferences2.getString("Model", (String) ((ModelConfig) objectRef2.i).listModels().get(0));
                v4.f_2.c(string);
                objectRef3.i = string;
                if (!((ModelConfig) objectRef2.i).listModels().contains(string)) {
                    objectRef3.i = ((ModelConfig) objectRef2.i).listModels().get(0);
                }
                ((ModelConfig) objectRef2.i).setModel((String) objectRef3.i);
                g5.o_2 intRef = new g5.o_2();
                // Scale and noise defaults both come from the i value of the config's range
                // objects, so they depend on which processor's config was loaded. The scale is
                // applied to the config here, before the dialog exists, and applied again once the
                // views are bound.
                int scaleFactor = sharedPreferences2.getInt("ScaleFactor", ((Number) ((ModelConfig) objectRef2.i).getScaleRange().i).intValue());
                intRef.i = scaleFactor;
                MainFragment.applyScale((ModelConfig) objectRef2.i, scaleFactor);
                g5.o_2 intRef2 = new g5.o_2();
                intRef2.i = sharedPreferences2.getInt("Noise", ((Number) ((ModelConfig) objectRef2.i).getNoiseRange().i).intValue());
                // TTA is read once as a plain boolean, so ProcessConfirmCallback receives the
                // value from this moment; toggling the TTA switch afterwards only updates the
                // "TTA" preference.
                boolean ttaEnabled = sharedPreferences2.getBoolean("TTA", false);
                // requireContext() throws when the fragment is not attached, so this branch also
                // needs an attached fragment.
                Context dialogContext = mainFragment.requireContext();
                l0_2 dialogBehavior = l0_2.l;
                e2.d_2 dialog = new e2.d_2(dialogContext, dialogBehavior);
                com.bumptech.glide.c_2.j(dialog, R.layout.process_options_dialog, null, true, 58);
                e2.d_2.e(dialog, R.string.process_options_dialog_title, null, 2);
                // The confirm callback is built before any view is bound and holds the holders
                // themselves, so values placed in them later by the listeners are reachable
                // through the same objects.
                e2.d_2.d(dialog, null, mainFragment.getString(R.string.processimages), new ProcessConfirmCallback(mainFragment, objectRef3, sharedPreferences2, objectRef2, intRef, intRef2, ttaEnabled, objectRef), 1);
                // show() runs before the layout's views are looked up, and every lookup below
                // works on the view taken from the shown dialog.
                dialog.show();
                View customView = com.bumptech.glide.c_2.n(dialog);
                // missingId always holds the ID about to be looked up, so a null lookup makes the
                // final exception name that view. For example, a layout lacking denoise_slider
                // fails with denoise_slider's resource name, after the two text views before it
                // were found.
                int missingId = R.id.denoise_level_textview;
                AppCompatTextView denoiseLevelText = (AppCompatTextView) m2.a_2.m(customView, R.id.denoise_level_textview);
                if (denoiseLevelText != null) {
                    missingId = R.id.denoise_name_textview;
                    // denoise_name_textview, model_type_title and scale_name_textview are only
                    // checked for presence and are not kept in SettingsViews.
                    if (((AppCompatTextView) m2.a_2.m(customView, R.id.denoise_name_textview)) != null) {
                        missingId = R.id.denoise_slider;
                        Slider denoiseSlider = (Slider) m2.a_2.m(customView, R.id.denoise_slider);
                        if (denoiseSlider != null) {
                            missingId = R.id.estimated_and_available_mem_size_text;
                            AppCompatTextView memSizeText = (AppCompatTextView) m2.a_2.m(customView, R.id.estimated_and_available_mem_size_text);
                            if (memSizeText != null) {
                                missingId = R.id.gpu_switch;
                                SwitchMaterial switchMaterial = (SwitchMaterial) m2.a_2.m(customView, R.id.gpu_switch);
                                if (switchMaterial != null) {
                                    missingId = R.id.memory_usage_progressbar;
                                    LinearProgressIndicator linearProgressIndicator = (LinearProgressIndicator) m2.a_2.m(customView, R.id.memory_usage_progressbar);
                                    if (linearProgressIndicator != null) {
                                        missingId = R.id.model_name;
                                        AppCompatSpinner appCompatSpinner = (AppCompatSpinner) m2.a_2.m(customView, R.id.model_name);
                                        if (appCompatSpinner != null) {
                                            missingId = R.id.model_name_title;
                                            AppCompatTextView modelNameTitle = (AppCompatTextView) m2.a_2.m(customView, R.id.model_name_title);
                                            if (modelNameTitle != null) {
                                                missingId = R.id.model_type;
                                                AppCompatSpinner appCompatSpinner2 = (AppCompatSpinner) m2.a_2.m(customView, R.id.model_type);
                                                if (appCompatSpinner2 != null) {
                                                    missingId = R.id.model_type_title;
                                                    if (((AppCompatTextView) m2.a_2.m(customView, R.id.model_type_title)) != null) {
                                                        missingId = R.id.scale_name_textview;
                                                        if (((AppCompatTextView) m2.a_2.m(customView, R.id.scale_name_textview)) != null) {
                                                            missingId = R.id.scale_ratio_textview;
                                                            AppCompatTextView scaleRatioText = (AppCompatTextView) m2.a_2.m(customView, R.id.scale_ratio_textview);
                                                            if (scaleRatioText != null) {
                                                                missingId = R.id.scale_slider;
                                                                Slider scaleSlider = (Slider) m2.a_2.m(customView, R.id.scale_slider);
                                                                if (scaleSlider != null) {
                                                                    missingId = R.id.tta_switch;
                                                                    SwitchMaterial switchMaterial2 = (SwitchMaterial) m2.a_2.m(customView, R.id.tta_switch);
                                                                    if (switchMaterial2 != null) {
                                                                        // the root of the custom view has to be a CoordinatorLayout
                                                                        CoordinatorLayout rootLayout = (CoordinatorLayout) customView;
                                                                        // Going by their use below: titleLabel shows the
                                                                        // noise level, brightnessSlider gets the noise
                                                                        // listener, sizeLabel shows the scale, volumeSlider
                                                                        // gets the scale listener, vibrateSwitch is the TTA
                                                                        // switch, autoSwitch the GPU switch, and
                                                                        // modelTypeSpinner picks the processor type. This
                                                                        // replaces any SettingsViews from an earlier dialog,
                                                                        // and the listeners always read the current one.
                                                                        mainFragment.processDialogViews = new SettingsViews(denoiseLevelText, denoiseSlider, memSizeText, switchMaterial, linearProgressIndicator, appCompatSpinner, modelNameTitle, appCompatSpinner2, scaleRatioText, scaleSlider, switchMaterial2);
                                                                        // Both lists must keep the same order, because a
                                                                        // spinner position indexes both. Position 0 is
                                                                        // "waifu2x", shown as Waifu2x; position 1 is
                                                                        // "realcugan", shown as RealCUGAN.
                                                                        // ProcessorSelectListener maps a position back
                                                                        // through processorTypes.
                                                                        List processorTypes = com.bumptech.glide.d_2.l(new String[]{"waifu2x", "realcugan"});
                                                                        NameDescriptionPair[] nameDescriptionPairArr = new NameDescriptionPair[2];
                                                                        String string2 = mainFragment.getString(R.string.waifu2x_description);
                                                                        v4.f_2.e(string2, "getString(R.string.waifu2x_description)");
                                                                        nameDescriptionPairArr[0] = new NameDescriptionPair("Waifu2x", string2);
                                                                        String string3 = mainFragment.getString(R.string.realcugan_description);
                                                                        v4.f_2.e(string3, "getString(R.string.realcugan_description)");
                                                                        nameDescriptionPairArr[1] = new NameDescriptionPair("RealCUGAN", string3);
                                                                        List processorDescriptions = com.bumptech.glide.d_2.l(nameDescriptionPairArr);
                                                                        Context context2 = mainFragment.requireContext();
                                                                        // The adapter gets only the display pairs; the
                                                                        // stored type strings stay in processorTypes.
                                                                        ModelSpinnerAdapter modelSpinnerAdapter = new ModelSpinnerAdapter(context2, processorDescriptions);
                                                                        SettingsViews settingsViews = mainFragment.processDialogViews;
                                                                        if (settingsViews == null) {
                                                                            v4.f_2.u("processDialogVBinding");
                                                                            throw null;
                                                                        }
                                                                        settingsViews.modelTypeSpinner.setAdapter(modelSpinnerAdapter);
                                                                        SettingsViews settingsViews2 = mainFragment.processDialogViews;
                                                                        if (settingsViews2 == null) {
                                                                            v4.f_2.u("processDialogVBinding");
                                                                            throw null;
                                                                        }
                                                                        // The selection comes from the stored type; a stored
                                                                        // string that is neither of the two gives indexOf
                                                                        // -1.
                                                                        settingsViews2.modelTypeSpinner.setSelection(processorTypes.indexOf(objectRef.i));
                                                                        SettingsViews settingsViews3 = mainFragment.processDialogViews;
                                                                        if (settingsViews3 == null) {
                                                                            v4.f_2.u("processDialogVBinding");
                                                                            throw null;
                                                                        }
                                                                        // The select listener returns at once when the
                                                                        // chosen type equals the holder's value, so the
                                                                        // selection made above does not reload the config or
                                                                        // rewrite preferences.
                                                                        settingsViews3.modelTypeSpinner.setOnItemSelectedListener(new ProcessorSelectListener(objectRef, processorTypes, sharedPreferences2, objectRef2, mainFragment));
                                                                        mainFragment.updateModelViews((ModelConfig) objectRef2.i);
                                                                        MainFragment.applyScale((ModelConfig) objectRef2.i, intRef.i);
                                                                        mainFragment.updateMemoryUsage((ModelConfig) objectRef2.i);
                                                                        SettingsViews settingsViews4 = mainFragment.processDialogViews;
                                                                        if (settingsViews4 == null) {
                                                                            v4.f_2.u("processDialogVBinding");
                                                                            throw null;
                                                                        }
                                                                        // For a config that supports tiling, the label shows
                                                                        // 2 raised to the stored scale; otherwise it shows
                                                                        // the stored number itself. A stored 2 reads "4X" or
                                                                        // "2X". The slider and type-change listeners instead
                                                                        // label with getScale().
                                                                        settingsViews4.sizeLabel.setText((((ModelConfig) objectRef2.i).supportsTiling() ? ((int) Math.pow(2.0, intRef.i)) + "" : intRef.i + "") + "X");
                                                                        SettingsViews settingsViews5 = mainFragment.processDialogViews;
                                                                        if (settingsViews5 == null) {
                                                                            v4.f_2.u("processDialogVBinding");
                                                                            throw null;
                                                                        }
                                                                        ScaleSliderListener scaleSliderListener = new ScaleSliderListener(mainFragment, objectRef2, sharedPreferences2);
                                                                        settingsViews5.volumeSlider.t.add(scaleSliderListener);
                                                                        SettingsViews settingsViews6 = mainFragment.processDialogViews;
                                                                        if (settingsViews6 == null) {
                                                                            v4.f_2.u("processDialogVBinding");
                                                                            throw null;
                                                                        }
                                                                        Slider slider = settingsViews6.volumeSlider;
                                                                        // The formatter receives the config holder itself,
                                                                        // the same object the type listener writes a new
                                                                        // config into.
                                                                        SliderLabelFormatter labelFormatter = new SliderLabelFormatter(6, objectRef2);
                                                                        slider.setLabelFormatter(labelFormatter);
                                                                        SettingsViews settingsViews7 = mainFragment.processDialogViews;
                                                                        if (settingsViews7 == null) {
                                                                            v4.f_2.u("processDialogVBinding");
                                                                            throw null;
                                                                        }
                                                                        // The noise label starts from the stored value.
                                                                        // After that, NoiseSliderListener keeps the label
                                                                        // and the "Noise" preference in step with the
                                                                        // slider.
                                                                        String noiseText = String.valueOf(intRef2.i);
                                                                        settingsViews7.titleLabel.setText(noiseText);
                                                                        // The stored noise is passed here, while
                                                                        // ProcessorSelectListener and ScaleSliderListener
                                                                        // call updateNoise with null.
                                                                        mainFragment.updateNoise((ModelConfig) objectRef2.i, intRef2.i);
                                                                        SettingsViews settingsViews9 = mainFragment.processDialogViews;
                                                                        if (settingsViews9 == null) {
                                                                            v4.f_2.u("processDialogVBinding");
                                                                            throw null;
                                                                        }
                                                                        NoiseSliderListener noiseSliderListener = new NoiseSliderListener(mainFragment, sharedPreferences2);
                                                                        settingsViews9.brightnessSlider.t.add(noiseSliderListener);
                                                                        SettingsViews settingsViews10 = mainFragment.processDialogViews;
                                                                        if (settingsViews10 == null) {
                                                                            v4.f_2.u("processDialogVBinding");
                                                                            throw null;
                                                                        }
                                                                        String ttaKey = mainFragment.getString(R.string.enable_tta_swtich);
                                                                        // The TTA switch is visible (0) only when the flag
                                                                        // stored under the enable_tta_swtich string in the
                                                                        // first store is true, and GONE (8) otherwise. Its
                                                                        // checked state is restored from "TTA" either way.
                                                                        int ttaVisibility = sharedPreferences.getBoolean(ttaKey, false) ? 0 : 8;
                                                                        settingsViews10.vibrateSwitch.setVisibility(ttaVisibility);
                                                                        SettingsViews settingsViews11 = mainFragment.processDialogViews;
                                                                        if (settingsViews11 == null) {
                                                                            v4.f_2.u("processDialogVBinding");
                                                                            throw null;
                                                                        }
                                                                        settingsViews11.vibrateSwitch.setChecked(ttaEnabled);
                                                                        SettingsViews settingsViews12 = mainFragment.processDialogViews;
                                                                        if (settingsViews12 == null) {
                                                                            v4.f_2.u("processDialogVBinding");
                                                                            throw null;
                                                                        }
                                                                        // Kind 0 makes the listener write each toggle to
                                                                        // "TTA" in the "Waifu2x" store; kind 1 below does
                                                                        // the same for "GPU".
                                                                        SwitchCheckListener switchCheckListener = new SwitchCheckListener(0, sharedPreferences2);
                                                                        settingsViews12.vibrateSwitch.setOnCheckedChangeListener(switchCheckListener);
                                                                        // Three GPU cases end the setup, each calling
                                                                        // refreshSettings on the config. A default GPU index
                                                                        // of 0 or more with a GPU-enabled model keeps the
                                                                        // switch visible, restores "GPU" (true when unset)
                                                                        // and saves toggles. An index of 0 or more with a
                                                                        // model that is not GPU-enabled hides the switch and
                                                                        // stores "GPU" as true. A negative index hides it
                                                                        // and stores false.
                                                                        if (NativeBridge.INSTANCE.rawGetDefaultGPUIndex() >= 0) {
                                                                            if (((ModelConfig) objectRef2.i).isGpuEnabled()) {
                                                                                SettingsViews settingsViews13 = mainFragment.processDialogViews;
                                                                                if (settingsViews13 == null) {
                                                                                    v4.f_2.u("processDialogVBinding");
                                                                                    throw null;
                                                                                }
                                                                                // The switch starts from the stored choice and is
                                                                                // checked when nothing has been stored yet.
                                                                                settingsViews13.autoSwitch.setChecked(sharedPreferences2.getBoolean("GPU", true));
                                                                                SettingsViews settingsViews14 = mainFragment.processDialogViews;
                                                                                if (settingsViews14 == null) {
                                                                                    v4.f_2.u("processDialogVBinding");
                                                                                    throw null;
                                                                                }
                                                                                SwitchCheckListener switchCheckListener2 = new SwitchCheckListener(1, sharedPreferences2);
                                                                                settingsViews14.autoSwitch.setOnCheckedChangeListener(switchCheckListener2);
                                                                                mainFragment.refreshSettings((ModelConfig) objectRef2.i);
                                                                                return;
                                                                            }
                                                                            SettingsViews settingsViews16 = mainFragment.processDialogViews;
                                                                            if (settingsViews16 == null) {
                                                                                v4.f_2.u("processDialogVBinding");
                                                                                throw null;
                                                                            }
                                                                            settingsViews16.autoSwitch.setVisibility(8);
                                                                            SettingsViews settingsViews17 = mainFragment.processDialogViews;
                                                                            if (settingsViews17 == null) {
                                                                                v4.f_2.u("processDialogVBinding");
                                                                                throw null;
                                                                            }
                                                                            settingsViews17.autoSwitch.setChecked(true);
                                                                            // commit() writes synchronously, so "GPU" is stored
                                                                            // before refreshSettings runs.
                                                                            SharedPreferences.Editor editorEdit = sharedPreferences2.edit();
                                                                            v4.f_2.e(editorEdit, "editor");
                                                                            editorEdit.putBoolean("GPU", true);
                                                                            editorEdit.commit();
                                                                            mainFragment.refreshSettings((ModelConfig) objectRef2.i);
                                                                            break;
                                                                        } else {
                                                                            SettingsViews settingsViews18 = mainFragment.processDialogViews;
                                                                            if (settingsViews18 == null) {
                                                                                v4.f_2.u("processDialogVBinding");
                                                                                throw null;
                                                                            }
                                                                            settingsViews18.autoSwitch.setVisibility(8);
                                                                            SettingsViews settingsViews19 = mainFragment.processDialogViews;
                                                                            if (settingsViews19 == null) {
                                                                                v4.f_2.u("processDialogVBinding");
                                                                                throw null;
                                                                            }
                                                                            settingsViews19.autoSwitch.setChecked(false);
                                                                            SharedPreferences.Editor editorEdit = sharedPreferences2.edit();
                                                                            v4.f_2.e(editorEdit, "editor");
                                                                            editorEdit.putBoolean("GPU", false);
                                                                            editorEdit.commit();
                                                                            mainFragment.refreshSettings((ModelConfig) objectRef2.i);
                                                                            return;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when a lookup returned null, since every complete path returns or
                // breaks first. The message adds the resource name of missingId.
                throw new NullPointerException("Missing required view with ID: ".concat(customView.getResources().getResourceName(missingId)));
        }
    }
}
