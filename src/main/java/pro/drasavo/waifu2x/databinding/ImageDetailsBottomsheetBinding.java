/*
 * Inflates the image details bottom sheet without a parent and looks up its three text views once,
 * so callers fill in file name, size and elapsed time through fields.
 */
package pro.drasavo.waifu2x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import pro.drasavo.waifu2x.R;

/**
 * View binding of image_details_bottomsheet: its root and its three text views.
 */
public final class ImageDetailsBottomsheetBinding {
    public final LinearLayout root;
    public final AppCompatTextView filename;
    public final AppCompatTextView size;
    public final AppCompatTextView elapsedTime;

    private ImageDetailsBottomsheetBinding(View root) {
        // The cast throws ClassCastException if the layout's root element is not a LinearLayout.
        this.root = (LinearLayout) root;
        this.filename = root.findViewById(R.id.image_detail_filename);
        this.size = root.findViewById(R.id.image_detail_size);
        this.elapsedTime = root.findViewById(R.id.image_elapsed_time);
    }

    public static ImageDetailsBottomsheetBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, inflate returns the new root unattached, so
        // the caller must add it to a window or dialog itself.
        return new ImageDetailsBottomsheetBinding(inflater.inflate(R.layout.image_details_bottomsheet, null, false));
    }
}
