/*
 * Checks that a listener added through CindyApplet hears an event that Application fires, and
 * hears none after CindyApplet removes it.
 */
package de.telnetec;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CinderellaEventListener;
import de.telnetec.modes.ConstructDriver;
import de.telnetec.ports.Dispatcher;

/** Listeners that a page registers through the applet for the program's events. */
public class AppletListenerTest {

    @Test
    public void aRemovedListenerHearsNoMoreEvents() throws Exception {
        // The dispatcher of a new construction window is used only as the event's source.
        Dispatcher d = new ConstructDriver().window.getDispatcher();
        final CinderellaEvent event = new CinderellaEvent(d);
        final List<CinderellaEvent> heard = new ArrayList<CinderellaEvent>();
        CinderellaEventListener l = new CinderellaEventListener() {
            public void handleEvent(CinderellaEvent ce) {
                // Counting only this exact event object keeps any other event fired during the
                // test out of the count.
                if (ce == event)
                    heard.add(ce);
            }
        };
        try {
            CindyApplet.addListener(l);
            Application.fireEvent(event);
            assertEquals(1, heard.size());
            CindyApplet.removeListener(l);
            Application.fireEvent(event);
            // Still one, because the second firing must not reach the removed listener.
            assertEquals(1, heard.size());
        } finally {
            // Runs even when an assertion fails, so the listener cannot hear events in later
            // tests.
            Application.removeListener(l);
            Application.removeListener(l);
        }
    }
}
