/*
 * Shows one tile per Module in the given list, with its image resource and its imageName text, and
 * forwards taps to one optional listener. The adapter keeps the caller's list object itself, so
 * the count and bindings always read the list's current contents.
 */
package device.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.model.device.Module
import com.gaib.driving.R

/**
 * The dashboard's function tiles (icon and name).
 */
class ModuleAdapter(private val modules: ArrayList<Module>) : RecyclerView.Adapter<ModuleAdapter.ViewHolder>() {

    /**
     * Stays null until setOnItemClickListener is called, and taps before that do nothing.
     */
    private var onItemClickListener: ((View, Int) -> Unit)? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The not-null assertions make a layout without these ids fail when the holder is created,
         * not later at bind time.
         */
        val image: ImageView = view.findViewById(R.id.image)!!
        val title: TextView = view.findViewById(R.id.title)!!
    }

    fun setOnItemClickListener(listener: (View, Int) -> Unit) {
        onItemClickListener = listener
    }

    override fun getItemCount() = modules.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_module, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val module = modules[position]
        holder.image.setImageResource(module.imageId)
        holder.title.text = module.imageName
        // The position is read when the tap happens, not when the row is bound, so it follows
        // moves made after binding; it can be RecyclerView.NO_POSITION while the row is being
        // removed.
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(it, holder.adapterPosition) }
    }
}
