package de.telnetec.toolkit;

import de.telnetec.controls.Preferences;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class DialogBoundsSaver implements ComponentListener {

	private static final Logger cat = Logger.getLogger(DialogBoundsSaver.class);

	private static Hashtable myHash = new Hashtable(5);
	/**
	 * One shared listener for all windows. Windows are told apart by their getIdent key.
	 */
	private static DialogBoundsSaver dbs = new DialogBoundsSaver();

	/** 
	 *  returns the shared listener that saves a dialog's geometry when it moves or is resized
	 */
	public static DialogBoundsSaver getInstance() {
		return dbs;
	}

	/**
	 * Stores the window bounds under its getIdent key on every move and resize while it shows, so
	 * sizes set before it is shown are not saved. A source that is not an IdentifyableWindow is
	 * logged and skipped, and a null key saves nothing.
	 */
	private void saveBounds(ComponentEvent e) {
		IdentifyableWindow cd = null;

		try {
			cd = (IdentifyableWindow) e.getSource();
		} catch (Exception ex){ 
			// this should never happen; if it does, it's a programming error
			cat.error("programming error",ex);
		}
		if(cd != null) {
			String s = cd.getIdent();
			if (s != null && e.getComponent().isShowing()) {
				Preferences.setUserDefault(s, cd.getBounds());
			}
		}
	}

	public void componentResized(ComponentEvent e) {
		this.saveBounds(e);
	}

	public void componentMoved(ComponentEvent e) {
		this.saveBounds(e);
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}
}
