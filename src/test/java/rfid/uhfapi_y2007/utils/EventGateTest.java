package rfid.uhfapi_y2007.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventGateTest {
    private final List<String> calls = new ArrayList<String>();

    public void publicListener(String value) { calls.add("public " + value); }

    private void privateListener(String value) { calls.add("private " + value); }

    public void throwingListener(String value) { throw new IllegalStateException(value); }

    @Test
    public void listenersAreCalledInOrderAddedAndAThrowStopsTheRest() throws Exception {
        EventHandler handler = new EventHandler();
        handler.addEvent(new Event(this, "privateListener"));
        handler.addEvent(new Event(this, "publicListener"));
        handler.notifyX("a");
        assertEquals("[private a, public a]", calls.toString());

        calls.clear();
        handler = new EventHandler();
        handler.addEvent(new Event(this, "throwingListener"));
        handler.addEvent(new Event(this, "publicListener"));
        try {
            handler.notifyX("b");
            fail("the listener's exception should reach the caller");
        } catch (Exception expected) {
        }
        assertTrue(calls.isEmpty());
    }

    @Test
    public void gateTimesOutAndResetsAfterASignal() throws Exception {
        Gate gate = new Gate(false);
        assertFalse(gate.await(50));
        gate.signal();
        assertTrue(gate.await(50));
        assertFalse(gate.await(50));
    }
}
