/*
 * Records mouse input as it is dispatched. Each send method first builds a CindyMouseEvent, fires
 * it through Application and keeps its text, then hands the event on to GenericListener. Moves are
 * recorded only when the cinderella.capture.moves preference was true at construction. write emits
 * the kept lines after a header and a port description, and reset clears them. One listener per
 * Dispatcher is kept in a static map, and audio start and stop events join the same record.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.comm.AudioStartEvent;
import de.telnetec.comm.AudioStopEvent;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CindyMouseEvent;
import de.telnetec.controls.Preferences;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class CapturingGenericListener extends GenericListener {
  private static Logger cat = Logger.
  getLogger("de.telnetec.ports.CapturingGenericListener");
  
  ArrayList<String> outb = new ArrayList<>();
  /**
   * Read once from preferences in the constructor, and false by default.
   */
  boolean captureMoves;
  
  public CapturingGenericListener(Dispatcher kernel) {
    super(kernel);
    captureMoves = Preferences.getBoolean("cinderella.capture.moves", false);
  }
  
  protected void sendMousePressed(Mode m, MouseEvent e, ViewPort p) {
    // Logged before dispatch, so the record lists each event ahead of anything the mode does in
    // response.
    log("pressed", m, p, e);
    super.sendMousePressed(m, e, p);
  }
  
  protected void sendMouseReleased(Mode m, MouseEvent e, ViewPort p) {
    log("released", m, p, e);
    super.sendMouseReleased(m, e, p);
  }
  
  protected void sendMouseClicked(Mode m, MouseEvent e, ViewPort p) {
    log("clicked", m, p, e);
    super.sendMouseClicked(m, e, p);
  }
  protected void sendMouseDragged(Mode m, MouseEvent e, ViewPort p) {
    log(COMMAND_DRAGGED, m, p, e);
    super.sendMouseDragged(m, e, p);
  }
  protected void sendMouseMoved(Mode m, MouseEvent e, ViewPort p) {
    if (captureMoves) log("moved", m, p, e);
    super.sendMouseMoved(m, e, p);
  }
  private void log(String command, Mode m, ViewPort p, MouseEvent e) {
    CinderellaEvent ce = 
      new CindyMouseEvent(dispatcher, command, m, pos, p, e);
    capture(ce);
  }

  /**
   * Fires the event and keeps its line for write.
   */
  private void capture(CinderellaEvent ce) {
    Application.fireEvent(ce);
    outb.add(ce.toString());
  }
  
  /**
   * Writes the header lines, the port data line and then every stored line of outb. The port
   * data also goes out as a PortInfoEvent.
   */
  public void write(PrintWriter out, ViewPort myPort) {
    // The header lines are printed before the port check, so a non-Euclidean port leaves them in
    // out before the exception is thrown.
    out.println("//CindyCapture");
    out.println("//Port");
    writePortInfo(out, myPort);
    out.println("//Capture");
    for (Iterator<String> it = outb.iterator(); it.hasNext();) {
      String cmd = it.next();
      out.write(cmd);
      out.write("\n");
    }
    out.flush();
  }
  
  private void writePortInfo(PrintWriter out, ViewPort myPort) {
    if (!(myPort instanceof EuclideanPort)) {
      cat.error("Can only work with an Euclidean Port. Sorry.");
      // The exception carries no message; the reason goes only to the log.
      throw(new IllegalArgumentException());
    }
    CinderellaEvent ce = 
      new PortInfoEvent(dispatcher, myPort);
    Application.fireEvent(ce);
    out.println(ce);
  }
  
  
  public void reset() {
    outb.clear();
  }
  
  public static final String COMMAND_DRAGGED = "dragged";
  
  private static HashMap<Dispatcher, CapturingGenericListener> listeners =
    new HashMap<>();
  
  /**
   * Returns an appropriate GenericListener for the Cinderella that
   * owns <code>dispatcher</code>
   */
  public static GenericListener getListener(Dispatcher dispatcher) {
    // Creates the listener on first request; later calls with the same dispatcher return it, so
    // the recorded lines stay with that dispatcher.
    CapturingGenericListener listener  = listeners.get(dispatcher);
    if (listener == null) {
      listener = new CapturingGenericListener(dispatcher);
      listeners.put(dispatcher, listener);
    }
    return listener;
  }
  
  /**
   * Adds an AudioEvent to the current Capture
   * @param f the filename for the audio Event
   */
  public void addAudioEvent(String f) {
    capture(new AudioStartEvent(dispatcher, f));
  }
  
  /**
   * Adds an Stopaudio Event
   */
  public void addAudioStopEvent() {
    capture(new AudioStopEvent(dispatcher));
  }
}
