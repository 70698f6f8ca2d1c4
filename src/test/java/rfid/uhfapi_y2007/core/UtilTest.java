package rfid.uhfapi_y2007.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilTest {
    @Test
    public void hexStringHasUpperCaseDigitsSeparatedBySpaces() {
        assertEquals("A0 04 01 FF", Util.ConvertByteArrayToHexString(new byte[]{(byte) 0xA0, 0x04, 0x01, (byte) 0xFF}));
        assertEquals("", Util.ConvertByteArrayToHexString(new byte[0]));
    }
}
