/*
 * Appends timestamped lines to Debug.log under a fixed storage folder, filtered by the LogLevel
 * string, which the static block replaces with the ConfigFile value when DeviceCfg.xml exists
 * there. Each level method checks the threshold, then writeLog rotates the file if needed and
 * appends one line; failures are printed, not thrown.
 */
package rfid.uhfapi_y2007.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rfid.uhfapi_y2007.core.ConfigFile;

public class SLog {
    /**
     * Compared case-insensitively in the order DEBUG, INFO, WARN, ERROR, FATAL; for example "warn"
     * lets Warn, Error and Fatal write, and a value outside these names silences all five.
     */
    public static String LogLevel = "INFO";
    private static String fPath = "/storage/emulated/0/Download/";
    private static SimpleDateFormat logFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private static File fileLog = new File(fPath, "Debug.log");

    public static void Debug(String logInfo) {
        if (LogLevel.toUpperCase().equals("DEBUG")) {
            writeLog(logInfo, "DEBUG");
        }
    }

    public static void Info(String logInfo) {
        if (LogLevel.toUpperCase().equals("DEBUG") ||
                LogLevel.toUpperCase().equals("INFO")) {
            writeLog(logInfo, "INFO");
        }
    }

    public static void Warn(String logInfo) {
        if (LogLevel.toUpperCase().equals("DEBUG") ||
                LogLevel.toUpperCase().equals("INFO") ||
                LogLevel.toUpperCase().equals("WARN")) {
            writeLog(logInfo, "WARN");
        }
    }

    public static void Error(String logInfo) {
        if (LogLevel.toUpperCase().equals("DEBUG") ||
                LogLevel.toUpperCase().equals("INFO") ||
                LogLevel.toUpperCase().equals("WARN") ||
                LogLevel.toUpperCase().equals("ERROR")) {
            writeLog(logInfo, "ERROR");
        }
    }

    public static void Fatal(String logInfo) {
        if (LogLevel.toUpperCase().equals("DEBUG") ||
                LogLevel.toUpperCase().equals("INFO") ||
                LogLevel.toUpperCase().equals("WARN") ||
                LogLevel.toUpperCase().equals("ERROR") ||
                LogLevel.toUpperCase().equals("FATAL")) {
            writeLog(logInfo, "FATAL");
        }
    }

    /**
     * Synchronized so the shared SimpleDateFormat and the rotate-then-append steps are never run
     * by two threads at once; each line is the timestamp, [LEVEL] - message, then CRLF.
     */
    private static synchronized void writeLog(String logInfo, String level) {
        try {
            Date date = new Date();
            createLogFile();
            try (FileOutputStream outputStream = new FileOutputStream(fileLog, true)) {
                outputStream.write((logFormat.format(date) + "[" + level + "] - " + logInfo + "\r\n").getBytes());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void createLogFile() throws IOException {
        // Past 2 MiB (2,097,152 bytes) the log is renamed to Debug.bak, replacing any older
        // backup, and an empty Debug.log is started.
        if (fileLog.exists() && fileLog.length() > 2 * 1024 * 1024) {
            File file = new File(fPath + "Debug.bak");
            if (file.exists()) {
                file.delete();
            }
            fileLog.renameTo(file);
            fileLog.createNewFile();
        } else if (!fileLog.exists()) {
            try { fileLog.createNewFile();
            } catch (IOException e) { e.printStackTrace();
            }
        }
    }

    static {
        // Runs after the field initializers above, so fPath is already set.
        File config = new File(fPath, "DeviceCfg.xml");
        if (config.exists()) {
            LogLevel = new ConfigFile().getLogLevel();
        }
    }
}
