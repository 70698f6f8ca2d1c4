package rfid.uhfapi_y2007.core;

import rfid.uhfapi_y2007.utils.EventHandler;
import rfid.uhfapi_y2007.utils.LogLevel;
import rfid.uhfapi_y2007.utils.SLog;

public class Util {
    /**
     * Listeners of API errors; a listener method takes (readerName, errCode, errMsg).
     */
    public static EventHandler OnApiErr = new EventHandler();

    /**
     * Each byte as two upper-case hex digits, one space between bytes: "A0 04 01".
     */
    public static String ConvertByteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) sb.append(' ');
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Logs the error at the given level, then tells the OnApiErr listeners. A listener's exception
     * is logged, not thrown.
     */
    public static void logAndTriggerApiErr(String readerName, String errCode, String errMsg, LogLevel level) {
        String logInfo = readerName + ":ApiErr[" + errCode + "] " + errMsg;
        switch (level) {
            case Debug:
                SLog.Debug(logInfo);
                break;
            case Info:
                SLog.Info(logInfo);
                break;
            case Warn:
                SLog.Warn(logInfo);
                break;
            case Error:
                SLog.Error(logInfo);
                break;
            case Fatal:
                SLog.Fatal(logInfo);
                break;
        }
        try {
            OnApiErr.notifyX(readerName, errCode, errMsg);
        } catch (Exception e) {
            SLog.Error(readerName + ":OnApiErr " + e);
        }
    }
}
