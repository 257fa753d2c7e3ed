/*
 * Binds Device rows for a RecyclerView on top of BaseRecyclerAdapter. Each row shows the device's
 * name and code and a thumbnail loaded by Glide. A tap on the row or on the settings icon goes to
 * its own listener, together with the row's current adapter position.
 */
package device.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.model.device.Device
import com.android.mvvm.base.BaseRecyclerAdapter
import com.android.mvvm.base.OnItemClickListener
import com.bumptech.glide.Glide
import com.gaib.driving.R

/**
 * The dashboard's device list: a row tap goes to [onItemClickListener], the edit icon to
 * [onModifyClickListener].
 */
class DeviceAdapter(
    context: Context,
    data: ArrayList<Device>?,
    onItemClickListener: OnItemClickListener<Device>,
    private val onModifyClickListener: OnItemClickListener<Device>,
) : BaseRecyclerAdapter<Device, DeviceAdapter.ViewHolder>(context, data, onItemClickListener) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a layout that lacks any of these ids fail when the holder is created, not
         * later at bind time.
         */
        val deviceImg: ImageView = view.findViewById(R.id.deviceImg)!!
        val deviceName: TextView = view.findViewById(R.id.deviceName)!!
        val deviceCode: TextView = view.findViewById(R.id.sn)!!
        val settingImg: ImageView = view.findViewById(R.id.settingImg)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_device, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val device = data!![position]
        holder.deviceName.text = device.deviceName
        holder.deviceCode.text = device.deviceCode
        // A null image_thumb still goes to Glide, which then shows the error drawable;
        // icon_picture serves for both loading and failure.
        Glide.with(context).load(device.device_image?.image_thumb).placeholder(R.drawable.icon_picture)
            .error(R.drawable.icon_picture).into(holder.deviceImg)
        // adapterPosition is read at tap time, so the listener gets the row's current position
        // after items move, or NO_POSITION (-1) if the row was removed. The device is the one
        // captured at bind time.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(holder.adapterPosition, device) }
        holder.settingImg.setOnClickListener { onModifyClickListener.onItemClick(holder.adapterPosition, device) }
    }
}
