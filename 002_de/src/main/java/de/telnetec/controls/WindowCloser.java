/*
 * Hides, and optionally disposes, a window when it is being closed or when Escape is typed in it,
 * and can move focus to a chosen component whenever the window is activated. The hiding is queued
 * as a Job on Dispatcher.jobs instead of running inside the event handler. Two shared instances
 * without a focus target cover the plain hide case and the hide-then-dispose case.
 */
package de.telnetec.controls;

import de.telnetec.kernel.Job;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.CComponent;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class WindowCloser extends WindowAdapter implements WindowListener, KeyListener {
  private final static WindowCloser hide = new WindowCloser();
  private final static WindowCloser dispose = new WindowCloser(true);
  private boolean disposeAfterHide;
  /**
   * Either an AWT Component or a CComponent, matching the two public constructors; null means
   * focus is left alone.
   */
  private Object focusComponent;
  
  private WindowCloser() {
    disposeAfterHide = false;
  }
  private WindowCloser(boolean shouldDispose) {
    disposeAfterHide = shouldDispose;
  }
  public WindowCloser(boolean shouldDispose, final Component setFocusOn) {
    disposeAfterHide = shouldDispose;
    focusComponent = setFocusOn;
  }
  public WindowCloser(boolean shouldDispose, final CComponent setFocusOn) {
    disposeAfterHide = shouldDispose;
    focusComponent = setFocusOn;
  }
  
  /**
   * Focus is requested later on the event queue, after the activation itself has been handled.
   */
  public void windowActivated(WindowEvent e) {
    if (focusComponent!=null)
      if (focusComponent instanceof Component)
	EventQueue.invokeLater(new Runnable() {
	  public void run() {
	    ((Component)focusComponent).requestFocus();
	  }
	});
      else
	if (focusComponent instanceof CComponent)
	  EventQueue.invokeLater(new Runnable() {
	    public void run() {
	      ((CComponent)focusComponent).requestFocus();
	    }
	  });
  }
  
  public void windowClosing(WindowEvent e) {
    final Window window = (Window)e.getSource();
    // The Escape handler builds the same job; disposeAfterHide decides whether the window is also
    // disposed after hiding.
    final Job j = new Job() {
      public void execute() {
        window.setVisible(false);
        if (disposeAfterHide) {
          window.dispose();
        }
      }
      public void returnToCache() {
        //just delete job
      }
    };

    Dispatcher.jobs.addJob(j);
  }
  /**
   * provides a WindowCloser which just hides its window
   */
  public static WindowCloser getHide() {
    return hide;
  }
  /**
   * provides a WindowCloser which disposes its window after hiding it
   */
  public static WindowCloser getDispose() {
    return dispose;
  }
  public void keyTyped(KeyEvent event) {
    // key-typed events carry no key code, only the character
    if (event.getKeyChar()==KeyEvent.VK_ESCAPE) {
      // VK_ESCAPE has the same value as the escape character, so the comparison above works. The
      // event source is cast to Window, so this listener must be added to the window itself.
      final Window window = (Window)event.getSource();
      final Job j = new Job() {
        public void execute() {
          window.setVisible(false);
          if (disposeAfterHide) {
            window.dispose();
          }
        }
        public void returnToCache() {
          //just delete job
        }
      };

      Dispatcher.jobs.addJob(j);
    }
   }
  public void keyPressed(KeyEvent event) {
  }
  public void keyReleased(KeyEvent event) {
  }
}
