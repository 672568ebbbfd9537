package de.telnetec.toolkit;

import de.telnetec.controls.Preferences;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Hashtable;

/**
 * Listener that asks the source PersistentWindow for its title and saves its
 * position/size under that title in the preferences.
 */
public class DialogBoundsSaver implements ComponentListener {

	private final static org.apache.log4j.Logger LOG = org.apache.log4j.Logger
		.getLogger("de.telnetec.toolkit.DialogBoundsSaver");

	private static Hashtable boundsCache;
	private static DialogBoundsSaver INSTANCE;

	static {
		boundsCache = new Hashtable(5);
		INSTANCE = new DialogBoundsSaver();
	}

	public static DialogBoundsSaver getInstance() {
		return INSTANCE;
	}

	/* saves the component bounds using its window title as key */
	private void saveBounds(ComponentEvent e) {
		PersistentWindow dialog = null;
		try {
			dialog = (PersistentWindow) e.getSource();
		} catch (Exception ex) {
			LOG.error("programming error");
		}
		if (dialog != null) {
			String title = dialog.getTitle();
			if (title != null) {
				Preferences.setRectangle(title, dialog.getBounds());
			}
		}
	}

	/**
	 * Every resize and move event writes to the preferences. Show and hide events are ignored.
	 */
	public void componentResized(ComponentEvent arg0) {
		saveBounds(arg0);
	}

	public void componentMoved(ComponentEvent arg0) {
		saveBounds(arg0);
	}

	public void componentShown(ComponentEvent arg0) {
	}

	public void componentHidden(ComponentEvent arg0) {
	}

}
