// Stand-in for the native FFmpeg command library (JNI): hands each command on to Debian's ffmpeg program
// and keeps the last command it is given so a run can read it back.
package driving.recorder.util.download;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class FFmpegCmd {
    private static volatile String[] lastCommand;

    public static String[] getLastCommand() {
        return lastCommand;
    }

    public static void execute(final String[] cmd, final FfmpegCallback callback) {
        lastCommand = cmd;
        new Thread(() -> {
            callback.onBegin();
            int retCode;
            String message = null;
            try {
                Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
                // ffmpeg asks before overwriting; a closed stdin answers no.
                process.getOutputStream().close();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    callback.onOutput(line);
                }
                retCode = process.waitFor();
            } catch (IOException | InterruptedException e) {
                retCode = -1;
                message = e.getMessage();
            }
            callback.onEnd(retCode, message);
        }).start();
    }
}
