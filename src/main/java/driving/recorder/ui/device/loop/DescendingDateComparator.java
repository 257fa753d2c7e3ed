/*
 * Orders FTP files newest first by comparing their timestamps in milliseconds; any element that is
 * not an FTPFile fails the cast.
 */
package driving.recorder.ui.device.loop;

import org.apache.commons.net.ftp.FTPFile;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class DescendingDateComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        return ComparisonsKt.compareValues(((FTPFile) t2).getTimestamp().getTime().getTime(), ((FTPFile) t).getTimestamp().getTime().getTime());
    }
}
