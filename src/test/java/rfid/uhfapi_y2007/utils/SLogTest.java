package rfid.uhfapi_y2007.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import rfid.uhfapi_y2007.core.ConfigFile;

/** SLog and ConfigFile use the handheld's Download folder; it is created when missing. */
public class SLogTest {
    private static final File DIR = new File("/storage/emulated/0/Download/");
    private static final File LOG = new File(DIR, "Debug.log");
    private static final File BAK = new File(DIR, "Debug.bak");
    private static final File CONFIG = new File(DIR, "DeviceCfg.xml");
    private static final String LINE = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\[WARN\\] - ";
    private static File created;

    @BeforeClass
    public static void createFolder() {
        for (File dir = DIR; !dir.exists(); dir = dir.getParentFile()) {
            created = dir;
        }
        DIR.mkdirs();
    }

    @AfterClass
    public static void removeWhatWasWritten() {
        for (File file : Arrays.asList(CONFIG, BAK, LOG)) {
            file.delete();
        }
        for (File dir = DIR; created != null; dir = dir.getParentFile()) {
            dir.delete();
            if (dir.equals(created)) break;
        }
        SLog.LogLevel = "INFO";
    }

    private static String configLevel(String xml) throws IOException {
        Files.write(CONFIG.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        try {
            return new ConfigFile().getLogLevel();
        } finally {
            CONFIG.delete();
        }
    }

    private static String logFrom(long offset) throws IOException {
        byte[] all = Files.readAllBytes(LOG.toPath());
        return new String(all, (int) offset, all.length - (int) offset, StandardCharsets.UTF_8);
    }

    @Test
    public void configFileGivesTheLogLevelOrInfo() throws IOException {
        assertEquals("DEBUG", configLevel("<DeviceCfg><LogLevel>DEBUG</LogLevel></DeviceCfg>"));
        assertEquals("INFO", configLevel("<DeviceCfg><Other>DEBUG</Other></DeviceCfg>"));
    }

    @Test
    public void onlyLinesAtOrAboveTheLevelAreWritten() throws IOException {
        SLog.LogLevel = "WARN";
        long before = LOG.length();
        SLog.Info("info line");
        assertEquals(before, LOG.length());
        SLog.Warn("warn line");
        assertTrue(logFrom(before).matches(LINE + "warn line\r\n"));
    }

    @Test
    public void aLogOver2MiBMovesToTheBackup() throws IOException {
        SLog.LogLevel = "WARN";
        try (FileOutputStream out = new FileOutputStream(LOG)) {
            out.write(new byte[2 * 1024 * 1024 + 1]);
        }
        SLog.Warn("after rotation");
        assertEquals(2 * 1024 * 1024 + 1, BAK.length());
        assertTrue(logFrom(0).matches(LINE + "after rotation\r\n"));
    }
}
