/*
 * Routes AWT mouse and key events of a view port into jobs queued on Dispatcher.kernel. A press
 * picks the active mode (pending mode first, then middle button, popup, otherwise primary),
 * updates pointer to layout coordinates and queues a press job; drags, releases and clicks reuse
 * that mode, and each mouse job except moves is followed by the dispatcher itself. The shared
 * flags pressed, clickCandidate and modeActive tie the press, drag and release calls together, and
 * a modal mode keeps being reused across presses until it stops being modal. One listener exists
 * per Dispatcher, cached in a static table.
 */
package de.telnetec.ports;

import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Preferences;
import de.telnetec.kernel.OneShotJob;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.toolkit.Platform;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

public class GenericListener implements InputHandler {

    /**
     * Used only at debug level, to log key events.
     */
    static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger("de.telnetec.ports.GenericListener");
    
    /**
     * Supplies the primary, middle and popup modes and is queued after each mouse job.
     */
    private Dispatcher dispatcher;
    
    /** The current pointer position in layout coordinates. */
    protected Vec pointer = new Vec();
   
    /**
     * Pixel position of the last press, used to measure how far the pointer moved before release.
     */
    private int pressX, pressY;
    /**
     * Blocks a second press until release, and makes drags and releases without a press do
     * nothing.
     */
    private boolean pressed = false;
    private Mode activeMode;
    /**
     * While true, mousePressed keeps activeMode instead of choosing a new one; it is set from
     * isModal and renewed from remainsModal on release and move.
     */
    private boolean modeActive; 

    /**
     * Consumed by the next press that chooses a mode, then cleared.
     */
    private Mode pendingMode;
    

    /**
     * Keyed by Dispatcher, so each dispatcher gets exactly one listener.
     */
    private static Hashtable listeners = new Hashtable(3);

    /**
     * If this is true a mouse release also dispatches a click.
     */
    private boolean clickCandidate;
   
    /**
     * The listener is created on the first request and cached; the cinderella.capture preference
     * is read only then and selects a MouseLogger instead.
     */
    public static GenericListener getInstance(Dispatcher d) {
        if (listeners.get(d) == null) {
            if (Preferences.getBoolean("cinderella.capture")) {
                listeners.put(d, new MouseLogger(d));
            } 
            else {
                listeners.put(d, new GenericListener(d));
            }
        }       
        return (GenericListener)listeners.get(d);
    }
    
    protected GenericListener(Dispatcher d) {
        dispatcher=d;
    }
     
    
    /**
     * Sets a mode to be used for the next mouse press instead
     * of the default modes.
     * @param mode
     */
    public void setPendingMode(Mode mode) {
    	pendingMode = mode;
    }
    
   

    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Handle a mouse press. The mode is chosen from the pending mode
     * or the pressed buttons.
     * 
     * @param event MouseEvent
     */
    public void mousePressed(MouseEvent event) {

        try {
        	
        	if(pressed) {
        		return;
        	}
        	
            if(event.getY()<0) {
            	return;
            }
        	
            ((Component) event.getSource()).requestFocus();

            // Set before the lock check, which clears it again if the press is refused.
            pressed = true;

            // The checks run in order, so with both masks set the middle-button mode wins over the
            // popup mode.
            int modifierMask = event.getModifiers();

            if (!modeActive) {
            	
                if(pendingMode != null) {
                	// An explicit mode for this event.
                	activeMode = pendingMode;
                	pendingMode = null;
                } 
                else if ((modifierMask & Platform.middleButtonMask) != 0) {                
                    // Apply middle button mode.
                    activeMode = (Mode) dispatcher.middleMode.getCurrent();
                }
                else if ((modifierMask & Platform.popupMask) != 0) {
                
                    // Apply popup mode.
                    activeMode = (Mode) dispatcher.popupMode.getCurrent();
                } 

                else {                             
                    activeMode = (Mode) dispatcher.primaryMode.getCurrent();
                }
                modeActive = activeMode.isModal();
            }

            ViewPort vp = ((ViewPort) event.getSource());
            
            // A locked view only accepts modes that allow snapping; clearing pressed makes the
            // matching release and drags do nothing.
            if(vp.isLocked() && !activeMode.allowsSnap()) {
                pressed = false;
                 return;
                }

           // The pointer must be current before dispatch because the queued job is built from it.
           vp.layoutManager.updatePoint(event.getPoint(), pointer);

            pressX = event.getX();
            pressY = event.getY();

            clickCandidate = true;

            dispatchPress(activeMode, event, vp);

        }
        catch (Exception exept) {
            MessageDialog.showException(exept, false, dispatcher);
        }
    }
    
    
    protected void dispatchPress(Mode mode, MouseEvent event, ViewPort vp) {
        // The mode job is queued first and the dispatcher after it, so the dispatcher runs once
        // the event job is done.
        Dispatcher.kernel.add(PooledMode.create(mode, event, pointer, vp));
        Dispatcher.kernel.add(dispatcher);        
    }
    
    protected void dispatchRelease(Mode mode, MouseEvent event, ViewPort vp) {
        Dispatcher.kernel.add(PooledPortDrag.obtain(mode,  event,  pointer,  vp));
        Dispatcher.kernel.add(dispatcher);        
    }
    
    protected void dispatchClick(Mode mode, MouseEvent event, ViewPort vp) {
        Dispatcher.kernel.add(PooledMouseMode.obtain(mode, event, pointer, vp));
        Dispatcher.kernel.add(dispatcher);        
    }
    
