package rfid.uhfapi_y2007.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rfid.uhfapi_y2007.core.Util;
import rfid.uhfapi_y2007.utils.Event;

/** Runs on the loopback stand-in in stubs/: what is sent comes back. */
public class COMTest {
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final List<String> errCodes = new ArrayList<String>();
    private final Event errListener = new Event(this, "onApiErr");

    // ByteArrayOutputStream's methods are synchronized: the process thread writes, the test reads.
    public void onBuff(byte[] buff) { received.write(buff, 0, buff.length); }

    public void onApiErr(String readerName, String errCode, String errMsg) {
        errCodes.add(errCode);
    }

    @Before
    public void listen() { Util.OnApiErr.addEvent(errListener); }

    @After
    public void unlisten() { Util.OnApiErr.removeEvent(errListener); }

    private byte[] receivedBytes(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 3000;
        while (received.size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        return received.toByteArray();
    }

    @Test
    public void sentFramesComeBackThroughOnBuffReceived() throws Exception {
        COM reader = new COM();
        reader.OnBuffReceived.addEvent(new Event(this, "onBuff"));
        assertTrue(reader.Open("COM3,115200"));

        byte[] first = {(byte) 0xA0, 0x04, 0x01};
        byte[] second = {(byte) 0xA0, 0x03, (byte) 0x89, 0x00};
        assertEquals(3, reader.Send(first));
        assertEquals(4, reader.Send(second));
        assertArrayEquals(new byte[]{(byte) 0xA0, 0x04, 0x01, (byte) 0xA0, 0x03, (byte) 0x89, 0x00},
                receivedBytes(7));
        assertTrue(errCodes.isEmpty());

        reader.Close();
        assertEquals(0, reader.Send(first));
        assertEquals("[FF04]", errCodes.toString());
    }

    @Test
    public void errorPaths() {
        COM reader = new COM();
        assertTrue(reader.Open("COM3,115200"));
        assertEquals(0, reader.Send(null));
        reader.Close();
        assertEquals("[FF05]", errCodes.toString());

        assertFalse(new COM().Open("COM3,12345"));
        assertEquals("[FF05, FF01]", errCodes.toString());
    }
}
