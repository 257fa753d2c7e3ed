/*
 * Orders FTP files newest first: compare reads each file's timestamp in milliseconds and compares
 * the second argument's value against the first, which reverses the natural order.
 */
package driving.recorder.ui.device.loop;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

import org.apache.commons.net.ftp.FTPFile;

/**
 * 功能描述：按照日期倒序
 */
public final class DateDescComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        long v1 = ((FTPFile) second).getTimestamp().getTime().getTime();
        long v2 = ((FTPFile) first).getTimestamp().getTime().getTime();
        return ComparisonsKt.compareValues(v1, v2);
    }

}
