/*
 * Base class for user commands that can be triggered from toolbar buttons and menu items, both of
 * which register the action itself as their listener. actionPerformed turns a Swing event into
 * queued work. It finds the owning window, hands it to ResourceImage, takes the ViewPort when the
 * window is a PortFrame, and reads the shift modifier. It then wraps all of this in an ActionJob
 * together with the dispatcher inherited from CindyFunction, and adds that job to the shared job
 * queue before requesting a repaint. Subclasses supply doIt, which takes the same port and shift
 * flag.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CindyActionEvent;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.Intl;
import de.telnetec.controls.PortFrame;
import de.telnetec.kernel.ActionJob;
import de.telnetec.kernel.Job;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.CButton;
import de.telnetec.toolkit.FrameMenuItem;
import de.telnetec.toolkit.ObservableMode;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.Tools;
import de.telnetec.toolkit.UI;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public abstract class Action extends CindyFunction implements ActionListener {

	private static final Logger cat = Logger.getLogger(Action.class);

        /**
         * Final, so every subclass goes through the same path of capture event, queued job and
         * repaint.
         */
        public final void actionPerformed(ActionEvent e) {
		
		if (cat.isDebugEnabled()) {
			cat.debug("ACTION: " + Intl.getModeName(getKey()));
		}

		Window frame = Tools.owner(e);
		if (frame != null) { //TODO what if two frames ?
			ResourceImage.setFrame((Frame)frame);
		}

		ViewPort port = null;

		// port stays null for events from any window that is not a PortFrame, so doIt
		// implementations can receive null.
		if (frame instanceof PortFrame) {		
			port = ((PortFrame)frame).getPort();
		}
		boolean shiftdown = (e.getModifiers() & InputEvent.SHIFT_MASK) != 0;

		Job job = ActionJob.getJob(this, port, shiftdown, dispatcher);
		
		// The capture event is fired before the job is queued, and only while capturing is
		// switched on.
		if (CinderellaEvent.isCapturing()) {
			CinderellaEvent ce = new CindyActionEvent(dispatcher, this, shiftdown, port);
			cat.debug("ce = " + ce);
			Application.fireEvent(ce);
		}
                Dispatcher.jobs.addJob( job );
                dispatcher.repaint();
	}

        public abstract void doIt(ViewPort myPort, boolean shiftdown);

	public JComponent getToolbarRepresentation(boolean enabled) {
		String name = Intl.getModeName(getKey());
		String icon = Intl.getIcon(getKey());
		
		CButton item = UI.createButton(name, icon);
		// A disabled button is still built and returned, but with no listener, so clicking it does
		// nothing.
		if (enabled) {
			item.addActionListener(this);
		}

		String tooltip = Intl.getTooltip(getKey());
		if (tooltip != null) {
			item.setToolTipText(tooltip);
		}
		return (JComponent) item;
	}

	/**
	 * basename and key are ignored; the result depends only on the port.
	 */
	public JMenuItem getMenuItem(String basename, ObservableMode key, ViewPort myPort) {
		return getMenuItem(myPort);
	}

	public JMenuItem getMenuItem(ViewPort port) {
		String modename = Intl.getModeName(getKey());
		// The menu item is tied to the frame that owns the port.
		JMenuItem item = new FrameMenuItem(modename, (Frame)Tools.owner(port));
		item.addActionListener(this);
		installKeyboardShortcut(item);
		return item;
	}

}
