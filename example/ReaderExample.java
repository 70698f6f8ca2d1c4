import rfid.uhfapi_y2007.communication.COM;
import rfid.uhfapi_y2007.core.Util;
import rfid.uhfapi_y2007.utils.Event;

/**
 * Opens the port given first, sends each further argument, written in hex, as one frame and
 * prints what comes back. After the build:
 * java -cp target/classes example/ReaderExample.java COM3,115200 A00401 A0038900
 */
public class ReaderExample {

    // Event finds public methods through reflection.
    public void onBuffReceived(byte[] buff) {
        System.out.println("RX " + Util.ConvertByteArrayToHexString(buff));
    }

    public void onApiErr(String readerName, String errCode, String errMsg) {
        System.out.println("Error " + errCode + " from reader '" + readerName + "': " + errMsg);
    }

    public static void main(String[] args) throws InterruptedException {
        ReaderExample listener = new ReaderExample();
        Util.OnApiErr.addEvent(new Event(listener, "onApiErr"));
        COM reader = new COM();
        reader.OnBuffReceived.addEvent(new Event(listener, "onBuffReceived"));

        if (!reader.Open(args[0])) {
            System.out.println("Could not open " + args[0]);
            System.exit(1);
        }
        for (int i = 1; i < args.length; i++) {
            byte[] frame = new byte[args[i].length() / 2];
            for (int j = 0; j < frame.length; j++) {
                frame[j] = (byte) Integer.parseInt(args[i].substring(2 * j, 2 * j + 2), 16);
            }
            System.out.println("TX " + Util.ConvertByteArrayToHexString(frame) + ", Send returned " + reader.Send(frame));
            // A moment for the answer to come back.
            Thread.sleep(300);
        }
        reader.Close();
    }
}
