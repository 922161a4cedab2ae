package imaging;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public final class BitmapUtils {
    /**
     * The bitmap's pixels as copyPixelsToBuffer gives them (RGBA bytes for ARGB_8888).
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }
}
