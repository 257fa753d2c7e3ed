/*
 * Binds a list of Device records to rows of a RecyclerView and forwards row clicks to two
 * callbacks that the caller supplies. onCreateViewHolder inflates each row and also keeps the
 * parent's Context, which onBindViewHolder later uses to read the signed-in user and the current
 * car series from UserPrefs. For each position, binding fills in the name and shows the status
 * label only for the matching device, then attaches one listener to the row's dialogImg button and
 * another to the whole row. Both callbacks must be set through their setters before any row is
 * clicked, because the getters throw when a callback is unset.
 */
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

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import kotlin.Unit;

/**
 * 删除设备，切换设备页面适配器
 */
public final class DeviceSwitchAdapter extends RecyclerView.Adapter<DeviceSwitchAdapter.DeviceViewHolder> {

    /**
     * The caller's list itself is kept, so its size drives getItemCount and each adapter position
     * maps straight to an index in it.
     */
    private final ArrayList<Device> deviceList;
    /**
     * 列表项中 dialogImg 按钮的点击事件
     */
    public Function2<? super View, ? super Integer, Unit> onItemClick;
    /**
     * 控制切换设备事件
     */
    public Function2<? super View, ? super Integer, Unit> onItemChangeClick;
    /**
     * Set from the parent view on each onCreateViewHolder call and null until the first row is
     * created; onBindViewHolder needs it for its UserPrefs lookups.
     */
    private Context context;

    public DeviceSwitchAdapter(ArrayList<Device> deviceList) {
        super();
        // Kotlin's Intrinsics check throws at once on a null list rather than leaving a null to
        // fail later.
        Intrinsics.checkNotNullParameter(deviceList, "deviceList");
        this.deviceList = deviceList;
    }


    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Device device = deviceList.get(i);
        Intrinsics.checkNotNullExpressionValue(device, "deviceList[position]");


        //处理展示逻辑、绑定数据
        holder.getDeviceName().setText(device.getDeviceName());
        // The label is shown only when both tests pass: the device belongs to the stored user id,
        // and the stored car series equals the device code, compared case-sensitively. For
        // example, for user 7 with series A1, the label shows on user 7's device A1 but not on a1,
        // and not on another user's A1.
        if (UserPrefs.Companion
                .obtain(context)
                .getUserId().equals(device.getUserId())) {
            if (StringsKt.equals(UserPrefs.Companion
                    .obtain(context)
                    .getDeviceCarSeries(), device.getDeviceCode(), false)) {
                holder.getDeviceText().setVisibility(View.VISIBLE);
            } else {
                // View.INVISIBLE hides the label but keeps its space so rows keep the
                // same height.
                holder.getDeviceText().setVisibility(View.INVISIBLE);
            }
        } else {
            holder.getDeviceText().setVisibility(View.INVISIBLE);
        }

        // Position i is captured when the row is bound, so a click reports the position from that
        // bind. A tap on dialogImg goes to onItemClick, and a tap elsewhere on the row goes to
        // onItemChangeClick.
        holder.itemView
                .findViewById(com.solrino.recorder.R.id.dialogImg)
                .setOnClickListener(it -> this.dispatchItemClick(this, i, it));
        holder.itemView
                .setOnClickListener(it -> dispatchItemChangeClick(this, i, it));
    }

    /**
     * The dialogImg listener calls this. It fetches the callback through the getter, so an unset
     * callback throws at click time rather than at bind time.
     */
    private static final void dispatchItemClick(DeviceSwitchAdapter this$0, int i, View it) {
        Intrinsics.checkNotNullExpressionValue(it, "it");
        this$0.getOnItemClick().invoke(it, i);
    }

    private static final void dispatchItemChangeClick(DeviceSwitchAdapter this$0, int i, View it) {
        Intrinsics.checkNotNullExpressionValue(it, "it");
        this$0.getOnItemChangeClick().invoke(it, i);
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The parent's Context is saved before inflating, which is what gives onBindViewHolder a
        // context. Inflating with attachToRoot false leaves adding the row to the RecyclerView.
        this.context = parent.getContext();

        // 创建一个新的视图
        View view = LayoutInflater.from(this.context).inflate(com.gaib.driving.R.layout.item_device_switch, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new DeviceViewHolder(view);
    }

    /**
     * Returns the callback when it is set; otherwise throwUninitializedPropertyAccessException
     * throws an UninitializedPropertyAccessException naming the property.
     */
    public final Function2<View, Integer, Unit> getOnItemClick() {
        Function2<? super View, ? super Integer, Unit> function2 = this.onItemClick;
        if (function2 != null) {
            return (Function2<View, Integer, Unit>) function2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("onItemClick");
        return null;
    }

    /**
     * A null argument is rejected, so a callback set here cannot later be cleared through this
     * setter.
     */
    public final void setOnItemClick(Function2<? super View, ? super Integer, Unit> function2) {
        Intrinsics.checkNotNullParameter(function2, "<set-?>");
        this.onItemClick = function2;
    }

    public final Function2<View, Integer, Unit> getOnItemChangeClick() {
        Function2<? super View, ? super Integer, Unit> function2 = this.onItemChangeClick;
        if (function2 != null) {
            return (Function2<View, Integer, Unit>) function2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("onItemChangeClick");
        return null;
    }

    public final void setOnItemChangeClick(Function2<? super View, ? super Integer, Unit> function2) {
        Intrinsics.checkNotNullParameter(function2, "<set-?>");
        this.onItemChangeClick = function2;
    }

    /**
     * 设备列表项的 ViewHolder
     */
    public final class DeviceViewHolder extends RecyclerView.ViewHolder {
        private final ImageView deviceImage;
        private final TextView deviceName;
        private final TextView deviceText;

        /**
         * Looks up the three child views once per holder. If the layout lacks one, the check
         * throws with a message naming the missing id, instead of failing later during binding.
         */
        public DeviceViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");

            View findViewById = view.findViewById(R.id.deviceImg);
            Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.deviceImg)");
            this.deviceImage = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.deviceName);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.deviceName)");
            this.deviceName = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.deviceText);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.deviceText)");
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
