/*
 * Runs the save-all step as a coroutine body. A non-empty stored location is parsed as a tree URI
 * and handed to saveImagesToDirectory. An empty location, or a folder that cannot be written,
 * opens the system directory picker through the fragment's launcher instead. Exceptions from
 * copying propagate out of invoke.
 */
package pro.drasavo.waifu2x;

import kotlin.Unit;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SaveAllImagesCoroutine implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final String saveLocation;
    public final ResultImagesFragment fragment;
    public final View view;

    public SaveAllImagesCoroutine(String saveLocation, ResultImagesFragment fragment, View view) {
        this.saveLocation = saveLocation;
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        boolean openPicker = true;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.saveLocation, "")) {
            Uri uri = Uri.parse(this.saveLocation);
            ResultImagesFragment resultImagesFragment = this.fragment;
            View view = this.view;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "uri");
            // Example: a stored folder that has lost write access returns false, so openPicker
            // becomes true and the picker opens.
            openPicker = !resultImagesFragment.saveImagesToDirectory(view, uri);
        }
        if (openPicker) {
            this.fragment.saveDirectoryLauncher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE));
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
