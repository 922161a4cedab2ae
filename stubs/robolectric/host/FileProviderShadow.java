package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Stand-in for a fresh process per test on the host: FileProvider keeps the roots it parsed (the
 * app's files folder) in a static cache, while Robolectric gives every test a new files folder in
 * the same class loader. Registered for the whole run in robolectric.properties; getUriForFile
 * empties that cache first, so the roots are those of the running test.
 */
@Implements(FileProvider.class)
public class FileProviderShadow {
    @Implementation
    protected static Uri getUriForFile(Context context, String authority, File file) {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        return reflector(FileProviderReflector.class).getUriForFile(context, authority, file);
    }

    @ForType(FileProvider.class)
    interface FileProviderReflector {
        @Static
        @Direct
        Uri getUriForFile(Context context, String authority, File file);
    }
}
