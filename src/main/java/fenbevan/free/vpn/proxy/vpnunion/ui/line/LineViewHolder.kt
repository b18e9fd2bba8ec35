/*
 * Caches the views of one line-list row, found by id once when the holder is built, so binding a
 * row reuses them instead of searching the item layout again.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.line

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import fenbevan.free.vpn.proxy.vpnunion.R

class LineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var baseLayout: LinearLayout = itemView.findViewById(R.id.cell_base_layout)
    var checkImg: ImageView = itemView.findViewById(R.id.checkbox)
    var titleText: TextView = itemView.findViewById(R.id.titleLabel)
    var signalImg: ImageView = itemView.findViewById(R.id.signalImg)
    var imgFlag: ImageView = itemView.findViewById(R.id.imgFlag)
}
