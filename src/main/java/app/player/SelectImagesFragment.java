package app.player;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.GestureDetectorCompat;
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
import errorreport.ErrorReporter;
import imagetask.ImageTask;
import imagetask.ImageTaskViewModel;
import kotlin.jvm.internal.Reflection;
import ui.imagelist.ImageTaskAdapter;
import ui.imagelist.ModelSpinnerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import viewmodels.ViewModelLazies;

/**
 * Screen for picking images to upscale. The task list lives in ImageTaskViewModel, built from the
 * store and factory that ActivityViewModelStoreProvider and ActivityViewModelFactoryProvider
 * supply, not in this fragment.
 */
public final class SelectImagesFragment extends Fragment {
    /**
     * Filled in onViewCreated in the order select, clear, process, settings; any vertical scroll
     * calls i() on all of them.
     */
    public final ArrayList<FloatingActionButton> actionButtons = new ArrayList<>();

    /**
     * getProcessJob reads the process job through this; ProcessJobFactory builds a new
     * ProcessingImagesFragment whenever it is invoked.
     */
    public final a6.h_2 processJobLazy;

    public final ViewModelLazy imageTasksModelLazy;

    public final androidx.fragment.app.o_2 directoryPickerLauncher;
    public SelectImagesFragment() {
        super();
        imageTasksModelLazy = (ViewModelLazy) ViewModelLazies.createViewModelLazy(this, Reflection.a(ImageTaskViewModel.class), new ActivityViewModelStoreProvider(this), new ActivityViewModelFactoryProvider(this));
        ProcessJobFactory initializer = ProcessJobFactory.INSTANCE;
        this.processJobLazy = new a6.h_2<>(initializer);
        // Registered in the constructor because AndroidX requires result launchers to be
        // registered before the fragment is created; the picked result goes to
        // ImagePickResultCallback.
        directoryPickerLauncher = (androidx.fragment.app.o_2) registerForActivityResult(new d.c_2(), new ImagePickResultCallback(this));
    }

    /**
     * Cancels any running job, then drops every task whose source URI can no longer be opened, and
     * refreshes the list and process button.
     */
    @Override
    public final void J() {
        I = true;

        // The job is cancelled before the task list is pruned below.
        if (this.getProcessJob().isProcessing()) {
            this.getProcessJob().cancelProcessing();
        }
        // Removals are collected here and applied after the loop rather than during iteration.
        final ArrayList toRemove = new ArrayList();
        Iterator taskIter = this.getImageTasksModel().taskIterator();
        while(taskIter.hasNext()){
            ImageTask task = (ImageTask)taskIter.next();
            try {
                // With no context or no resolver nothing throws, so the task is kept.
                Context context = this.l();
                if (context != null) {
                    ContentResolver cr = context.getContentResolver();
                    if (cr != null) {
                        cr.openInputStream(task.sourceUri);
                    }
                }
                // The stream opened, so the task stays in the list.
                continue;
            } catch (SecurityException e) {
                Context context = this.l();
                if (context != null) {
                    new ErrorReporter(context, e, null, 8).report();
                }
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                Context context = this.l();
                if (context != null) {
                    new ErrorReporter(context, e, null, 12).report();
                }
            }
            // Tasks whose source can no longer be opened are dropped.
            task.reset();
            toRemove.add(task);
        }
        this.getImageTasksModel().imageTasks.removeAll(toRemove);
        // A full refresh only when something was removed; the process button is updated either
        // way.
        if (toRemove.size() > 0) {
            RecyclerView.Adapter adapter = ((RecyclerView)this.findCachedView(pro.drasavo.waifu2x.R.id.preview_recyclerview)).getAdapter();
            if (adapter != null) {
                adapter.d();
            }
        }
        this.updateProcessButton();
    }

