/*
 * Converts AWT mouse and key events on viewports into jobs on the shared `Dispatcher.jobs` queue,
 * each aimed at a `Mode`. There is one listener per `Dispatcher`, created through `getListener`
 * and dropped through `removeListenersFor`. A press picks the mode for the whole
 * press–drag–release gesture, unless a sticky mode from an earlier gesture is kept. A release that
 * moved only slightly also yields a click. Pressed keys are recorded by key code, so that release
 * events can be synthesized when construction focus changes.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.MessageDialog;
import de.telnetec.kernel.Job;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.toolkit.OS;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Reactions implemented here are communicated to the
 * current mode.
 */
public class GenericListener implements CindyMouseListener
{
  private static Logger cat = Logger.getLogger("de.telnetec.ports.GenericListener");
  protected Dispatcher dispatcher;
  protected Vec pos = new Vec(0, 0, 0);
  private int startX, startY;
  /**
   * Compared against squared pixel distances. A release counts as a click below 10 (about 3
   * pixels), and a drag cancels the click above 20 (about 4.5 pixels).
   */
  private static final int CLICK_SENSITIVITY = 10;
  /**
   * Guards the gesture: a second press while down is ignored, and release or drag without a press
   * is ignored.
   */
  private boolean mouseDown;
  private Mode mode;
  /**
   * While true, the gesture's mode is reused on the next press. `stillSticky` re-evaluates it
   * after each release and each move.
   */
  private boolean modeSticky;
  /**
   * Used for one press only and cleared when taken; it is not consulted while a sticky mode is
   * active.
   */
  private Mode injectedMode;
  /**
   * True from a press until the drag moves too far; only then can the release produce a click.
   */
  private boolean createClicked;
  private ResetKeysListener resetKeysListener;

  private static HashMap<Dispatcher, GenericListener> listeners = new HashMap<Dispatcher, GenericListener>();

  /**
   * Instances come from `getListener`, so each dispatcher has a single listener.
   */
  protected GenericListener(Dispatcher kernel)
  {
    dispatcher = kernel;
  }

  public void injectMode(Mode injectedMode)
  {
    this.injectedMode = injectedMode;
  }

