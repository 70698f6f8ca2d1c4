package rfid.uhfapi_y2007.core;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * DeviceCfg.xml in the handheld's Download folder, the folder SLog writes to.
 */
public class ConfigFile {
    private String logLevel = "INFO";

    /**
     * Keeps the level "INFO", SLog's default, when the file can't be read or holds no LogLevel.
     */
    public ConfigFile() {
        try {
            File file = new File("/storage/emulated/0/Download/", "DeviceCfg.xml");
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getElementsByTagName("LogLevel");
            if (nodes.getLength() > 0) {
                logLevel = nodes.item(0).getTextContent().trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLogLevel() { return logLevel; }
}