    @Override
    @SuppressLint(value={"NotifyDataSetChanged", "CheckResult", "SetTextI18n"})
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        FloatingActionButton fav = (FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.settings_button);
        if (fav != null) {
            fav.setOnClickListener((View.OnClickListener)new SettingsClickListener(this));
        }
        fav = (FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.select_images_button);
        if (fav != null) {
            // The select button has both a click and a long-click listener; the long click goes to
            // ClearImagesLongClickListener.
            fav.setOnClickListener((View.OnClickListener)new PickImagesClickListener(this, view));
        }
        fav = (FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.select_images_button);
        if (fav != null) {
            fav.setOnLongClickListener((View.OnLongClickListener) new ClearImagesLongClickListener(this));
        }
        fav = (FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.clear_images_button);
        if (fav != null) {
            fav.setOnClickListener((View.OnClickListener)new ClearImagesClickListener(this));
        }
        fav = (FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.process_image_button);
        if (fav != null) {
            fav.setOnClickListener((View.OnClickListener)new ProcessOptionsClickListener(this));
        }
        this.actionButtons.add((FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.select_images_button));
        this.actionButtons.add((FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.clear_images_button));
        this.actionButtons.add((FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.process_image_button));
        this.actionButtons.add((FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.settings_button));
        RecyclerView.LayoutManager layoutManager;
        // Portrait on small or normal screens gets a single-column list; landscape, or a large or
        // xlarge screen in portrait, gets a staggered grid.
        Configuration config = this.Y().getResources().getConfiguration();
        boolean isCompactPortrait = config.orientation == Configuration.ORIENTATION_PORTRAIT &&
                (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isCompactPortrait) {
            h();
            layoutManager = new LinearLayoutManager(1);
        } else {
            layoutManager = new StaggeredGridLayoutManager();
        }
        RecyclerView rv = (RecyclerView)this.findCachedView(pro.drasavo.waifu2x.R.id.preview_recyclerview);
        if (rv != null) {
            rv.setLayoutManager(layoutManager);
            // The adapter wraps the view model's list itself, so every change to imageTasks has to
            // be followed by a matching notify on the adapter.
            final ArrayList mutableList = this.getImageTasksModel().imageTasks;
            ImageTaskAdapter adapter = new ImageTaskAdapter(mutableList);
            rv.setAdapter((RecyclerView.Adapter)adapter);
            rv.h(new RecyclerView.OnScrollListener(){

                @Override
                public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // State 0 is SCROLL_STATE_IDLE. When scrolling stops, the process button
                    // follows the task count again; the clear button is not restored here.
                    if (newState == 0) {
                        SelectImagesFragment.this.updateProcessButton();
                        ((FloatingActionButton)SelectImagesFragment.this.findCachedView(pro.drasavo.waifu2x.R.id.select_images_button)).p();
                        ((FloatingActionButton)SelectImagesFragment.this.findCachedView(pro.drasavo.waifu2x.R.id.settings_button)).p();
                    }
                }

                @Override
                public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Any vertical movement, in either direction, calls i() on every action
                    // button.
                    if (dy > 0 || dy < 0) {
                        for (FloatingActionButton fav : SelectImagesFragment.this.actionButtons) {
                            fav.i();
                        }
                    }
                }
            });
            ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback(){

                @Override
                public final void h(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                }

                @Override
                public final void i(RecyclerView.ViewHolder viewHolder) {
                    // pos indexes imageTasks directly; the removed task is kept so undo can put it
                    // back at the same index.
                    int pos = viewHolder.e();
                    Object v = SelectImagesFragment.this.getImageTasksModel().imageTasks.get(pos);
                    ImageTask toRemove = (ImageTask)v;
                    SelectImagesFragment.this.getImageTasksModel().imageTasks.remove(pos);
                    SelectImagesFragment.this.updateProcessButton();
                    ((FloatingActionButton)SelectImagesFragment.this.findCachedView(pro.drasavo.waifu2x.R.id.clear_images_button)).i();
                    adapter.a.d(pos, 1);
                    // Duration 0 is Snackbar.LENGTH_LONG; the snackbar is anchored to buttonPanel
                    // so it sits above the buttons.
                    Snackbar snackbar = Snackbar.make((RecyclerView)SelectImagesFragment.this.findCachedView(pro.drasavo.waifu2x.R.id.preview_recyclerview), SelectImagesFragment.this.x(pro.drasavo.waifu2x.R.string.image_removed), 0);
                    snackbar.setAnchorView((LinearLayout)SelectImagesFragment.this.findCachedView(pro.drasavo.waifu2x.R.id.buttonPanel));
                    snackbar.setAction(SelectImagesFragment.this.x(pro.drasavo.waifu2x.R.string.undo), (View.OnClickListener) new UndoRemoveClickListener(SelectImagesFragment.this, pos, toRemove, adapter));
                    snackbar.o();
                }
            };
            // Attach the swipe-to-remove helper to the preview list.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
            // The same steps as ItemTouchHelper.attachToRecyclerView. The detach branch runs only
            // when the helper is already bound to a different RecyclerView.
            RecyclerView attached = itemTouchHelper.r;
            if (attached != rv) {
                if (attached != null) {
                    attached.b0(itemTouchHelper);
                    RecyclerView previous = itemTouchHelper.r;
                    RecyclerView.OnItemTouchListener touchListener = itemTouchHelper.z;
                    previous.w.remove(touchListener);
                    if (previous.x == touchListener) {
                        previous.x = null;
                    }
                    ArrayList childAttachListeners = itemTouchHelper.r.I;
                    if (childAttachListeners != null) {
                        childAttachListeners.remove(itemTouchHelper);
                    }
                    int size = itemTouchHelper.p.size();
                    while (--size >= 0) {
                        ItemTouchHelper.RecoverAnimation recoverAnimation = (ItemTouchHelper.RecoverAnimation) itemTouchHelper.p.get(0);
                        recoverAnimation.g.cancel();
                        itemTouchHelper.m.a(recoverAnimation.e);
                    }
                    itemTouchHelper.p.clear();
                    itemTouchHelper.w_3 = null;
                    VelocityTracker velocityTracker = itemTouchHelper.t;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        itemTouchHelper.t = null;
                    }
                    ItemTouchHelper.ItemTouchHelperGestureListener gestureListener = itemTouchHelper.y;
                    if (gestureListener != null) {
                        gestureListener.a = false;
                        itemTouchHelper.y = null;
                    }
                    if (itemTouchHelper.x != null) {
                        itemTouchHelper.x = null;
                    }
                }
                // Binds the helper to rv. The swipe escape velocities come from dimension
                // resources and the slop from the view's ViewConfiguration, so both scale with
                // screen density.
                itemTouchHelper.r = rv;
                Resources resources = rv.getResources();
                itemTouchHelper.f = resources.getDimension(pro.drasavo.waifu2x.R.dimen.item_touch_helper_swipe_escape_velocity);
                itemTouchHelper.g = resources.getDimension(pro.drasavo.waifu2x.R.dimen.item_touch_helper_swipe_escape_max_velocity);
                itemTouchHelper.q_2 = ViewConfiguration.get(itemTouchHelper.r.getContext()).getScaledTouchSlop();
                itemTouchHelper.r.g(itemTouchHelper);
                RecyclerView target = itemTouchHelper.r;
                RecyclerView.OnItemTouchListener touchListener = itemTouchHelper.z;
                target.w.add(touchListener);
                RecyclerView listenerOwner = itemTouchHelper.r;
                // The child-attach listener list is created on first use.
                if (listenerOwner.I == null) {
                    listenerOwner.I = new ArrayList<>();
                }
                listenerOwner.I.add(itemTouchHelper);
                itemTouchHelper.y = itemTouchHelper.new ItemTouchHelperGestureListener();
                Context context = itemTouchHelper.r.getContext();
                ItemTouchHelper.ItemTouchHelperGestureListener gestureListener = itemTouchHelper.y;
                itemTouchHelper.x = new GestureDetectorCompat(context, gestureListener);
            }
        }
    }

    public final ImageTaskViewModel getImageTasksModel() {
        return (ImageTaskViewModel) imageTasksModelLazy.a();
    }

    public final ProcessingImagesFragment getProcessJob() {
        return (ProcessingImagesFragment)this.processJobLazy.a();
    }

    /**
     * Zero or one model hides the label and spinner (8 is View.GONE). Otherwise the items follow
     * listModels order, so a spinner position equals a list index; ModelSelectionListener depends
     * on that.
     */
    public final void setupModelSpinner(final UpscaleModel model, AppCompatTextView modelLabel, Spinner spinner, final Slider scaleSlider, Slider noiseSlider) {
        // Private preferences file "Waifu2x"; mode 0 is MODE_PRIVATE.
        SharedPreferences defaultPref = this.Y().getSharedPreferences("Waifu2x", 0);
        if (model.listModels().size() <= 1) {
            modelLabel.setVisibility(8);
            spinner.setVisibility(8);
        } else {
            modelLabel.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.VISIBLE);
            ArrayList items = new ArrayList<>(model.listModels().size());
            Iterator iterator = model.listModels().iterator();
            while (iterator.hasNext()) {
                String m = (String)iterator.next();
                items.add(model.getInfo(this.Y(), m));
            }
            spinner.setAdapter(new ModelSpinnerAdapter(this.Y(), items));
            spinner.setSelection(model.listModels().indexOf(model.getModelName()));
            spinner.setOnItemSelectedListener(new ModelSelectionListener(defaultPref, model, this, scaleSlider, noiseSlider));
        }
    }

    /**
     * The process button calls p() when at least one task exists and i() when the list is empty.
     */
    public final void updateProcessButton() {
        if (this.getImageTasksModel().imageTasks.size() > 0) {
            ((FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.process_image_button)).p();
        } else {
            ((FloatingActionButton)this.findCachedView(pro.drasavo.waifu2x.R.id.process_image_button)).i();
        }
    }

    /**
     * Fits the noise slider to the model's range. A Material Slider rejects values outside its
     * bounds, so the value is raised to minNoise before valueFrom moves and lowered to the upper
     * value before valueTo moves. Example: range 1..3 with current value 0 ends at value 1. A null
     * oldValue keeps the slider's own value.
     */
    public final void applySliderBounds(UpscaleModel upscale, Slider noiseSlider, Integer oldValue) {
        float minNoise = ((Number) upscale.getNoiseRange().g).intValue();
        if (noiseSlider != null) {
            noiseSlider.setValue(Math.max(oldValue != null ? oldValue.intValue() : noiseSlider.getValue(), minNoise));
            noiseSlider.setValueFrom(minNoise);
            noiseSlider.setValue(Math.min(noiseSlider.getValue(), ((Number) upscale.getNoiseRange().h).intValue()));
            noiseSlider.setValueTo(((Number) upscale.getNoiseRange().h).intValue());
        }
    }

    public final void applyScale(UpscaleModel upscale, float value) {
        // Tiled models treat the slider value as an exponent: 3 gives scale 8. Otherwise the value
        // is the scale, truncated: 2.7 gives 2.
        int s = upscale.isTiled() ? (int)Math.pow(2.0, value) : (int)value;
        upscale.setScale(s);
    }

    /**
     * Tiled models use an exponent slider capped at 4, which applyScale turns into scale 16. Other
     * models map the slider one to one onto the scale, capped at 16.
     */
    public final void configureScaleSlider(UpscaleModel upscale, Slider scaleSlider) {
        float minSlider;
        float maxSlider;
        if (upscale.isTiled()) {
            minSlider = (float)(Math.log((float)((Number) upscale.getScaleRange().g).intValue()) / l6.a_2.a);
            maxSlider = 4.0f;
            scaleSlider.setValue(Math.max((float)Math.floor(Math.log(upscale.getScale()) / l6.a_2.a), minSlider));
            // Writes the floored slider value back, so the model's scale matches what the slider
            // shows.
            this.applyScale(upscale, scaleSlider.getValue());
        } else {
            minSlider = ((Number) upscale.getScaleRange().g).intValue();
            maxSlider = 16.0f;
            scaleSlider.setValue(Math.max(upscale.getScale(), minSlider));
        }
        scaleSlider.setValueTo(maxSlider);
        scaleSlider.setValueFrom(minSlider);
    }

    /**
     * Returns a cached view, or looks it up under K and caches it when found. Misses are not
     * cached. Returns null when K is null or the id is absent.
     */
    public final View findCachedView(int n) {
        LinkedHashMap linkedHashMap = viewCache;
        Integer num = n;
        Object object = linkedHashMap.get(num);
        View v = (View)object;
        if (v == null) {
            View view = this.K;
            v = null;
            if (view != null) {
                v = view.findViewById(n);
                if (v == null) return v;
                linkedHashMap.put(num, v);
            }
        }
        return v;
    }

    @Override
    public final void F() {
        I = true;
        // Clearing the cache here keeps later lookups from returning views of an earlier layout.
        viewCache.clear();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        return inflater.inflate(pro.drasavo.waifu2x.R.layout.fragment_select_images, container, false);
    }

    public LinkedHashMap viewCache = new LinkedHashMap();

    public static final int defaultIndex = 0;

}