  public void mouseClicked(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {
    try {

      // Presses above the component's top edge are ignored.
      if (mouseDown || e.getY() < 0) return;
      ((Component)e.getSource()).requestFocus();
      mouseDown = true;
      int modifiers = e.getModifiers();

      // Mode choice order: an injected mode first, then the button-2 mode, then the button-3 mode,
      // then the main mode.
      if (!modeSticky) {
        if (injectedMode != null) {
          mode = injectedMode;
          injectedMode = null;
        } else if ((modifiers & OS.BUTTON2_MASK) != 0)
          mode = (Mode) dispatcher.mode2.getValue();
        else if ((modifiers & OS.BUTTON3_MASK) != 0)
          mode = (Mode) dispatcher.mode3.getValue();
        else
          mode = (Mode) dispatcher.mode.getValue();

        modeSticky = mode.isSticky();
      }
      ViewPort port = (ViewPort)e.getSource();

      // A polar viewport rejects modes that disallow it; resetting `mouseDown` makes the matching
      // drag and release ignored too.
      if (port.isPolar() && !mode.allowsPolar()) {
        mouseDown = false;
        return;
      }

      port.toVecGrid(e.getPoint(), pos);
      startX = e.getX();
      startY = e.getY();
      createClicked = true;
      sendMousePressed(mode, e, port);

    } catch (Exception e1) {
      MessageDialog.reportException(e1, false, dispatcher);
    }
  }

  /**
   * The mouse senders pass the shared `pos` field to their jobs. Press, release, click and drag
   * also request a repaint; moves and keys do not.
   */
  protected void sendMousePressed(Mode mode, MouseEvent e, ViewPort port) {
    Dispatcher.jobs.addJob(
        MousePressedJob.getJob(mode, e, pos, port));
    dispatcher.repaint();
  }

  protected void sendMouseReleased(Mode mode, MouseEvent e, ViewPort port) {
    Dispatcher.jobs.addJob(
        MouseReleasedJob.getJob(mode, e, pos, port));
    dispatcher.repaint();
  }

  protected void sendMouseClicked(Mode mode, MouseEvent e, ViewPort port) {
    Dispatcher.jobs.addJob(
        MouseClickedJob.getJob(mode, e, pos, port));
    dispatcher.repaint();
  }

  protected void sendMouseDragged(Mode mode, MouseEvent e, ViewPort port) {
    Dispatcher.jobs.addJob(
        MouseDraggedJob.getJob(mode, e, pos, port));
    dispatcher.repaint();
  }

  protected void sendMouseMoved(Mode mode, MouseEvent e, ViewPort port) {
    Dispatcher.jobs.addJob(
        MouseMovedJob.getJob(mode, e, pos, port));
  }

  protected void sendKeyTyped(Mode mode, KeyEvent ke) {
    Dispatcher.jobs.addJob(
        KeyTypedJob.getJob(mode, ke));
  }

  protected void sendKeyReleased(Mode mode, KeyEvent ke) {
    Dispatcher.jobs.addJob(
        KeyReleasedJob.getJob(mode, ke));
  }

  protected void sendKeyPressed(Mode mode, KeyEvent ke) {
    Dispatcher.jobs.addJob(
        KeyPressedJob.getJob(mode, ke));
  }

  public void mouseReleased(MouseEvent e) {
    try {
      if (!mouseDown) return;
      mouseDown = false;
      ViewPort port = (ViewPort) e.getSource();
      port.toVecGrid(e.getPoint(), pos);
      // The release job is queued before any click job, so the mode sees release first.
      sendMouseReleased(mode, e, port);

      if (createClicked) {
        int deltaX = startX - e.getX(),
          deltaY = startY - e.getY();
        // For example, a release 2 pixels across and 2 down gives 8 < 10 and sends a click; one 3
        // across and 2 down gives 13 and does not.
        if (deltaX * deltaX + deltaY * deltaY < CLICK_SENSITIVITY)
          sendMouseClicked(mode, e, port);
      }
      if (modeSticky)
        modeSticky = mode.stillSticky();

    } catch (Exception e1) {
      MessageDialog.reportException(e1, false, dispatcher);
    }
  }

  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}

  public void mouseDragged(MouseEvent e) {
    try {
      if (!mouseDown) return;
      ViewPort port = (ViewPort)e.getSource();
      port.toVecGrid(e.getPoint(), pos);

      if (createClicked) {
        int deltaX = startX - e.getX(),
          deltaY = startY - e.getY();

        // For example, a drag of (4, 3) gives 25 > 20 and cancels the click for the rest of the
        // gesture; distances between 10 and 20 only block a click if the release still lands
        // there.
        if (deltaX * deltaX + deltaY * deltaY > 2 * CLICK_SENSITIVITY)
          createClicked = false;
      }
      sendMouseDragged(mode, e, port);
    } catch (Exception e1) {
      MessageDialog.reportException(e1, false, dispatcher);
    }
  }

  /**
   * Moves are sent even with no button down. They go to the sticky mode if one is active,
   * otherwise to the main mode, never to the button-2 or button-3 modes.
   */
  public void mouseMoved(MouseEvent e) {
    try {
      ViewPort port = (ViewPort) e.getSource();
      port.toVecGrid(e.getPoint(), pos);

      if (modeSticky) {
        sendMouseMoved(mode, e, port);
        modeSticky = mode.stillSticky();

      } else
        sendMouseMoved((Mode)dispatcher.mode.getValue(), e, port);
    } catch (Exception e1) {
      MessageDialog.reportException(e1, false, dispatcher);
    }
  }

