/*
 * Shows a list of questions in two row kinds: locked rows use a plain layout, and unlocked rows
 * show a thumbnail. getItemViewType chooses the kind from each question's answer state.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row and attaches
 * the click callback for that kind. setItems replaces the list in one step.
 */
package info.velreto.machigaisagashi.ui.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import info.velreto.machigaisagashi.app.model.AnswerState
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.Glide
import ext.getDrawableId
import info.velreto.machigaisagashi.R
import info.velreto.machigaisagashi.app.model.Question

class ItemListAdapter(
    private val context: Context,
    private val onUnlockedItemClick: (Question) -> Unit,
    private val onLockedItemClick: (Question) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Empty until setItems is called. The adapter stores the passed list itself rather than a
     * copy.
     */
    private var items: List<Question> = listOf()

    /**
     * value is the int returned by getItemViewType and compared in onCreateViewHolder.
     */
    enum class RowType(val value: Int) {
        LOCKED(0), UNLOCKED(1)
    }

    class UnlockedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! throws when the holder is created if the unlocked layout has no thumbnail view.
         */
        val thumbnail: ImageView = itemView.findViewById<ImageView>(R.id.thumbnail)!!
    }

    class LockedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setItems(items: List<Question>) {
        this.items = items
        /**
         * Full refresh with no diffing, so every visible row is rebound.
         */
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Only the LOCKED state gives a locked row. Every other state shows as unlocked.
        return if (items[position].state == AnswerState.LOCKED) RowType.LOCKED.value else RowType.UNLOCKED.value
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is LockedViewHolder) {
            // The listener is reset on every bind, so a recycled view calls back with its current
            // question.
            holder.itemView.setOnClickListener { onLockedItemClick(item) }
        } else if (holder is UnlockedViewHolder) {
            // image1ResId is turned into a drawable id, then loaded center-cropped with a
            // cross-fade.
            val drawableId = context.getDrawableId(item.image1ResId)
            Glide.with(context)
                .load(drawableId)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.thumbnail)
            holder.itemView.setOnClickListener { onUnlockedItemClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than 0 inflates the unlocked layout.
        return if (viewType == RowType.LOCKED.value) {
            val view = LayoutInflater.from(context).inflate(R.layout.list_locked_row, parent, false)
            LockedViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.list_unlocked_row, parent, false)
            UnlockedViewHolder(view)
        }
    }
}
