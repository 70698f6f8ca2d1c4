/*
 * Serial-port transport for a reader. Open parses a "name,baud" string, powers the port's 5 V
 * line, waits 200 ms, takes the streams and starts a background thread. That thread polls the
 * input stream and passes each received chunk to the base reader through setBuff. Send writes
 * whole frames under a lock. Close clears isConnected so the read loop ends, waits up to 2 s for
 * that loop's gate signal, then closes the streams, cuts power and releases the port.
 */
package rfid.uhfapi_y2007.communication;

import cn.pda.serialport.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rfid.uhfapi_y2007.core.Util;
import rfid.uhfapi_y2007.core.BaseReader;
import rfid.uhfapi_y2007.utils.Gate;
import rfid.uhfapi_y2007.utils.LogLevel;
import rfid.uhfapi_y2007.utils.SLog;

public class COM extends BaseReader {

    private SerialPort mSerialPort = null;
    protected OutputStream mOutputStream;
    private InputStream mInputStream;

    private String portName = "COM3";
    /**
     * Port number used when the name has no "COM"; otherwise Open overwrites it with the digits
     * after "COM".
     */
    private int port = 13;
    private int baudRate = 115200;

    /**
     * Serialises Send so frames from different threads are not interleaved on the output stream.
     */
    private Object lockObj = new Object();

    private Thread threadRun = null;
    /**
     * Created by Close just before it waits; the read loop signals it in its finally block.
     */
    Gate closeEvent = null;
    /**
     * True only while startRead runs; Close waits on the gate only when it is true.
     */
    private volatile Boolean threadIsAlive = false;


    private void runClientThread() {
        // threadName is shared with run on the new thread, so it is set before start to route that
        // thread into startRead.
        synchronized (lockThread) {
            threadName = "threadRun";
            threadRun = new Thread(this);// 开辟线程
            threadRun.start();
        }
    }

    private void startRead() {
        threadIsAlive = true;
        try {
            while (isConnected) {
                if (threadRun.isInterrupted()) {
                    return;
                }

                if (mInputStream == null) {
                    return;
                }

                // available() can be 0, giving an empty buffer that read fills with 0 bytes, so
                // the loop polls without blocking.
                byte[] buff = new byte[mInputStream.available()];
                int size = mInputStream.read(buff);
                if (size > 0) {

                    // Only the bytes actually read are passed on, never the rest of the buffer.
                    byte[] btArray = new byte[size];
                    System.arraycopy(buff, 0, btArray, 0, size);
                    super.setBuff(btArray);

                    SLog.Debug("COM:RXD[" + Util.ConvertByteArrayToHexString(btArray) + "]");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Whatever ends the loop, the connection is marked down and a waiting Close is
            // released.
            try {
                if (mInputStream != null) mInputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            isConnected = false;
            if (closeEvent != null) {
                closeEvent.signal();
            }

            threadIsAlive = false;
        }
    }

    @Override
    public boolean Open(String host_port) {

        // "COM5,9600" gives portName "COM5" and baudRate 9600; a string without a comma keeps the
        // previous baud rate.
        String[] parts = host_port.split(",");

        if (parts.length >= 1) {
            this.portName = parts[0];
        }

        if (parts.length >= 2) {
            this.baudRate = Integer.parseInt(parts[1]);
        }
        // A port left open by an earlier Open is closed first, with its reader thread and power.
        if (mSerialPort != null) {
            Close();
        }
        try {

            if (portName.indexOf("COM") != -1) {
                // "COM5" yields port 5.
                port = Integer.parseInt(portName.substring(3));
                mSerialPort = new SerialPort(port, baudRate, 0);
            } else {
                mSerialPort = new SerialPort(port, baudRate, 0);
            }

            mSerialPort.power_5Von();
            Thread.sleep(200);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();

        } catch (IOException ex) {
            // The port is nulled so Open returns false; an interrupted sleep instead keeps the
            // port and continues.
            Util.logAndTriggerApiErr(super.readerName, "FF01", ex.toString(), LogLevel.Error);
            mSerialPort = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (mSerialPort == null) {
            return false;
        }

        // Must be true before the thread starts, or startRead's loop exits at once.
        this.isConnected = true;
        this.mOutputStream = mSerialPort.getOutputStream();
        this.mInputStream = mSerialPort.getInputStream();

        // Only one reader thread runs: Close, above or by the caller, ends the one before.
        if (threadRun == null) {
            runClientThread();// 启动线程
        }
        return true;

    }

    @Override
    public void Close() {
        this.isConnected = false;
        if (mSerialPort != null) {

            // A new gate per Close, so a signal from an earlier close cannot release this wait.
            this.closeEvent = new Gate(false);

            if (threadIsAlive) {

                try {
                    this.closeEvent.await(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


            // The interrupt makes the loop return on its next isInterrupted check if it is still
            // running after the timeout.
            if (threadRun != null) {
                threadRun.interrupt();
            }

            try {

                if (mInputStream != null) {
                    mInputStream.close();
                    mInputStream = null;
                }
                if (mOutputStream != null) {
                    mOutputStream.close();
                    mOutputStream = null;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Power goes off before the port number is closed; mSerialPort is nulled so Send
            // reports the port as missing.
            if (mSerialPort != null) {
                mSerialPort.power_5Voff();
                mSerialPort.close(port);
                mSerialPort = null;
            }

            // Clearing threadRun lets the next Open start a fresh reader thread.
            threadRun = null;
            closeEvent = null;
        }
    }

    @Override
    public void run() {

        // One Runnable serves both threads; the name set before start picks the loop.
        switch (super.threadName) {
            case "threadRun":
                startRead();
                break;
            case "threadProcess":
                process();
                break;
            default:
                break;
        }

    }


    @Override


    public int Send(byte[] data) {
        // Returns the number of bytes written, or 0 when there is no port, data is null, the
        // stream is gone or the write fails.
        if (mSerialPort == null) {
            isConnected = false;
            Util.logAndTriggerApiErr(super.readerName, "FF04", "", LogLevel.Warn);
            return 0;
        }

        int iRet = 0;
        if (data != null) {
            synchronized (lockObj) {
                try {
                    if (mOutputStream != null) {
                        mOutputStream.write(data);
                        mOutputStream.flush();
                        iRet = data.length;
                    }
                } catch (IOException e) {
                    Util.logAndTriggerApiErr(super.readerName, "FF01", e.getMessage(), LogLevel.Error);
                    iRet = 0;
                }
            }
        } else {
            Util.logAndTriggerApiErr(super.readerName, "FF05", "", LogLevel.Info);
            iRet = 0;
        }
        return iRet;

    }

}
