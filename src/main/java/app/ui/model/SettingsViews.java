/*
 * Groups eleven widget references of a settings screen (text labels, sliders, switches, spinners
 * and a progress indicator) into one holder whose fields are assigned once in the constructor. It
 * has no behaviour of its own, and callers reach each widget through the public final fields.
 */
package app.ui.model;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SettingsViews {
    public final AppCompatTextView titleLabel;
    public final Slider brightnessSlider;
    public final AppCompatTextView valueLabel;
    public final SwitchMaterial autoSwitch;
    public final LinearProgressIndicator progressBar;
    public final AppCompatSpinner modeSpinner;
    public final AppCompatTextView modeLabel;
    public final AppCompatSpinner sizeSpinner;
    public final AppCompatTextView sizeLabel;
    public final Slider volumeSlider;
    public final SwitchMaterial vibrateSwitch;

    /**
     * Stores each argument in the same-named field without null checks. Several parameters share a
     * type (four text views, two sliders, two spinners, two switches), so swapping two arguments
     * of the same type still compiles and silently binds the wrong widget.
     */
    public SettingsViews(final AppCompatTextView titleLabel, final Slider brightnessSlider, final AppCompatTextView valueLabel, final SwitchMaterial autoSwitch, final LinearProgressIndicator progressBar, final AppCompatSpinner modeSpinner, final AppCompatTextView modeLabel, final AppCompatSpinner sizeSpinner, final AppCompatTextView sizeLabel, final Slider volumeSlider, final SwitchMaterial vibrateSwitch) {
        this.titleLabel = titleLabel;
        this.brightnessSlider = brightnessSlider;
        this.valueLabel = valueLabel;
        this.autoSwitch = autoSwitch;
        this.progressBar = progressBar;
        this.modeSpinner = modeSpinner;
        this.modeLabel = modeLabel;
        this.sizeSpinner = sizeSpinner;
        this.sizeLabel = sizeLabel;
        this.volumeSlider = volumeSlider;
        this.vibrateSwitch = vibrateSwitch;
    }
}
