package rfid.uhfapi_y2007.core;

import java.util.concurrent.LinkedBlockingQueue;

import rfid.uhfapi_y2007.utils.EventHandler;
import rfid.uhfapi_y2007.utils.SLog;

/**
 * A reader on some connection. Subclasses open it, send, and hand each chunk they receive to
 * setBuff; a process thread passes the chunks, in order, to the listeners of OnBuffReceived.
 */
public abstract class BaseReader implements Runnable {
    public String readerName = "";
    public EventHandler OnBuffReceived = new EventHandler();

    protected volatile boolean isConnected = false;
    // run() dispatches on threadName, so it is never null.
    protected String threadName = "";
    protected final Object lockThread = new Object();

    private final LinkedBlockingQueue<byte[]> buffQueue = new LinkedBlockingQueue<byte[]>();
    private Thread threadProcess = null;

    public abstract boolean Open(String host_port);

    public abstract void Close();

    public abstract int Send(byte[] data);

    /**
     * Queues a received chunk and starts the process thread the first time. It is a daemon, so it
     * never keeps the JVM alive.
     */
    protected void setBuff(byte[] buff) {
        buffQueue.add(buff);
        synchronized (lockThread) {
            if (threadProcess == null) {
                threadName = "threadProcess";
                threadProcess = new Thread(this);
                threadProcess.setDaemon(true);
                threadProcess.start();
            }
        }
    }

    /**
     * Hands each queued chunk to the OnBuffReceived listeners, whose method takes one byte[]. A
     * listener's exception is logged and the next chunk goes on.
     */
    protected void process() {
        while (true) {
            byte[] buff;
            try {
                buff = buffQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                OnBuffReceived.notifyX(buff);
            } catch (Exception e) {
                SLog.Error(readerName + ":OnBuffReceived " + e);
            }
        }
    }
}
