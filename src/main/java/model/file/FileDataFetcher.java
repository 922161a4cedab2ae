/*
 * Wraps one non-null File: get returns it, c returns its runtime class, b always returns 1 and d
 * does nothing.
 */
package model.file;

import java.io.File;
import java.util.Objects;

import o2.y;

public final class FileDataFetcher implements y {
    /**
     * The field is typed Object but only ever holds the constructor's File.
     */
    public final Object file;

    public FileDataFetcher(File file) {
        Objects.requireNonNull(file, "Argument must not be null");
        this.file = file;
    }

    @Override
    public final int b() {
        return 1;
    }

    @Override
    public final Class c() {
        return file.getClass();
    }

    @Override
    public final void d() {
    }

    @Override
    public final Object get() {
        return file;
    }
}
