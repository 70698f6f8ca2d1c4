/*
 * Keeps callbacks in insertion order and calls each with the same arguments; an exception from one
 * stops the rest from running.
 */
package rfid.uhfapi_y2007.utils;

import java.util.ArrayList;
import java.util.List;

public class EventHandler {
    private List<Event> events = new ArrayList<Event>();

    public void addEvent(Event event) { events.add(event); }

    public void removeEvent(Event event) { events.remove(event); }

    public void notifyX(Object... objects) throws Exception {
        for (Event event : events) {
            event.invoke(objects);
        }
    }
}
