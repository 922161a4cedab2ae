package pro.drasavo.waifu2x;

import a1.h_2;

import app.shim.kotlin.k_2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import c6.d_2;

import e6.e_2;
import e6.g_2;

import j6.p_2;

/**
 * Body of the coroutine that writes all results. It holds the save location read before it started
 * and the fragment and view to write through.
 */
@e_2(c = "pro.drasavo.waifu2x.ResultImagesFragment$saveAllImages$2", f = "ResultImagesFragment.kt", l = {}, m = "invokeSuspend")
public final class SaveAllImagesCoroutine extends g_2 implements p_2 {
    public final String saveLocation;
    public final ResultImagesFragment fragment;
    public final View view;

    public SaveAllImagesCoroutine(String saveLocation, ResultImagesFragment fragment2, View view2, d_2<? super SaveAllImagesCoroutine> continuation) {
        super(continuation);
        this.saveLocation = saveLocation;
        this.fragment = fragment2;
        this.view = view2;
    }

    @Override
    public final Object g(Object scope, Object continuation) {
        // Runs a fresh copy with the given continuation, so this instance's fields serve only as a
        // template.
        SaveAllImagesCoroutine coroutine = new SaveAllImagesCoroutine(this.saveLocation, this.fragment, this.view, (d_2) continuation);
        k_2 unit = k_2.a;
        coroutine.j(unit);
        return unit;
    }

    @Override
    public final d_2<k_2> a(Object obj, d_2<?> continuation) {
        return (d_2<k_2>) (d_2) new SaveAllImagesCoroutine(this.saveLocation, this.fragment, this.view, (d_2) continuation);
    }

    @Override
    public final Object j(Object obj) {
        h_2.h(obj);
        boolean z = true;
        // The directory picker opens when no location is stored or saving to it returned false; an
        // exception thrown while saving skips the picker.
        if (!k6.h_2.a(this.saveLocation, "")) {
            Uri uri = Uri.parse(this.saveLocation);
            ResultImagesFragment resultImagesFragment = this.fragment;
            View view = this.view;
            k6.h_2.e(uri, "uri");
            z = !resultImagesFragment.saveImagesToDirectory(view, uri);
        }
        if (z) {
            this.fragment.saveDirectoryLauncher.a(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"));
            return k_2.a;
        }
        return k_2.a;
    }
}
