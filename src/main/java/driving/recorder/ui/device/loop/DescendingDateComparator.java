package driving.recorder.ui.device.loop;

import device.DeviceFile;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class DescendingDateComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        // The arguments are swapped (t2 before t), which sorts newest first, e.g. 200 ms sorts
        // before 100 ms.
        return ComparisonsKt.compareValues(((DeviceFile) t2).getDate().getTime().getTime(), ((DeviceFile) t).getDate().getTime().getTime());
    }
}
