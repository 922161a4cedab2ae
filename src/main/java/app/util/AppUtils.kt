/*
 * Gathers shared helpers: a dialog routine that shows or hides a text view, readers that take
 * unsigned and fixed-point numbers from a ByteBuffer and advance it, a MAC factory with an
 * optional provider, and a name-based codec ranking.
 */
package app.util

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import app.dialog.MaterialDialog
import app.lib.CodecInfo
import app.lib.CodecPriorityProvider
import app.lib.Loader
import app.lib.MacFactory
import app.lib.ModeHelper
import app.lib.Parser
import app.lib.Util
import app.text.TextResolver
import java.nio.ByteBuffer
import java.security.Provider
import javax.crypto.Mac

class AppUtils : MacFactory, CodecPriorityProvider {
    companion object {
        @JvmField
        val ZERO_FACTORY = Factory(0)

        @JvmField
        val INSTANCE = AppUtils()
        @JvmField
        val ALT_INSTANCE = AppUtils()
        @JvmField
        val PRIMARY_HELPER = ModeHelper(1)
        @JvmField
        val DEFAULT_PARSER = Parser()
        @JvmField
        val SHARED_LOADER = Loader()

        @JvmStatic
        inline fun setTextOrHide(
                dialog: MaterialDialog,
                textView: TextView,
                res: Int? = null,
                text: CharSequence? = null,
                fallback: Int = 0,
                typeface: Typeface? = null,
                color: Int? = null
        ) {
            // Explicit text wins over the resource id; the resolver is consulted only when text is
            // null.
            val message = text ?: TextResolver.resolveString(dialog, res, fallback)

            if (message != null) {
                (textView.parent as View).visibility = View.VISIBLE
                textView.visibility = View.VISIBLE
                textView.text = message
                if (typeface != null) {
                    textView.typeface = typeface
                }
                TextResolver.setTextColor(textView, dialog.defaultContext, color, null)
            } else {
                // A null message hides only the text view and leaves the parent's visibility as it
                // was.
                textView.visibility = View.GONE
            }
        }

        @JvmStatic
        inline fun readUInt32(buffer: ByteBuffer): Long {
            val int = buffer.int.toLong()
            // buffer.int is signed and read in the buffer's byte order; adding 2^32 maps negatives
            // back, so -1 becomes 4294967295.
            return if (int < 0) int + (1L shl 32) else int
        }

        @JvmStatic
        inline fun readUInt64(buffer: ByteBuffer): Long {
            val hi = readUInt32(buffer) shl 32
            // The first read is the high word; hi goes negative once that word's top bit is set,
            // because the total would not fit a signed Long.
            if (hi < 0) {
                throw RuntimeException("I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt")
            }
            return hi + readUInt32(buffer)
        }

        @JvmStatic
        inline fun readFixed16Dot16(buffer: ByteBuffer): Double {
            val bytes = ByteArray(4)
            buffer.get(bytes)
            // Bytes join big-endian whatever the buffer's order; the first keeps its sign and the
            // rest are masked, so 00 01 80 00 gives 98304 / 65536 = 1.5.
            val b0 =  bytes[0].toInt() shl 24 and 0xFFFFFF00.toInt()
            val b1 =  bytes[1].toInt() shl 16 and 0x00FF0000.toInt()
            val b2 =  bytes[2].toInt() shl  8 and 0x0000FF00.toInt()
            val b3 =  bytes[3].toInt()        and 0x000000FF.toInt()
            return ((b0 or b1 or b2 or b3).toDouble() / (1 shl 16))
        }

        @JvmStatic
        inline fun readFixed2Dot30(buffer: ByteBuffer): Double {
            val bytes = ByteArray(4)
            buffer.get(bytes)
            val b0 =  bytes[0].toInt() shl 24 and 0xFFFFFF00.toInt()
            val b1 =  bytes[1].toInt() shl 16 and 0x00FF0000.toInt()
            val b2 =  bytes[2].toInt() shl  8 and 0x0000FF00.toInt()
            val b3 =  bytes[3].toInt()        and 0x000000FF.toInt()
            // Same signed big-endian assembly with 30 fraction bits: 40 00 00 00 is 2^30, which
            // gives 1.0.
            return ((b0 or b1 or b2 or b3).toDouble() / (1 shl 30))
        }

    }

    /**
     * Without a provider the platform picks the implementation; an unsupported algorithm name
     * makes Mac.getInstance throw.
     */
    override fun createMac(s: String, provider: Provider?): Any {
        if (provider == null) {
            return Mac.getInstance(s)
        } else {
            return Mac.getInstance(s, provider)
        }
    }

    override fun getCodecPriority(item: Any): Int {
        val info = item as CodecInfo
        if (info.name.startsWith("OMX.google") || info.name.startsWith("c2.android")) {
            return 1
        } else if (Util.sdkInt < 26 && info.name == "OMX.MTK.AUDIO.DECODER.RAW") {
            return -1
        } else {
            return 0
        }
    }
}
