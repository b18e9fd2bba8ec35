/*
 * Shows a list of lines as cells with a title, a flag image loaded from assets and a signal icon
 * chosen from ping. The saved custom line is highlighted when bound, without invoking the
 * callback. A click clears the highlight on the tracked holder, highlights the clicked cell and
 * passes its Line to onLineSelected.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.line

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import fenbevan.free.vpn.proxy.vpnunion.R
import fenbevan.free.vpn.proxy.vpnunion.model.Line
import fenbevan.free.vpn.proxy.vpnunion.util.CommonUtil
import fenbevan.free.vpn.proxy.vpnunion.util.StorageUtil

class LineAdapter(
    private var lines: List<Line> = emptyList(),
    private val onLineSelected: (Line) -> Unit
) : RecyclerView.Adapter<LineViewHolder>() {

    /**
     * Read once when the adapter is built, so a line saved later is not highlighted until a new
     * adapter is created.
     */
    val savedLine = StorageUtil.getCustomLine()
    var selectedHolder: LineViewHolder? = null
    var _pos = 0
    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any bind uses it for flag
     * loading.
     */
    var context: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineViewHolder {
        context = parent.context
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_cell, parent, false)
        if(StorageUtil.getCustomLine() != null){
            // Index of the saved line in the list, -1 when it is not present
            _pos = lines.indexOfFirst { it.id == StorageUtil.getCustomLine()?.id }
        }
        return LineViewHolder(itemView)
    }

    /**
     * Only a click reaches this path, so onLineSelected fires on user choice and never from the
     * highlight applied during binding.
     */
    private fun setCellSelect(holder: LineViewHolder, item: Line) {
        holder.checkImg.setImageResource(R.drawable.i_dianxuan2)
        holder.baseLayout.setBackgroundResource(R.drawable.line_cell_bg)
        onLineSelected(item)
    }

    private fun setCellUnselected(holder: LineViewHolder, item: Line) {
        holder.checkImg.setImageResource(R.drawable.i_dianxuan1)
        holder.baseLayout.setBackgroundResource(R.color.white)
    }

    override fun onBindViewHolder(holder: LineViewHolder, position: Int) {
        val item = lines[position]
        // Holders are recycled, so every bind resets the cell first; otherwise a reused cell would
        // keep an earlier highlight.
        setCellUnselected(holder, item)
        holder.titleText.text = item.title
        // A match needs both id and is_free equal to the saved line.
        if(savedLine != null && item.id == savedLine.id && item.is_free == savedLine.is_free) {
            selectedHolder = holder
            holder.checkImg.setImageResource(R.drawable.i_dianxuan2)
            holder.baseLayout.setBackgroundResource(R.drawable.line_cell_bg)
        }

        // A null ping counts as 0. For example, 0 and 79 give xinhao_1, 120 gives xinhao_4, 200
        // gives xinhao_3, and 250 or more gives xinhao_2.
        val ping = item.ping?.toInt() ?: 0
        if (ping < 80){
            holder.signalImg.setImageResource(R.drawable.xinhao_1)
        }else if (ping < 150){
            holder.signalImg.setImageResource(R.drawable.xinhao_4)
        }else if (ping < 250){
            holder.signalImg.setImageResource(R.drawable.xinhao_3)
        }else{
            holder.signalImg.setImageResource(R.drawable.xinhao_2)
        }
        // The previous selection is visually cleared before the new one is marked; selectedHolder
        // then points at the clicked holder so the next click can clear it.
        holder.itemView.setOnClickListener{
            if(selectedHolder != null){
                setCellUnselected(selectedHolder!!, item)
            }
            setCellSelect(holder, item)
            selectedHolder = holder
        }

        // Loads "flags/<flag>.png" from assets; when context is null the bitmap is null.
        holder.imgFlag.setImageBitmap(context?.let { CommonUtil.loadImageFromAssets(it,"flags/${item.flag}.png") })

    }

    override fun getItemCount(): Int = lines.size

    /**
     * Swaps the whole list and redraws every row.
     */
    fun updateLines(newLines: List<Line>) {
        lines = newLines
        notifyDataSetChanged()
    }
}
