/*
 * Receives the folder the user picked for saved images, keeps access to it, remembers it and
 * starts saving there.
 */
package app.player;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.preference.PreferenceManager;
import pro.drasavo.waifu2x.ResultImagesFragment;

public final class SaveLocationResultCallback implements ActivityResultCallback {
    public final ResultImagesFragment fragment;

    @Override
    public final void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult)obj;

        // Proceeds only on RESULT_OK with a non-null data URI; anything else does nothing.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null) {
                Uri data = intent.getData();
                Context ctx = this.fragment.requireContext();
                SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(ctx);
                ContentResolver cr = this.fragment.requireContext().getContentResolver();
                if (data != null) {
                    // Persistable read and write grants keep the folder usable after the app
                    // restarts, which the URI stored below relies on.
                    cr.takePersistableUriPermission(data, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    SharedPreferences.Editor editor = defaultPref.edit();
                    // Kept as a string in the default preferences, separate from the "Waifu2x"
                    // file that holds the model choice.
                    editor.putString("save_location", data.toString());
                    // commit writes synchronously, so the location is stored before saving begins.
                    editor.commit();

                    View rootView = this.fragment.getView();
                    // Without a view, for example once the fragment's view is gone, the location
                    // is still kept but nothing is saved now.
                    if (rootView != null) {
                        this.fragment.saveImagesToDirectory(rootView, data);
                    }
                }
            }
        }
    }

    public SaveLocationResultCallback(ResultImagesFragment fragment) {
        this.fragment = fragment;
    }
}