    protected void dispatchDrag(Mode mode, MouseEvent event, ViewPort vp) {
        Dispatcher.kernel.add(PointDragMode.create(mode, event, pointer, vp));
        Dispatcher.kernel.add(dispatcher);        
    }   
    
    protected void dispatchMove(Mode mode, MouseEvent event, ViewPort vp) {
        // Moves queue only the mode job, without the dispatcher.
        Dispatcher.kernel.add(MoveMode.create(mode, event, pointer, vp));
    }
   
    protected void dispatchKeyTyped(Mode mode, KeyEvent event) {
        Dispatcher.kernel.add(KeyEventHandler.create(mode, event));
    }

    protected void dispatchKeyPressed(Mode mode, KeyEvent event) {
         Dispatcher.kernel.add(KeyPortMode.create(mode, event));
    }
    
    protected void dispatchKeyReleased(Mode mode, KeyEvent event) {
         Dispatcher.kernel.add(KeyReleaseMode.create(mode, event));
    }    
    


    public void mouseReleased(MouseEvent event) {

        try {
            if (!pressed)
                return;
            // Cleared first so a repeated release is ignored.
            pressed = false;
           
            ViewPort vp = ((ViewPort) event.getSource());
            vp.layoutManager.updatePoint(event.getPoint(), pointer);

            // A release is always dispatched; a click is dispatched in addition when the pointer
            // stayed close.
            dispatchRelease( activeMode, event, vp);

            
            // dispatch click
            if (clickCandidate) {
                int dx = pressX - event.getX();
                int dy = pressY - event.getY();

                // Squared distance must be below 10: a move of 3,0 gives 9 and still clicks, 3,1
                // gives 10 and does not.
                if (dx * dx + dy * dy < 10) {

                    dispatchClick(activeMode, event, (ViewPort)event.getSource());
                }
            }
            
            if (modeActive) {
            	// A modal mode stays active only while it reports remainsModal.
            	modeActive = activeMode.remainsModal();
            }
        }
        catch (Exception exept) {
            MessageDialog.showException(exept, false, dispatcher);
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent event) {

        try {
            if (!pressed)
                return;

            ViewPort vp = ((ViewPort) event.getSource());
            vp.layoutManager.updatePoint(event.getPoint(), pointer);

            if (clickCandidate) {
                int deltaX = pressX - event.getX();
                int deltaY = pressY - event.getY();
                // Squared distance above 20 cancels the click: 4,3 gives 25 and cancels, 4,2 gives
                // 20 and keeps it.
                if (deltaX * deltaX + deltaY * deltaY > 20)
                    clickCandidate = false;
            }

            dispatchDrag(activeMode, event, vp);
        }
        catch (Exception exept) {
            MessageDialog.showException(exept, false, dispatcher);
        }
    }

    public void mouseMoved(MouseEvent event) {
        
        try {
            ViewPort vp = ((ViewPort) event.getSource());
            vp.layoutManager.updatePoint(event.getPoint(), pointer);
        	// Moves go to the modal mode while one is active, otherwise to the current primary
        	// mode.
        	if(modeActive) {
                dispatchMove(activeMode, event, vp);
                modeActive = activeMode.remainsModal();
            }
            else {
            	dispatchMove(	(Mode)dispatcher.primaryMode.getCurrent(), event, vp);
            }
        }
        catch (Exception exept) {
            MessageDialog.showException(exept, false, dispatcher);
        }
    }
    
    public void keyTyped(KeyEvent event) {
        try {
           	
           if(log.isDebugEnabled()) log.debug(event);
            
            if (event.getKeyCode() == KeyEvent.VK_SPACE)
                Preferences.getProperty("cinderella.menuname");
        }
        catch (Exception exept) {
            MessageDialog.showException(exept, false, dispatcher);
        }
        
        // Outside the try, so the key is dispatched even after an exception was shown.
        dispatchKeyTyped((Mode)dispatcher.primaryMode.current, event);
       
    }
    
    public void keyPressed(KeyEvent event) {
    	
    	if(log.isDebugEnabled()) log.debug(event);
    	
    	dispatchKeyReleased((Mode)dispatcher.primaryMode.current, event);
    }
    
    public void keyReleased(KeyEvent event) {
        try {

            // Escape queues a job that deactivates and reactivates the current primary mode when
            // the kernel runs it.
            if(event.getKeyCode() == KeyEvent.VK_ESCAPE ) {
               // restart the current mode
               OneShotJob oshj = new OneShotJob() {
						public void execute() {
							// The inner class reaches the enclosing listener's dispatcher through
							// the static accessor.
							Dispatcher dispatcher = GenericListener.getDispatcher(GenericListener.this);
		                    ((Mode)dispatcher.primaryMode.current).deactivate();
		                    ((Mode)dispatcher.primaryMode.current).activate();
						}
               	};
               Dispatcher.kernel.add(oshj);
            }

        }
        catch (Exception exept) {
            MessageDialog.showException(exept, false, dispatcher);
        }
        
        // Outside the try, so the key is dispatched even when the Escape handling failed.
        dispatchKeyPressed((Mode)dispatcher.primaryMode.current, event);

    }
    
    static Dispatcher getDispatcher(GenericListener listener) {
		return listener.dispatcher;
	}
}
