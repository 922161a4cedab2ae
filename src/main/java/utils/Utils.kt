package utils

import android.content.res.AssetManager
import android.graphics.Bitmap
import app.model.RealCuganModel
import app.model.UpscaleModel
import app.model.Waifu2xModel

/** A mutable ARGB_8888 copy of [bitmap]. */
fun copyBitmap(bitmap: Bitmap): Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)

/** The model list of a processor type ("waifu2x" or "realcugan"). */
fun createFrom(assets: AssetManager, processorType: String): UpscaleModel = when (processorType) {
    "waifu2x" -> Waifu2xModel(assets)
    "realcugan" -> RealCuganModel(assets)
    else -> throw NotImplementedError("unknown processor type: $processorType")
}

/** Moves each colour channel halfway to white, keeping alpha, to mark the tile in progress. */
fun highlightPixel(pixel: Int): Int =
    (pixel and 0xFF000000.toInt()) or ((pixel and 0xFEFEFE) shr 1) + 0x7F7F7F
