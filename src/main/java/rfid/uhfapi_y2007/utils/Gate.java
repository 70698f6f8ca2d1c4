/*
 * An auto-reset signal: one waiter passes per signal, and passing clears it.
 */
package rfid.uhfapi_y2007.utils;

public class Gate {
    private final Object lock = new Object();
    private volatile boolean signaled = false;

    public Gate(boolean state) { signaled = state; }

    public boolean await(long timeout) throws InterruptedException {
        synchronized (lock) {
            boolean success = true;
            long startTime = System.currentTimeMillis();
            while (!signaled) {
                // Waits only the time left, at least 1 ms, since wait(0) would block with no
                // limit; with timeout 0 and no signal, it waits 1 ms and returns false.
                lock.wait(Math.max(1, timeout - (System.currentTimeMillis() - startTime)));
                success = true;
                if (System.currentTimeMillis() - startTime >= timeout) {
                    success = false;
                    break;
                }
            }
            signaled = false;
            return success;
        }
    }

    public void signal() {
        synchronized (lock) {
            signaled = true;
            lock.notify();
        }
    }
}
