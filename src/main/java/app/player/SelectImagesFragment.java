/*
 * Lets the user build and trim the list of images to upscale before processing. onViewCreated
 * wires the floating buttons, lays out the preview list, hides the buttons while it scrolls and
 * adds swipe-to-remove with an undo snackbar. onResume drops tasks whose source can no longer be
 * opened. The preview list is built on the view model's task list, and the shown edits to that
 * list are followed by an adapter notification and updateProcessButton. ModelSelectionListener
 * calls back into configureScaleSlider and applySliderBounds when the spinner changes.
 */
package app.player;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.model.UpscaleModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.snackbar.Snackbar;
import common.ErrorDialog;
import imagetask.ImageTask;
import imagetask.ImageTaskViewModel;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;
import kotlin.math.MathKt;
import pro.drasavo.waifu2x.ViewModelFactoryGetter;
import pro.drasavo.waifu2x.ViewModelStoreGetter;
import ui.imagelist.ImageTaskAdapter;
import ui.imagelist.ModelSpinnerAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Screen for picking images to upscale. The task list lives in ImageTaskViewModel, built from the
 * activity's store and factory that ViewModelStoreGetter and ViewModelFactoryGetter supply, not in
 * this fragment.
 */
public final class SelectImagesFragment extends Fragment {
    /**
     * Filled in onViewCreated in the order select, clear, process, settings; any vertical scroll
     * calls hide() on all of them.
     */
    public final ArrayList<FloatingActionButton> actionButtons = new ArrayList<>();

    /**
     * getProcessingFragment reads the processing screen through this; ProcessJobFactory builds a
     * new ProcessingImagesFragment whenever it is invoked.
     */
    public final Lazy processingFragmentLazy;

    /**
     * Resolves ImageTaskViewModel on the first getImageTasksModel call and returns that same
     * instance afterwards.
     */
    public final ViewModelLazy imageTasksModelLazy;

