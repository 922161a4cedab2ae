/*
 * Decodes animated GIFs that arrive as an InputStream by handing them to a decoder that works on a
 * ByteBuffer. a accepts a stream only when the DISABLE_ANIMATION option is false and the header
 * parsers report a GIF. b reads the whole stream into memory and passes the bytes, wrapped in a
 * ByteBuffer, to the stored ByteBuffer decoder with the same size and options.
 */
package gif;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import l2.h_2;
import l2.j_2;

import o2.y;

import p2.b_2;

public final class StreamGifDecoder implements j_2 {
    public final b_2 arrayPool;
    public final j_2<ByteBuffer, GifDrawable> gifDecoder;
    public final List<ImageHeaderParser> parsers;

    @Override
    public final boolean a(Object inputStream, h_2 options) throws IOException {
        InputStream source = (InputStream) inputStream;
        // The option is checked first, so the stream's header is not parsed when animation is off.
        return !((Boolean) options.c(GifOptions.DISABLE_ANIMATION)).booleanValue() && ImageHeaderParserUtils.getType(this.parsers, source, this.arrayPool) == ImageHeaderParser.ImageType.GIF;
    }

    @Override
    public final y b(Object inputStream, int width, int height, h_2 options) throws IOException {
        InputStream source = (InputStream) inputStream;
        // The stream is drained in 16 KiB chunks into a growing buffer, so the whole GIF sits in
        // memory at once; the stream is not closed here.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16384);
        byte[] data = null;
        try {
            byte[] buffer = new byte[16384];
            while (true) {
                int read = source.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byteArrayOutputStream.flush();
            data = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            // Level 5 is Log.WARN. A read error is logged, not thrown, and data stays null.
            if (Log.isLoggable("StreamGifDecoder", 5)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
        }
        // A failed read returns null with no decode attempt; otherwise the bytes go to the
        // ByteBuffer decoder unchanged.
        return data == null ? null : this.gifDecoder.b(ByteBuffer.wrap(data), width, height, options);
    }

    public StreamGifDecoder(List<ImageHeaderParser> parsers, j_2<ByteBuffer, GifDrawable> gifDecoder, b_2 arrayPool) {
        this.parsers = parsers;
        this.gifDecoder = gifDecoder;
        this.arrayPool = arrayPool;
    }
}
