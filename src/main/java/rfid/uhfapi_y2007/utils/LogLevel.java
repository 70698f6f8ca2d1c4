/*
 * Names five severities; SLog filters by comparing level strings instead.
 */
package rfid.uhfapi_y2007.utils;

public enum LogLevel {
    Debug,
    Info,
    Error,
    Warn,
    Fatal
}
