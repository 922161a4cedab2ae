/*
 * Spinner listener that takes the picked position as an index into the model list. If preferences
 * exist it stores the model name under the "Model" key. It then sets that name on the ModelConfig
 * and asks the owning fragment to bind, bind options for and apply the model. With null
 * preferences only the in-memory model changes.
 */
package app.process;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import app.models.ModelConfig;

import v4.Check;

public final class ModelSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final SharedPreferences preferences;
    public final ModelConfig model;
    public final MainFragment owner;

    public ModelSpinnerListener(SharedPreferences preferences, ModelConfig model, MainFragment owner) {
        this.preferences = preferences;
        this.model = model;
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View selectedView, int positon, long id) {
        if (this.preferences != null) {
            SharedPreferences.Editor editor = this.preferences.edit();

            Check.checkExpressionNotNull(editor, "editor");
            // The position indexes listModels(), so the spinner entries must be in the same order
            // as that list.
            editor.putString("Model", (String) this.model.listModels().get(positon));
            // commit writes to storage synchronously on the calling thread.
            editor.commit();
        }
        this.model.setModel((String) this.model.listModels().get(positon));
        this.owner.bindModel(this.model);
        this.owner.bindModelOptions(this.model, null);
        this.owner.applyModel(this.model);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
