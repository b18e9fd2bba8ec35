/*
 * Looks up the four views of an item_language_cell row once, when the holder is built.
 * LanguageAdapter then restyles and fills them on each bind without searching the row again.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.language

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fenbevan.free.vpn.proxy.vpnunion.R

class LanguageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var baseLayout: LinearLayout
    var checkImg: ImageView
    var titleText: TextView
    var imgFlag: ImageView

    /**
     * The layout must contain all four ids, or building the holder fails.
     */
    init {
        baseLayout = itemView.findViewById(R.id.cell_base_layout)
        checkImg = itemView.findViewById(R.id.checkbox)
        titleText = itemView.findViewById(R.id.titleLabel)
        imgFlag = itemView.findViewById(R.id.imgFlag)
    }
}
