/*
 * Replays a recorded capture file in a view port and lays play, pause, fast-forward and stop
 * buttons over the dispatcher's ports to steer the replay. doIt first reads the whole file into a
 * CaptureRunner, and only when that succeeds are the buttons added and the runner started on its
 * own thread. Each button's listener calls into the one shared runner, and stop also removes all
 * four buttons. ActionButtonControl wraps an image button as an overlay control that exposes no
 * inspectable attributes.
 */
package de.telnetec.actions;

import de.telnetec.comm.CaptureRunner;
import de.telnetec.controls.ControlFactory;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.OverlayControl;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortVector;
import de.telnetec.toolkit.CButton;
import de.telnetec.toolkit.CComponent;
import de.telnetec.toolkit.awtimpl.ImageButton;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.apache.log4j.Logger;

public class LoadCaptureFromFile extends Action {
    Logger cat = Logger.getLogger("de.telnetec.actions.LoadCaptureFromFile");

	public void doIt(ViewPort myPort, boolean shiftdown) {
	    File file = FileOps.showLoadDialog(".cap");
	    // Cancelling the file chooser yields null, and nothing is read.
	    if (file==null) return;
	    try {
	        // 1500 is also the value the play button passes to setMaxSleep.
	        CaptureRunner capture = new CaptureRunner(dispatcher,myPort,10, 1500);
	        BufferedReader reader = CaptureRunner.getReaderFor(file);
	        try {
	            capture.read(myPort, reader);
	        } finally {
	            // The reader is closed even when read throws; the exception then skips the button
	            // setup and is caught below.
	            if (reader != null) reader.close();
	        }
	        createOverlayControls(capture, dispatcher.ports);
	    } catch (FileNotFoundException e) {
	        // All four failures are only logged: the user sees no dialog, and no buttons appear.
	        cat.warn("couldn\'t open capture file");
	    } catch (IOException e) {
	        cat.error("error reading file", e);
	    } catch (IllegalArgumentException e) {
	        cat.error("error reading file", e);
	    } catch (NoSuchElementException e) {
	        cat.error("error reading file", e);
        }
	}

	/**
	 * Each factory makes a new ActionButtonControl on every getInstance call, and all of them are
	 * bound to the same runner. The factories are registered with the ports before the runner
	 * thread is started.
	 */
	public static void createOverlayControls(final CaptureRunner runner, final ViewPortVector ports) {
	    ControlFactory startControl = new ControlFactory() {
            public OverlayControl getInstance() {
                return new ActionButtonControl("play", "play.png", new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Play passes 1500 to setMaxSleep before resuming, which undoes the 100
                        // set by fast-forward.
                        runner.setMaxSleep(1500);
                        runner.cont();
                    }
                });
            }

            // All four buttons sit at y=5 in corner CORNER_LOWER_RIGHT, 32 pixels apart: stop at
            // 5, pause at 37, ff at 69 and play at 101.
            public Point getInitialPosition() {
                return new Point(101,5);
            }

