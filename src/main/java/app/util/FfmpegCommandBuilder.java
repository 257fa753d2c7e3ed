/*
 * Builds an ffmpeg argument array that copies the audio and video streams unchanged and applies
 * the aac_adtstoasc bitstream filter. The source path goes right after -i and the destination
 * becomes the last argument.
 */
package app.util;

import android.util.Log;

public class FfmpegCommandBuilder {
    // Inserts value at index and, if given, appends value2 at the end.
    private static String[] insertArgument(String[] command, int index, String value, String value2) {
        // With a null command or value, or an index below 2, the array comes back unchanged, so a
        // null source yields a command with no input or output.
        if (command == null || value == null || index < 2) {
            return command;
        }

        String[] result = (value2 != null) ? new String[command.length + 2] : new String[command.length + 1];

        System.arraycopy(command, 0, result, 0, index);
        result[index] = value;

        System.arraycopy(command, index, result, index + 1, command.length - index);

        if (value2 != null) {
            result[result.length - 1] = value2;
        }
        Log.d("devlog", "insert: ----------result-----:" + result);
        return result;
    }

    public static String[] buildCommand(String source, String dest) {
        String strCmd = "ffmpeg -i -acodec copy -vcodec copy -absf aac_adtstoasc";
        String[] cmds = strCmd.split(" ");
        // Splitting gives 8 tokens, and inserting at 2 gives a 10-element array: ffmpeg, -i,
        // source, -acodec, copy, -vcodec, copy, -absf, aac_adtstoasc, dest.
        String[] arr = insertArgument(cmds, 2, source, dest);

        return arr;
    }
}
