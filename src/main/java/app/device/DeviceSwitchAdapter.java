package app.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.model.device.Device;
import com.gaib.driving.R;

import app.util.UserPrefs;

import java.util.ArrayList;

import kc.p_2;

import lc.k_2;

import rc.g_2;

import zb.r_2;

/**
 * 删除设备，切换设备页面适配器
 */
public final class DeviceSwitchAdapter extends RecyclerView.Adapter<DeviceSwitchAdapter.DeviceViewHolder> {

    /**
     * Held by reference, so changes made by the caller show up only after the caller notifies the
     * adapter.
     */
    private final ArrayList<Device> deviceList;
    /**
     * 列表项中 dialogImg 按钮的点击事件
     */
    public p_2<? super View, ? super Integer, r_2> onItemClick;
    /**
     * 控制切换设备事件
     */
    public p_2<? super View, ? super Integer, r_2> onItemChangeClick;
    private Context context;

    public DeviceSwitchAdapter(ArrayList<Device> deviceList) {
        super();
        k_2.e(deviceList, "deviceList");
        this.deviceList = deviceList;
    }


    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int i) {
        k_2.e(holder, "holder");
        Device currentItem = deviceList.get(i);
        k_2.d(currentItem, "deviceList[position]");
        Device device = currentItem;


        //处理展示逻辑、绑定数据
        holder.getDeviceName().setText(device.getDeviceName());
        // The label is shown only when the device belongs to the current user and the stored car
        // series check against this device's code passes; otherwise it is hidden.
        if (UserPrefs.Companion
                .obtain(context)
                .getUserId().equals(device.getUserId())) {
            if (g_2.k(UserPrefs.Companion
                    .obtain(context)
                    .getDeviceCarSeries(), device.getDeviceCode(), false, 2, null)) {
                // 0 is View.VISIBLE.
                holder.getDeviceText().setVisibility(0);
            } else {
                // 4 is View.INVISIBLE, which hides the label but keeps its space so rows keep the
                // same height.
                holder.getDeviceText().setVisibility(4);
            }
        } else {
            holder.getDeviceText().setVisibility(4);
        }

        // Listeners are set again on every bind and capture the position passed in, so a recycled
        // row always reports its current position.
        holder.itemView
                .findViewById(com.solrino.recorder.R.id.dialogImg)
                .setOnClickListener(it -> this.dispatchItemClick(this, i, it));
        holder.itemView
                .setOnClickListener(it -> dispatchItemChangeClick(this, i, it));
    }

    private static final void dispatchItemClick(DeviceSwitchAdapter this$0, int i, View it) {
        k_2.d(it, "it");
        this$0.getOnItemClick().h(it, i);
    }

    private static final void dispatchItemChangeClick(DeviceSwitchAdapter this$0, int i, View it) {
        k_2.d(it, "it");
        this$0.getOnItemChangeClick().h(it, i);
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        k_2.e(parent, "parent");
        // The context is only set here, and onBindViewHolder reads it to look up the user
        // preferences. This works because a holder is always created before it is bound.
        this.context = parent.getContext();

        // 创建一个新的视图
        View view = LayoutInflater.from(this.context).inflate(com.gaib.driving.R.layout.item_device_switch, parent, false);
        k_2.d(view, "view");
        return new DeviceViewHolder(view);
    }

    public final p_2<View, Integer, r_2> getOnItemClick() {
        // Both click listeners must be assigned before any row is clicked, because each click goes
        // through these getters.
        p_2<? super View, ? super Integer, r_2> function2 = this.onItemClick;
        if (function2 != null) {
            return (p_2<View, Integer, r_2>) function2;
        }
        k_2.q("onItemClick");
        return null;
    }

    public final void setOnItemClick(p_2<? super View, ? super Integer, r_2> function2) {
        k_2.e(function2, "<set-?>");
        this.onItemClick = function2;
    }

    public final p_2<View, Integer, r_2> getOnItemChangeClick() {
        p_2<? super View, ? super Integer, r_2> function2 = this.onItemChangeClick;
        if (function2 != null) {
            return (p_2<View, Integer, r_2>) function2;
        }
        k_2.q("onItemChangeClick");
        return null;
    }

    public final void setOnItemChangeClick(p_2<? super View, ? super Integer, r_2> function2) {
        k_2.e(function2, "<set-?>");
        this.onItemChangeClick = function2;
    }

    /**
     * 设备列表项的 ViewHolder
     */
    public final class DeviceViewHolder extends RecyclerView.ViewHolder {
        private final ImageView deviceImage;
        private final TextView deviceName;
        private final TextView deviceText;

        public DeviceViewHolder(View view) {
            super(view);
            k_2.e(view, "view");

            View findViewById = view.findViewById(R.id.deviceImg);
            k_2.d(findViewById, "view.findViewById(R.id.deviceImg)");
            this.deviceImage = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.deviceName);
            k_2.d(findViewById2, "view.findViewById(R.id.deviceName)");
            this.deviceName = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.deviceText);
            k_2.d(findViewById3, "view.findViewById(R.id.deviceText)");
            this.deviceText = (TextView) findViewById3;


        }

        public final TextView getDeviceName() {
            return deviceName;
        }

        public final TextView getDeviceText() {
            return deviceText;
        }
    }
}
