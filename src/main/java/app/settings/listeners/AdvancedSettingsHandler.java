/*
 * Handles two preference clicks on the settings screen, chosen by which constructor set kind. Kind
 * 0 counts taps on the version entry. Once the tap limit is reached, or the flag is already
 * stored, it writes show_advanced_settings to the shared preferences and toasts that advanced
 * settings are on. Kind 1 opens a numeric input dialog prefilled from the tile-size seek bar,
 * wires a validator, a confirm action and a dismiss action to it, and shows it. The click count
 * and the current toast live on the settings fragment, not in this handler.
 */
package app.settings.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.r2_2;
import androidx.lifecycle.l0_2;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SeekBarPreference;

import callbacks.DismissDispatcher;
import callbacks.ShowDispatcher;

import com.afollestad.materialdialogs.internal.button.DialogActionButton;
import com.afollestad.materialdialogs.internal.button.DialogActionButtonLayout;
import com.google.android.material.textfield.TextInputLayout;

import dialog.AppDialog;
import dialog.DialogButton;

import dialogutil.CallbackLists;

import input.InputChangeHandler;
import input.PrefillShowCallback;

import java.util.ArrayList;
import java.util.Arrays;

import jobs.JobRunner;

import models.ModelLoader;

import prefs.PreferenceClickListener;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.Waifu2xApplication;
import pro.drasavo.waifu2x.settings.SettingsActivity;
import pro.drasavo.waifu2x.settings.TileSizeConfirmAction;
import pro.drasavo.waifu2x.settings.TileSizeDismissAction;
import pro.drasavo.waifu2x.settings.TileSizeInputValidator;

import tasks.DialogTask;

import v4.Check;

public final class AdvancedSettingsHandler implements PreferenceClickListener {
  public final SettingsActivity.SettingsFragment settingsActivity;
  public final SharedPreferences sharedPrefs;
  public final Preference preference;
  /**
   * Selects the branch in onPreferenceClick: 0 comes from the category constructor and 1 from the
   * seek bar constructor. preference is cast to the matching type there, so kind and the
   * preference type must agree.
   */
  public final int kind;

  public AdvancedSettingsHandler(SettingsActivity.SettingsFragment settingsActivity, SharedPreferences sharedPrefs, PreferenceCategory advancedCategory) {
    this.kind = 0;
    this.settingsActivity = settingsActivity;
    this.sharedPrefs = sharedPrefs;
    this.preference = advancedCategory;
  }

  public AdvancedSettingsHandler(SettingsActivity.SettingsFragment activity, SeekBarPreference seekbarPref, SharedPreferences sharedPrefs) {
    this.kind = 1;
    this.settingsActivity = activity;
    this.preference = seekbarPref;
    this.sharedPrefs = sharedPrefs;
  }

