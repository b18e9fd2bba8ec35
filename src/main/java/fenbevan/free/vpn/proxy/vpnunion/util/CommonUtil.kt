package fenbevan.free.vpn.proxy.vpnunion.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException

object CommonUtil {
    /** The image at the given assets path, or null when there is none. */
    fun loadImageFromAssets(context: Context, path: String): Bitmap? {
        return try {
            context.assets.open(path).use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            null
        }
    }
}