  /**
   * For each still-recorded key, builds a `KEY_RELEASED` event with the original source, modifiers
   * and key code. It clears the slot and sends the event to the current main mode, so modes do not
   * keep keys held after focus moves away.
   */
  public void resetkeys() {
    for (int i = 0; i < pressedkeys.length; i++)
      if (pressedkeys[i] != null) {
        KeyEvent release = new KeyEvent((Component) pressedkeys[i].getSource(), KeyEvent.KEY_RELEASED,
                             System.currentTimeMillis(),
                             pressedkeys[i].getModifiers(),
                             pressedkeys[i].getKeyCode());
        pressedkeys[i] = null;
        sendKeyReleased((Mode)dispatcher.mode.value, release);
      }
  }

  /**
   * Returns the live table, not a copy.
   */
  public KeyEvent[] getPressedkeys() {
    return pressedkeys;
  }

  /**
   * Indexed by key code and holding the latest press event; slots are cleared on release or by
   * `resetkeys`.
   */
  KeyEvent[] pressedkeys = new KeyEvent[255];

  public void keyTyped(KeyEvent e) {
    if (cat.isDebugEnabled()) cat.debug(e);
    sendKeyTyped((Mode)dispatcher.mode.value, e);
  }

  public void keyPressed(KeyEvent e) {
    // key codes beyond the table (e.g. AltGr) are not tracked
    if (e.getKeyCode() >= 0 && e.getKeyCode() < pressedkeys.length)
      pressedkeys[e.getKeyCode()] = e;
    if (cat.isDebugEnabled()) cat.debug(e);
    sendKeyPressed((Mode)dispatcher.mode.value, e);
  }

  public void keyReleased(KeyEvent e) {
    if (e.getKeyCode() >= 0 && e.getKeyCode() < pressedkeys.length)
      pressedkeys[e.getKeyCode()] = null;
    try {
      // Escape queues a job that deselects and then reselects the current mode. With Shift it
      // first marks the assignments as interrupted and interrupts the job queue.
      if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
        if ((e.getModifiers() & KeyEvent.SHIFT_MASK) != 0) {
          dispatcher.assignments.interrupted = true;
          Dispatcher.jobs.interrupt();
        }
        Job j = new UncachedJob() {
          @Override
          public void execute() {
            ((Mode)dispatcher.mode.value).deselect();
            ((Mode)dispatcher.mode.value).select();
          }
        };
        Dispatcher.jobs.addJob(j);
      }
    } catch (Exception e1) {
      MessageDialog.reportException(e1, false, dispatcher);
    }
    // The release is forwarded even if the Escape handling threw.
    sendKeyReleased((Mode)dispatcher.mode.value, e);
  }

  /**
   * Creates the listener on first request for a dispatcher. A focus listener that resets keys is
   * registered only when an application instance exists.
   */
  public static GenericListener getListener(Dispatcher dispatcher){
      GenericListener listener = listeners.get(dispatcher);

      if (listener == null){
          listener = new GenericListener(dispatcher);
          listeners.put(dispatcher, listener);
          final GenericListener captured = listener;
          Application application = Application.getApplication();
          if (application != null){
              listener.resetKeysListener = new ResetKeysListener(captured);
              application.addConstructionFocusListener(listener.resetKeysListener);
          }
      }
      return listener;
  }

  public static void removeListenersFor(Dispatcher dispatcher){
      GenericListener removed = listeners.remove(dispatcher);
      if (removed != null && removed.resetKeysListener != null) {
          // Clearing the back-reference makes a still-registered focus listener do nothing before
          // it is unregistered.
          removed.resetKeysListener.listener = null;
          Application application = Application.getApplication();
          if (application != null)
              application.removeConstructionFocusListener(removed.resetKeysListener);
      }
  }

  /**
   * Only a change of construction focus resets the keys; focus gained and lost are ignored, as is
   * a listener that has been detached.
   */
  private static class ResetKeysListener implements ConstructionFocusListener{
      private GenericListener listener;
      public ResetKeysListener(GenericListener listener) {
          this.listener = listener;
      }

      public void constructionFocusGained(ApplicationWindow curWindow) {}

      public void constructionFocusLost(ApplicationWindow oldWindow) {}

      public void constructionFocusChanged(ApplicationWindow aW) {
          GenericListener current = listener;
          if (current != null)
              current.resetkeys();
      }
  }
}
