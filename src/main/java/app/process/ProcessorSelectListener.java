/*
 * Reacts to a new processor type picked in the process options dialog. It writes the type into the
 * shared type holder and "ProcessorType", then loads that type's ModelConfig from assets into the
 * shared config holder. It stores the new config's model under "Model" and copies the previous
 * config's scale onto it. Finally it refreshes the dialog's model, memory, scale label and noise
 * views through MainFragment.
 */
package app.process;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.AdapterView;

import app.models.ModelConfig;
import app.ui.model.SettingsViews;

import java.util.List;

import pro.drasavo.waifu2x.Waifu2xApplication;

public final class ProcessorSelectListener implements AdapterView.OnItemSelectedListener {
    /**
     * Shared with ProcessButtonListener and the other dialog listeners; the config put into its i
     * here is what they see afterwards.
     */
    public final g5.p_2 modelHolder;
    public final MainFragment owner;
    public final g5.p_2 processorType;
    public final List processorNames;
    public final SharedPreferences prefs;

    public ProcessorSelectListener(g5.p_2 objectRef, List list, SharedPreferences sharedPreferences, g5.p_2 objectRef2, MainFragment mainFragment) {
        this.processorType = objectRef;
        this.processorNames = list;
        this.prefs = sharedPreferences;
        this.modelHolder = objectRef2;
        this.owner = mainFragment;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        MainFragment mainFragment = this.owner;
        g5.p_2 objectRef = this.processorType;
        List list = this.processorNames;
        // Picking the type already held returns before anything is written or loaded, which also
        // covers the selection made while the dialog is built.
        if (v4.f_2.a(objectRef.i, list.get(position))) {
            return;
        }
        objectRef.i = list.get(position);
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            SharedPreferences.Editor editorEdit = sharedPreferences.edit();
            v4.f_2.e(editorEdit, "editor");
            editorEdit.putString("ProcessorType", (String) objectRef.i);
            editorEdit.commit();
        }
        g5.p_2 objectRef2 = this.modelHolder;
        // The old config is kept only so its scale can be copied onto the new one after the swap;
        // a scale of 2 stays 2 across the change.
        ModelConfig modelConfig = (ModelConfig) objectRef2.i;
        app.context.AppContextHolder appContextHolder = Waifu2xApplication.context;
        AssetManager assets = appContextHolder.getContext().getAssets();
        v4.f_2.e(assets, "Waifu2xApplication.context.assets");
        String processorName = (String) objectRef.i;
        v4.f_2.c(processorName);
        objectRef2.i = app.loader.ModelLoader.loadConfig(assets, processorName);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editorEdit2 = sharedPreferences.edit();
            v4.f_2.e(editorEdit2, "editor");
            // The saved model is whatever the freshly loaded config reports from getModel(), not
            // the earlier "Model" value.
            editorEdit2.putString("Model", ((ModelConfig) objectRef2.i).getModel());
            editorEdit2.commit();
        }
        ((ModelConfig) objectRef2.i).setScale(modelConfig.getScale());
        int fragmentIndex = MainFragment.fragmentIndex;
        mainFragment.updateModelViews((ModelConfig) objectRef2.i);
        mainFragment.updateMemoryUsage((ModelConfig) objectRef2.i);
        SettingsViews settingsViews = mainFragment.processDialogViews;
        if (settingsViews == null) {
            v4.f_2.u("processDialogVBinding");
            throw null;
        }
        // This label uses getScale() directly, without the power-of-two form the dialog setup uses
        // for tiling configs.
        settingsViews.sizeLabel.setText(((ModelConfig) objectRef2.i).getScale() + "X");
        // null is passed where the dialog setup passes the stored noise level.
        mainFragment.updateNoise((ModelConfig) objectRef2.i, null);
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView parent) {
    }
}
