/*
 * Plain row holder for AlarmAdapter that keeps only the item view; binding looks up child views by
 * id each time.
 */
package app.alarm;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class AlarmViewHolder extends RecyclerView.ViewHolder {

    public AlarmViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
    }
}
