/*
 * Shows the stored locales as rows with a flag, a label and a check mark, and marks the row whose
 * code matches the saved custom locale. Tapping a row clears the marked row, marks the tapped one,
 * fires onLocaleSelected and then saves the locale. selectedHolder holds the row currently marked,
 * across both binds and clicks.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.language

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fenbevan.free.vpn.proxy.vpnunion.R
import fenbevan.free.vpn.proxy.vpnunion.model.LocaleDict
import fenbevan.free.vpn.proxy.vpnunion.util.CommonUtil
import fenbevan.free.vpn.proxy.vpnunion.util.StorageUtil

class LanguageAdapter(
    private val onItemClick: (LocaleDict) -> Unit,
    private val onLocaleSelected: (LocaleDict) -> Unit
) : RecyclerView.Adapter<LanguageHolder>() {
    public var selectedHolder: LanguageHolder? = null
    var _pos: Int = 0
    var context: Context? = null
    /**
     * Falls back to an empty list when storage returns null, so getItemCount gives 0 and no rows
     * are shown.
     */
    var locales: List<LocaleDict> = StorageUtil.getLocaleDict() ?: emptyList()
    /**
     * Read once when the adapter is built, so a save made after that does not change which row a
     * later bind marks.
     */
    val savedLocale = StorageUtil.getCustomLocale()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageHolder {
        // Kept so that onBindViewHolder can load flag images from assets.
        context = parent.context
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_language_cell, parent, false)
        return LanguageHolder(view)
    }

    // 设置单元格为选中状态
    private fun setCellSelect(holder: LanguageHolder, item: LocaleDict) {
        holder.checkImg.setImageResource(R.drawable.i_dianxuan2)
        holder.baseLayout.setBackgroundResource(R.drawable.line_cell_bg)
        onLocaleSelected(item)
    }

    // 设置单元格为未选中状态
    private fun setCellUnselected(holder: LanguageHolder, item: LocaleDict) {
        holder.checkImg.setImageResource(R.drawable.i_dianxuan1)
        holder.baseLayout.setBackgroundResource(R.color.white)
    }

    override fun onBindViewHolder(holder: LanguageHolder, position: Int) {
        val item = locales[position]
        // Holders are recycled, so each bind first resets the look in case the holder still shows
        // the marked state from another row.
        setCellUnselected(holder, item)
        holder.titleText.text = item.label
        // Marks the row directly instead of calling setCellSelect, so binding never fires
        // onLocaleSelected.
        if (savedLocale !=null && item.code == savedLocale.code) {
            selectedHolder = holder
            holder.checkImg.setImageResource(R.drawable.i_dianxuan2)
            holder.baseLayout.setBackgroundResource(R.drawable.line_cell_bg)
        }
        holder.itemView.setOnClickListener {
            selectedHolder?.let { old->
                setCellUnselected(old, item)
            }
            // setCellSelect calls onLocaleSelected before saveCustomLocale runs on the next line.
            setCellSelect(holder, item)
            StorageUtil.saveCustomLocale(item)
            // 记录当前选中的单元格
            selectedHolder = holder
        }
        // When context is null, the bitmap passed is null and the flag image is cleared.
        holder.imgFlag.setImageBitmap(
            context?.let {
                CommonUtil.loadImageFromAssets(
                    it, "flags/${item.flag}.png"
                )
            }
        )
    }

    override fun getItemCount(): Int {
        return locales.size
    }
}
