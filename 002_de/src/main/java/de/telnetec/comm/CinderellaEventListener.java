package de.telnetec.comm;

import java.util.EventListener;

/**
 * Receives every CinderellaEvent that Application.fireEvent sends out.
 */
public interface CinderellaEventListener extends EventListener {
    public void handleEvent(CinderellaEvent ce);
}