  @Override
  public final void onPreferenceClick(Preference it) {
    switch(this.kind) {
      case 0 : {
        PreferenceCategory cat = (PreferenceCategory) preference;
        SettingsActivity.SettingsFragment activity = settingsActivity;
        Check.checkNotNullParameter(activity, "this$0");
        Check.checkNotNullParameter(it, "it");
        activity.versionClickCount = activity.versionClickCount + 1;
        Toast toast = activity.versionToast;
        // Cancelling the previous toast first makes rapid taps replace the message instead of
        // queuing several.
        if (toast != null) {
          toast.cancel();
        }
        // five clicks on the version entry unlock the advanced settings
        if (!(sharedPrefs.getBoolean("show_advanced_settings", false)) && (activity.versionClickCount < 5)) {
          Context context = Waifu2xApplication.Companion.getAppContext();
          String summary = activity.m(R.string.click_app_version_toast);
          Check.checkNotNullExpressionValue(summary, "getString(R.string.click_app_version_toast)");
          // The remaining taps are 5 minus the count: the first tap gives 4 and the fourth gives
          // 1, while the fifth tap reaches 5 and takes the else branch instead.
          String format = String.format(summary, Arrays.copyOf(new Object[]{Integer.valueOf(5 - activity.versionClickCount)}, 1));
          Check.checkNotNullExpressionValue(format, "format(this, *args)");
          // Duration 0 is Toast.LENGTH_SHORT.
          activity.versionToast = Toast.makeText(context, format, 0);
        } else {
          // Also reached on every tap once the flag is already stored, so later taps re-show this
          // toast and rewrite the same true value.
          activity.versionToast = Toast.makeText(Waifu2xApplication.Companion.getAppContext(), activity.m(R.string.advanced_settings_enabled_toast), 0);
          if (cat != null) {
            cat.x(true);
          }
          SharedPreferences.Editor editor = sharedPrefs.edit();
          Check.checkNotNullExpressionValue(editor, "editor");
          editor.putBoolean("show_advanced_settings", true);
          editor.apply();
        }
        Toast toast2 = activity.versionToast;
        if (toast2 != null) {
          toast2.show();
        }
        break;
      }
      default : {
        SeekBarPreference seekBar = (SeekBarPreference) preference;
        SettingsActivity.SettingsFragment activity2 = settingsActivity;
        Check.checkNotNullParameter(activity2, "this$0");
        Check.checkNotNullParameter(it, "it");
        // Kind 1 path: the dialog gets its input, listeners and buttons before show() at the end,
        // so each listener is in place when the dialog appears.
        AppDialog dialog = new AppDialog(activity2.N(), l0_2.l);

        AppDialog.title(dialog, R.string.tilesize_seekbar_title, null, 2);
        // The current seek bar value becomes the prefill; String.valueOf never returns null, so
        // the null fallback below just yields this text.
        String text =  String.valueOf(seekBar.V);
        Integer hintRes = R.string.tilesize_seekbar_input_hint;
        // Caps the counter under the input at 3 characters, which fits values up to 999; since it
        // is never null, the counter block below always runs.
        Integer lengthLimitBox = 3;

        TileSizeInputValidator inputValidator =
          new TileSizeInputValidator(activity2, dialog);

        com.bumptech.glide.c_2.j(
          dialog,
          R.layout.md_dialog_stub_input,
          null,
          false,
          62
        );
        DialogTask preShowTask = new DialogTask(1, dialog);

        dialog.preShowListeners.add(
          preShowTask
        );

        DialogActionButtonLayout buttonsLayout = dialog.view.getButtonsLayout();
        DialogActionButton[] visibleButtons;
        boolean hasButtons;
        // A missing layout and an empty array of visible buttons both count as having no buttons.
        if (buttonsLayout != null && (visibleButtons = buttonsLayout.getVisibleButtons()) != null) {
          hasButtons = visibleButtons.length != 0;
        } else {
          hasButtons = false;
        }
        // the input needs at least one button to confirm it
        if (!hasButtons) {
          AppDialog.positiveButton(dialog, android.R.string.ok, null, null, 6);
        }
        Context windowContext = dialog.windowContext;
        windowContext.getResources();

        EditText inputField = com.bumptech.glide.d_2.i(dialog);
        String prefill = text == null ? "" : text;
        boolean hasPrefill = prefill.length() > 0;
        // With a prefill, the field starts filled and a PrefillShowCallback is queued for show
        // time; if the dialog is already visible, the show listeners run at once because no
        // further show event would come.
        if (hasPrefill) {
          inputField.setText(prefill);
          PrefillShowCallback prefillCallback = new PrefillShowCallback(inputField, prefill, 1);
          ArrayList showListeners = dialog.showListeners;
          showListeners.add(prefillCallback);
          if (dialog.isShowing()) {
            CallbackLists.invokeAll(showListeners, dialog);
          }
          dialog.setOnShowListener(new ShowDispatcher(dialog));
        }
        // The positive button starts enabled only when there is prefill text, so an empty field is
        // not confirmable at the outset.
        ModelLoader.setActionButtonEnabled(dialog, DialogButton.POSITIVE,
          prefill.length() > 0);
        Resources resources = windowContext.getResources();
        TextView inputField2 = com.bumptech.glide.d_2.i(dialog);
        String hintStr = hintRes != null ? resources.getString(hintRes.intValue()) : null;
        // The numeric input type requests a number keyboard; checking the value itself is left to
        // TileSizeInputValidator through the text watcher.
        int inputType = InputType.TYPE_CLASS_NUMBER;
        TextInputLayout textInputLayout = com.bumptech.glide.d_2.j(dialog);
        textInputLayout.setHint(hintStr);
        inputField2.setInputType(inputType);
        l0_2.n.r(inputField2, windowContext, R.attr.md_color_content, R.attr.md_color_hint);
        Typeface inputTypeface = dialog.bodyFont;
        if (inputTypeface != null) {
            inputField2.setTypeface(inputTypeface);
        }
        if (lengthLimitBox!= null) {
          TextInputLayout inputTextLayout = com.bumptech.glide.d_2.j(dialog);
          inputTextLayout.setCounterEnabled(true);
          inputTextLayout.setCounterMaxLength(lengthLimitBox.intValue());
          JobRunner.invalidateMaxLength(dialog, false);
        }
        TextView tilesizeInputField = com.bumptech.glide.d_2.i(dialog);
        InputChangeHandler textWatcher = new InputChangeHandler(dialog, false, lengthLimitBox, false, inputValidator);
        tilesizeInputField.addTextChangedListener(new r2_2(1, textWatcher));
        // Both actions receive the same preferences, seek bar, dialog and fragment; the dismiss
        // action is queued in dismissListeners, and the platform dismiss listener is set to a
        // DismissDispatcher for this dialog.
        dialog.dismissListeners.add(new TileSizeDismissAction(sharedPrefs, seekBar, dialog, activity2));
        dialog.setOnDismissListener(new DismissDispatcher(dialog));
        TileSizeConfirmAction confirmAction = new TileSizeConfirmAction(sharedPrefs, seekBar, dialog, activity2);
        AppDialog.positiveButton(dialog, null, null, confirmAction, 3);
        dialog.show();
        break;
        }
    }
  }
}
