/*
 * Displays a list of settings rows in a RecyclerView, with four row kinds chosen by the subtype of
 * each SettingItem. getItemViewType maps an item to an ItemType number, onCreateViewHolder
 * inflates the matching view binding for that number, and onBindViewHolder fills that holder from
 * the item at the same position. All three callbacks read the shared items list by position. The
 * toggle row also writes back into that list and reports the changed item through onItemClick.
 */
package info.velreto.machigaisagashi.ui.setting

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SettingItemInfoBinding
import app.databinding.SettingItemLinkBinding
import app.databinding.SettingItemSectionTitleBinding
import app.databinding.SettingItemToggleBinding
import info.velreto.machigaisagashi.R
import model.SettingItem

/**
 * 設定アイテムを表示するアダプター
 */
class SettingsAdapter(
    private val context: Context,
    private val onItemClick: (item: SettingItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning or editing this list does not call any notify method here, so the caller must do
     * that after changing it.
     */
    var items: MutableList<SettingItem> = mutableListOf()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so it must cover every SettingItem subtype, and a new
        // subtype will not compile until it gets a branch here.
        return when (items[position]) {
            // 各種リストアイテム用のクラスのインスタンスが渡された場合に、それで分岐
            is SettingItem.SectionItem -> ItemType.SECTION_TITLE.value
            is SettingItem.LinkItem -> ItemType.LINK.value
            is SettingItem.ToggleItem -> ItemType.TOGGLE.value
            is SettingItem.InfoItem -> ItemType.INFO.value
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // Each branch needs both the holder type and the item type to match, so a mismatched pair
        // leaves the row unbound without any error.
        when {
            // 表示アイテムがセクションタイトルで、ViewHolderがセクションタイトル用の場合
            holder is SectionTitleViewHolder && item is SettingItem.SectionItem -> {
                holder.binding.title.text = context.getString(item.title)
                // The first row gets no top margin so the list starts flush; a recycled holder that
                // had the larger margin is set back.
                if (position != 0) {
                    // 1つ目のアイテム以外は、上部に余白を作る
                    holder.binding.title.updateLayoutParams<LinearLayout.LayoutParams> {
                        topMargin = context.resources.getDimensionPixelSize(R.dimen.setting_section_title_margin_top)
                    }
                } else {
                    holder.binding.title.updateLayoutParams<LinearLayout.LayoutParams> { topMargin = 0 }
                }
            }

            // 設定アイテム表示部の内容を変更し、各種イベントの設定をする
            holder is ToggleViewHolder && item is SettingItem.ToggleItem -> {
                holder.binding.icon.setImageResource(item.icon)
                holder.binding.title.text = context.getString(item.title)
                holder.binding.body.text = context.getString(item.body)

                // A recycled holder still has the listener from its previous row; clearing it
                // first stops the isChecked assignment below from writing into that row's position
                // or calling onItemClick.
                holder.binding.toggle.setOnCheckedChangeListener(null)
                holder.binding.toggle.isChecked = item.checked
                // The listener uses the position from bind time. For example, switching on the row
                // at position 3 stores a copy with checked = true in items[3] and passes that copy
                // to onItemClick.
                holder.binding.toggle.setOnCheckedChangeListener { _, isChecked ->
                    // トグルボタンのON/OFFをアイテムの状態に持たせる
                    items[position] = item.copy(checked = isChecked)
                    // クリックイベントを通知
                    onItemClick.invoke(items[position])
                }
                // A tap on the row flips the switch, which fires the listener above, so both kinds
                // of tap take the same update path.
                holder.itemView.setOnClickListener {
                    holder.binding.toggle.isChecked = !holder.binding.toggle.isChecked
                }
            }

            // リンク表示用
            holder is LinkViewHolder && item is SettingItem.LinkItem -> {
                holder.binding.icon.setImageResource(item.icon)
                holder.binding.title.text = context.getString(item.title)
                holder.itemView.setOnClickListener { onItemClick.invoke(item) }
            }

            // This body is used as the text directly rather than as a string resource, and this
            // row type gets no click listener.
            holder is InfoViewHolder && item is SettingItem.InfoItem -> {
                holder.binding.icon.setImageResource(item.icon)
                holder.binding.title.text = context.getString(item.title)
                holder.binding.body.text = item.body
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)

        // ViewBindingのインスタンスを生成し、適するViewHolderを返す
        return when (viewType) {
            ItemType.SECTION_TITLE.value -> {
                // attachToRoot is false because the RecyclerView adds the row view to its parent
                // itself.
                val binding = SettingItemSectionTitleBinding.inflate(inflater, parent, false)
                SectionTitleViewHolder(binding)
            }

            ItemType.TOGGLE.value -> {
                val binding = SettingItemToggleBinding.inflate(inflater, parent, false)
                ToggleViewHolder(binding)
            }

            ItemType.LINK.value -> {
                val binding = SettingItemLinkBinding.inflate(inflater, parent, false)
                LinkViewHolder(binding)
            }

            else -> {
                // Any value other than 0, 1 or 2, including INFO, gets the info layout.
                val binding = SettingItemInfoBinding.inflate(inflater, parent, false)
                InfoViewHolder(binding)
            }
        }
    }

    class SectionTitleViewHolder(val binding: SettingItemSectionTitleBinding) : RecyclerView.ViewHolder(binding.root)

    class ToggleViewHolder(val binding: SettingItemToggleBinding) : RecyclerView.ViewHolder(binding.root)

    class LinkViewHolder(val binding: SettingItemLinkBinding) : RecyclerView.ViewHolder(binding.root)

    class InfoViewHolder(val binding: SettingItemInfoBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * These values must stay distinct, because getItemViewType and onCreateViewHolder use them to
     * agree on the layout for each row.
     */
    enum class ItemType(val value: Int) {
        SECTION_TITLE(0),
        TOGGLE(1),
        LINK(2),
        INFO(3)
    }
}
