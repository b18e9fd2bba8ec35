package fenbevan.free.vpn.proxy.vpnunion.util.common;

import fenbevan.free.vpn.proxy.vpnunion.NEJumperApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the line file that FLHttpDownload unzipped into the "line" folder of the app's files.
 */
public class LineUtils {
    public static final String LINE_FOLDER = "line";
    public static final String LINE_FILE = "line.json";

    /** The text of the line file, or "" when it is not there. */
    public static String getXianlu() {
        // The path is built on each call as files/line/line.json, so a fresh unzip is read the
        // next time.
        File file = new File(new File(NEJumperApplication.appContext.getFilesDir(), LINE_FOLDER), LINE_FILE);
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable file gives "", which callers cannot tell apart from an empty
            // file.
            return "";
        }
    }
}