    /**
     * registerForActivityResult must be called before the fragment is created, and calling it
     * later throws IllegalStateException, which is why it is registered in the constructor.
     */
    public final ActivityResultLauncher<Intent> imagePickerLauncher;
    public SelectImagesFragment() {
        super();
        // Only built here; ViewModelLazy asks the store and factory getters for the model on its
        // first getValue.
        imageTasksModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ImageTaskViewModel.class), new ViewModelStoreGetter(this), new ViewModelFactoryGetter(this));
        ProcessJobFactory initializer = ProcessJobFactory.INSTANCE;
        // LazyKt.lazy runs the factory at most once, so every getProcessingFragment call returns
        // the same ProcessingImagesFragment.
        this.processingFragmentLazy = LazyKt.lazy(initializer);
        imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ImagePickResultCallback(this));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Coming back to this screen while a run is in progress cancels that run before the task
        // list is checked.
        if (this.getProcessingFragment().isProcessing()) {
            this.getProcessingFragment().cancelProcessing();
        }
        // Failed tasks are collected and removed after the loop, so the list is not changed while
        // it is being iterated.
        final ArrayList toRemove = new ArrayList();
        Iterator taskIter = this.getImageTasksModel().taskIterator();
        while(taskIter.hasNext()){
            ImageTask task = (ImageTask)taskIter.next();
            try {
                // With no context or no content resolver the open is skipped, and the task is kept
                // as readable.
                Context context = this.getContext();
                if (context != null) {
                    ContentResolver cr = context.getContentResolver();
                    if (cr != null) {
                        try (InputStream stream = cr.openInputStream(task.sourceUri)) {
                            // Opening is the check; the stream is closed again at once.
                        }
                    }
                }
                // Reached only when nothing was thrown; it skips the reset and removal below.
                continue;
            } catch (SecurityException e) {
                Context context = this.getContext();
                if (context != null) {
                    new ErrorDialog(context, e, null).report();
                }
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                Context context = this.getContext();
                if (context != null) {
                    new ErrorDialog(context, e, null).report();
                }
            }
            // Tasks whose source can no longer be opened are dropped.
            task.reset();
            toRemove.add(task);
        }
        this.getImageTasksModel().imageTasks.removeAll(toRemove);
        // The positions of the removed tasks are not kept, so a full refresh is issued, and only
        // when something was removed.
        if (toRemove.size() > 0) {
            RecyclerView.Adapter adapter = ((RecyclerView)this.findCachedView(pro.drasavo.waifu2x.R.id.preview_recyclerview)).getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // Runs on every resume, since the removals above may have emptied the list.
        this.updateProcessButton();
    }

    @Override
    @SuppressLint(value={"NotifyDataSetChanged", "CheckResult", "SetTextI18n"})
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Each lookup is null-checked, so a layout without one of these buttons only loses that
        // listener.
        FloatingActionButton fab = (FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.settings_button);
        if (fab != null) {
            fab.setOnClickListener((View.OnClickListener)new SettingsClickListener(this));
        }
        fab = (FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.select_images_button);
        if (fab != null) {
            fab.setOnClickListener((View.OnClickListener)new PickImagesClickListener(this, view));
        }
        // The same select button: a tap goes to PickImagesClickListener and a long press goes to
        // ClearImagesLongClickListener.
        fab = (FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.select_images_button);
        if (fab != null) {
            fab.setOnLongClickListener((View.OnLongClickListener) new ClearImagesLongClickListener(this));
        }
        fab = (FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.clear_images_button);
        if (fab != null) {
            fab.setOnClickListener((View.OnClickListener)new ClearImagesClickListener(this));
        }
        fab = (FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.process_image_button);
        if (fab != null) {
            fab.setOnClickListener((View.OnClickListener)new ProcessOptionsClickListener(this));
        }
        // All four buttons were already looked up above, so these come from the view cache without
        // searching the view tree again.
        this.actionButtons.add((FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.select_images_button));
        this.actionButtons.add((FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.clear_images_button));
        this.actionButtons.add((FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.process_image_button));
        this.actionButtons.add((FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.settings_button));
        RecyclerView.LayoutManager layoutManager;
        Configuration config = this.requireContext().getResources().getConfiguration();
        // Compact portrait means portrait orientation with a screen size class below LARGE, that
        // is SMALL or NORMAL. For example, a normal-size phone held upright gets a linear list,
        // while the same phone turned sideways, or any large screen, gets the grid.
        boolean isCompactPortrait = config.orientation == Configuration.ORIENTATION_PORTRAIT &&
                (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isCompactPortrait) {
            layoutManager = new LinearLayoutManager(getActivity());
        } else {
            // With one span, this grid also shows a single vertical column of previews.
            layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        }
        RecyclerView rv = (RecyclerView)this.findCachedView(pro.drasavo.waifu2x.R.id.preview_recyclerview);
        if (rv != null) {
            rv.setLayoutManager(layoutManager);
            final ArrayList mutableList = this.getImageTasksModel().imageTasks;
            ImageTaskAdapter adapter = new ImageTaskAdapter(mutableList);
            rv.setAdapter((RecyclerView.Adapter)adapter);
            rv.addOnScrollListener(new RecyclerView.OnScrollListener(){

                @Override
                public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // At rest, the process button is re-evaluated and select and settings are
                    // shown again; the clear button is left hidden.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        SelectImagesFragment.this.updateProcessButton();
                        ((FloatingActionButton)SelectImagesFragment.this.findCachedView(pro.drasavo.waifu2x.R.id.select_images_button)).show();
                        ((FloatingActionButton)SelectImagesFragment.this.findCachedView(pro.drasavo.waifu2x.R.id.settings_button)).show();
                    }
                }

                @Override
                public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Any vertical movement, in either direction, hides every action button.
                    if (dy > 0 || dy < 0) {
                        for (FloatingActionButton fab : SelectImagesFragment.this.actionButtons) {
                            fab.hide();
                        }
                    }
                }
            });
            // Drag directions are 0 and swipe directions are left and right, so rows can only be
            // swiped away, never dragged.
            ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT){

                @Override
                public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    return false;
                }

                @Override
                public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    // The position and the task are read before removal so the undo listener can
                    // put the same task back at the same index. Example: swiping row 2 of 5 leaves
                    // 4, and undo reinserts the task at 2.
                    int pos = viewHolder.getAdapterPosition();
                    Object v = SelectImagesFragment.this.getImageTasksModel().imageTasks.get(pos);
                    ImageTask toRemove = (ImageTask)v;
                    // pos is an int, so this removes by index, not by the task object.
                    SelectImagesFragment.this.getImageTasksModel().imageTasks.remove(pos);
                    SelectImagesFragment.this.updateProcessButton();
                    ((FloatingActionButton)SelectImagesFragment.this.findCachedView(pro.drasavo.waifu2x.R.id.clear_images_button)).hide();
                    // notifyItemRemoved lets the list animate just this row out instead of
                    // rebinding every row.
                    adapter.notifyItemRemoved(pos);
                    // The snackbar is anchored to buttonPanel so it sits above the buttons.
                    Snackbar snackbar = Snackbar.make((RecyclerView)SelectImagesFragment.this.findCachedView(pro.drasavo.waifu2x.R.id.preview_recyclerview), SelectImagesFragment.this.getString(pro.drasavo.waifu2x.R.string.image_removed), Snackbar.LENGTH_LONG);
                    snackbar.setAnchorView((LinearLayout)SelectImagesFragment.this.findCachedView(pro.drasavo.waifu2x.R.id.buttonPanel));
                    // Each undo is bound to its own swipe's pos, task and adapter, so with several
                    // swipes each snackbar restores only its own task.
                    snackbar.setAction(SelectImagesFragment.this.getString(pro.drasavo.waifu2x.R.string.undo), (View.OnClickListener) new UndoRemoveClickListener(SelectImagesFragment.this, pos, toRemove, adapter));
                    snackbar.show();
                }
            };
            // Attach the swipe-to-remove helper to the preview list.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
            itemTouchHelper.attachToRecyclerView(rv);
        }
    }

    public final ImageTaskViewModel getImageTasksModel() {
        return (ImageTaskViewModel) imageTasksModelLazy.getValue();
    }

    public final ProcessingImagesFragment getProcessingFragment() {
        return (ProcessingImagesFragment)this.processingFragmentLazy.getValue();
    }

    /**
     * Zero or one model hides the label and spinner. Otherwise the items follow
     * listModels order, so a spinner position equals a list index; ModelSelectionListener depends
     * on that.
     */
    public final void setupModelSpinner(final UpscaleModel model, AppCompatTextView modelLabel, Spinner spinner, final Slider scaleSlider, Slider noiseSlider) {
        // ModelSelectionListener stores the model choice in the private "Waifu2x" preferences
        // file, not in the default preferences.
        SharedPreferences preferences = this.requireContext().getSharedPreferences("Waifu2x", Context.MODE_PRIVATE);
        // Example: with one model there is nothing to choose, so both views are hidden and no
        // listener is set.
        if (model.listModels().size() <= 1) {
            modelLabel.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
        } else {
            modelLabel.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.VISIBLE);
            ArrayList items = new ArrayList<>(model.listModels().size());
            Iterator iterator = model.listModels().iterator();
            while (iterator.hasNext()) {
                String modelName = (String)iterator.next();
                // getInfo is called once per model name, and its result becomes that spinner
                // entry.
                items.add(model.getInfo(this.requireContext(), modelName));
            }
            spinner.setAdapter(new ModelSpinnerAdapter(this.requireContext(), items));
            // The current model is preselected before the listener is attached.
            spinner.setSelection(model.listModels().indexOf(model.getModelName()));
            spinner.setOnItemSelectedListener(new ModelSelectionListener(preferences, model, this, scaleSlider, noiseSlider));
        }
    }

    /**
     * The process button is shown when at least one task exists and hidden when the list is empty.
     */
    public final void updateProcessButton() {
        if (this.getImageTasksModel().imageTasks.size() > 0) {
            ((FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.process_image_button)).show();
        } else {
            ((FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.process_image_button)).hide();
        }
    }

    /**
     * Fits the noise slider to the model's range. A Material Slider rejects values outside its
     * bounds, so the value is raised to minNoise before valueFrom moves and lowered to the upper
     * value before valueTo moves. Example: range 1..3 with current value 0 ends at value 1. A null
     * value keeps the slider's own value.
     */
    public final void applySliderBounds(UpscaleModel upscale, Slider noiseSlider, Integer value) {
        // Both noise bounds come from getNoiseRange: getFirst becomes valueFrom and getSecond
        // becomes valueTo.
        float minNoise = upscale.getNoiseRange().getFirst();
        if (noiseSlider != null) {
            noiseSlider.setValue(Math.max(value != null ? value.intValue() : noiseSlider.getValue(), minNoise));
            noiseSlider.setValueFrom(minNoise);
            noiseSlider.setValue(Math.min(noiseSlider.getValue(), upscale.getNoiseRange().getSecond()));
            noiseSlider.setValueTo(upscale.getNoiseRange().getSecond());
        }
    }

    public final void applyScale(UpscaleModel upscale, float value) {
        // Tiled models treat the slider value as a power of two, so value 3 gives scale 8. Other
        // models use the value directly, truncated, so value 3.0 gives scale 3.
        int s = upscale.isTiled() ? (int)Math.pow(2.0, value) : (int)value;
        upscale.setScale(s);
    }

    public final void configureScaleSlider(UpscaleModel upscale, Slider scaleSlider) {
        float minSlider;
        float maxSlider;
        // For tiled models the slider works in powers of two, from log2 of the smallest scale up
        // to 4, that is scale 16. Other models work in plain scale units up to 16.
        if (upscale.isTiled()) {
            minSlider = MathKt.log2((float) upscale.getScaleRange().getFirst());
            maxSlider = 4.0f;
            // Example: smallest scale 2 and current scale 6 give a minimum of 1 and a value of
            // floor(2.58) = 2. applyScale then writes scale 4 back, so the model ends on a power
            // of two.
            scaleSlider.setValue(Math.max((float)Math.floor(MathKt.log2((double) upscale.getScale())), minSlider));
            this.applyScale(upscale, scaleSlider.getValue());
        } else {
            minSlider = upscale.getScaleRange().getFirst();
            maxSlider = 16.0f;
            // Here the scale is only raised to the minimum on the slider and is not written back
            // to the model.
            scaleSlider.setValue(Math.max(upscale.getScale(), minSlider));
        }
        scaleSlider.setValueTo(maxSlider);
        scaleSlider.setValueFrom(minSlider);
    }

    /**
     * Returns a cached view, or looks it up under getView() and caches it when found. Misses are
     * not cached. Returns null when getView() is null or the id is absent.
     */
    public final View findCachedView(int id) {
        View v = (View) viewCache.get(id);
        if (v == null) {
            View view = this.getView();
            v = null;
            if (view != null) {
                v = view.findViewById(id);
                if (v == null) return v;
                viewCache.put(id, v);
            }
        }
        return v;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache and the button list here keeps later lookups from returning views of
        // an earlier layout.
        viewCache.clear();
        actionButtons.clear();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(pro.drasavo.waifu2x.R.layout.fragment_select_images, container, false);
    }

    /**
     * Maps a view id, autoboxed to Integer, to the View found for it; findCachedView fills it and
     * onDestroyView empties it.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();

}
