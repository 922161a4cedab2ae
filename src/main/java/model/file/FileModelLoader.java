/*
 * Accepts every model and wraps it, cast to File, in a FileDataFetcher; a model that is not a File
 * throws ClassCastException at the cast.
 */
package model.file;

import java.io.File;

import l2.h_2;
import l2.j_2;

import o2.y;

public final class FileModelLoader implements j_2 {
    @Override
    public final boolean a(Object model, h_2 options) {
        File file = (File) model;
        return true;
    }

    @Override
    public final y b(Object model, int width, int height, h_2 options) {
        File file = (File) model;
        return new FileDataFetcher(file);
    }
}