            public int getCorner() {
                return CORNER_LOWER_RIGHT;
            }
        };

        ControlFactory pauseControl = new ControlFactory() {
            public OverlayControl getInstance() {
                return new ActionButtonControl("pause", "pause.png", new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Pause only halts the runner; the buttons stay in place.
                        runner.pause();
                    }
                });
            }

            public Point getInitialPosition() {
                return new Point(37,5);
            }

            public int getCorner() {
                return CORNER_LOWER_RIGHT;
            }
        };

        // This array holds the factories so the stop listener can remove them. It is filled only
        // after they are added, which is early enough because the listener reads it on a click.
        final ControlFactory[] ownControls = new ControlFactory[4];
        ControlFactory stopControl = new ControlFactory() {
            public OverlayControl getInstance() {
                return new ActionButtonControl("stop", "stop.png", new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Stop ends the replay where it is and removes the four buttons from all
                        // ports.
                        runner.stop();
                        // removeOverlayControl is given the same factory objects that were passed
                        // to addOverlayControl.
                        for (int i=0;i<ownControls.length;i++)
                            ports.removeOverlayControl(ownControls[i]);
                    }
                });
            }

            public Point getInitialPosition() {
                return new Point(5,5);
            }

            public int getCorner() {
                return CORNER_LOWER_RIGHT;
            }
        };

        ControlFactory fastforwardcontrol = new ControlFactory() {
            public OverlayControl getInstance() {
                // Unlike the other three buttons, ff passes no image, only its text.
                return new ActionButtonControl("ff", null, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Fast-forward passes 100 to setMaxSleep where play passes 1500, then
                        // resumes.
                        runner.setMaxSleep(100);
                        runner.cont();
                    }
                });
            }

            public Point getInitialPosition() {
                return new Point(69,5);
            }

            public int getCorner() {
                return CORNER_LOWER_RIGHT;
            }
        };

        ports.addOverlayControl(startControl);
        ports.addOverlayControl(pauseControl);
        ports.addOverlayControl(stopControl);
        ports.addOverlayControl(fastforwardcontrol);
        ownControls[0] = startControl;
        ownControls[1] = pauseControl;
        ownControls[2] = stopControl;
        ownControls[3] = fastforwardcontrol;
        // The runner starts last, after all four factories are registered and ownControls is
        // filled.
        new Thread(runner).start();
	}

	/**
	 * Adapts one image button as an overlay control. Clicks go to the given listener, mouse events
	 * go to the button itself, and the inspector finds nothing to show or set.
	 */
	static class ActionButtonControl implements OverlayControl {
	    private CButton comp;
	    private ActionListener actionListener;

        public Vector<Attribute> getInspectableAttributes() {
            return new Vector<Attribute>(0);
        }

        public void setAttribute(StringPGPair name, StringPGPair val) {
            Inspectable.Helper.setAttribute(this, name, val);
        }
        public void setAttribute(String name, String value) {
            Inspectable.Helper.setAttribute(this, name, value);
        }

        public void setAttribute(Attribute attribute, AttributeValue value)
                throws IllegalValueException, UnsupportedAttributeException {
            // The switch has no cases, so every attribute is rejected with
            // UnsupportedAttributeException.
            switch (attribute.getId()) {
            }
            throw new UnsupportedAttributeException(this, attribute, value);
        }

        public Object getAttribute(Attribute attribute, CindyFormatter formatter) throws UnsupportedAttributeException {
            // As with setting, reading any attribute throws.
            switch (attribute.getId()) {
            }
            throw new UnsupportedAttributeException(this, attribute, null);
        }

        public Inspectable[] getInspectableChildren() {
            return NO_INSPECTABLE_CHILDREN;
        }

        /**
         * Listeners are ignored because no attribute can change.
         */
        public void addAttributeChangeListener(
                AttributeChangeListener listener) { /* do nothing*/ }

        public void removeAttributeChangeListener(
                AttributeChangeListener listener) { /* do nothing*/ }

        public ActionButtonControl(String text, String image, ActionListener actionListener) {
            comp = new ImageButton(text, image);
            comp.addActionListener(actionListener);
            // The listener is kept so that cleanup can detach exactly this one.
            this.actionListener = actionListener;
        }

        public CComponent getComponent() {
	        return comp;
	    }

	    public MouseListener getMouseListener() {
	        // An ImageButton, image or text, is its own mouse listener.
	        return (MouseListener) comp;
	    }

	    /**
	     * This is the same cast as in getMouseListener; a button that is not a MouseMotionListener
	     * would throw ClassCastException here.
	     */
	    public MouseMotionListener getMouseMotionListener() {
	        return (MouseMotionListener) comp;
	    }

	    /**
	     * After cleanup the control holds no button, so getComponent and both listener getters
	     * return null.
	     */
	    public void cleanup() {
	        comp.removeActionListener(actionListener);
	        actionListener = null;
	        comp = null;
	    }
	}
}
