/*
 * Builds and runs an interactive logic-circuit editor on a Swing component: it holds the palette
 * previews and placed components, the wires, and the free wire nodes, and it paints them over a
 * 15-pixel dot grid. MouseKeyHandler turns user input into calls to findObjectAt, addWire,
 * markWires/undoToMark, highlightWire and removeMarked, and it reads and writes the
 * package-visible selection fields and lists directly. propagate spreads pins across the wire
 * graph and counts the wires at each node; Node.exceedsLimit and isDone rely on those counts. A
 * background loop updates every non-preview component about every 150 ms and repaints when any of
 * them reports a change, and save writes the drawing as script lines.
 */
package de.telnetec.hardware;

import app.export.Configuration;

import de.telnetec.ports.CindyController;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JComponent;

public final class CircuitCanvas extends JComponent implements Runnable {

  /**
   * circuit canvas.
   * <p>
   * The canvas manages the tool palettes, the circuit components, the wires
   * and their nodes. Components update and draw themselves; the canvas finds
   * the object at a given point.
   * <p>
   * Mouse and key events are handled by the <em>MouseKeyHandler</em>.
   * <p>
   * A background thread updates the components and repaints the canvas
   * when one of them has changed.
   */

  private MouseKeyHandler inputHandler = new MouseKeyHandler(this);
  /**
   * Guards initPalettes so the palettes are built only once. clear resets it to force a rebuild.
   */
  private boolean initialized = false;
  private Vector palettes = new Vector();
  /**
   * Holds both the palette previews and the placed components, in paint order. Later entries paint
   * on top and are hit first in findObjectAt.
   */
  Vector elements = new Vector();
  private Vector wires = new Vector();
  /**
   * Holds the free wire nodes, which never include Pins. removeMarked rebuilds this list from the
   * wire ends.
   */
  Vector nodes = new Vector();
  private ToolPalette palette = null;
  private int frameCount;
  private Font font = new Font("sansserif", Font.PLAIN, 10);
  /**
   * Size of the wire list recorded by markWires. undoToMark removes every wire added after it.
   */
  private int wireMark;

  /**
   * The selection fields below are shared with MouseKeyHandler, which sets and clears them while
   * it drags or draws.
   */
  Node selectedNode;
  CircuitComponent selectedElement;
  Wire selectedWire;
  /**
   * Set by edits such as removing components, dropping a copied preview or finishing a wire.
   * initPalettes resets it, because loading previews is not a user change.
   */
  boolean dirty;
  private CindyController host;
  /**
   * Must be assigned before the first paint, which reads the background color from it.
   */
  public Configuration configuration;

  public final boolean isRequestFocusEnabled() {
    return true;
  }

  /**
   * Each palette's load receives its tab index (0 to 5), and the previews it returns are added to
   * elements. As a result, the palette previews are painted, hit-tested and copied like ordinary
   * components.
   */
  private void initPalettes() {

    if (this.initialized) {
      return;
    }
    this.initialized = true;

    ToolPalette palette = new ToolPalette();
    String[] gateNames = {"And", "Nand", "Or", "Nor", "Xor", "Not"};
    Vector items = palette.load(this, this.host, gateNames, "Gates", 0);

    this.addAllElements(items);
    this.palettes.addElement(palette);
    // the first palette starts as the current one
    this.palette = palette;
    ToolPalette palette2 = new ToolPalette();
    String[] gate3Names = {"And3", "Nand3", "Or3", "Nor3"};

    Vector items2 = palette2.load(this, this.host, gate3Names, "Gates3", 1);

    this.addAllElements(items2);
    this.palettes.addElement(palette2);
    ToolPalette flipFlopPalette = new ToolPalette();
    String[] flipFlopNames = {"TFF", "DFF", "JKFF", "DRFF", "RSFF", "Clock"};

    Vector flipflops = flipFlopPalette.load(this, this.host, flipFlopNames, "Flip-Flops", 2);

    this.addAllElements(flipflops);
    this.palettes.addElement(flipFlopPalette);
    ToolPalette ioPalette = new ToolPalette();

    String[] ioNames = {"Lamp", "GeoExport", "Switch", "Pulse", "Counter", "Oszi"};

    Vector ios = ioPalette.load(this, this.host, ioNames, "IO", 3);
    this.addAllElements(ios);
    this.palettes.addElement(ioPalette);
    ToolPalette circuitPalette = new ToolPalette();

    String[] circuitNames = {"HA", "VA", "Delay", "Multiplexer"};
    Vector circuits = circuitPalette.load(this, this.host, circuitNames, "Circuits", 4);
    this.addAllElements(circuits);
    this.palettes.addElement(circuitPalette);
    ToolPalette geometryPalette = new ToolPalette();

    String[] geometryNames = {};

    Vector geo = geometryPalette.load(this, this.host, geometryNames, "Geometry", 5);
    this.addAllElements(geo);
    this.palettes.addElement(geometryPalette);

    // Only the first palette is expanded. setPalette later collapses it when another tab is
    // clicked.
    this.palette.expand();
    this.dirty = false;

  }

  /**
   *
   * @param host CindyController
   */

  public CircuitCanvas(CindyController host) {
    new Font("sansserif", Font.BOLD, 10);
    this.selectedElement = null;
    this.selectedWire = null;
    this.dirty = false;
    this.running = false;
    this.pathBuffer = new Vector();
    new Vector();
    new Vector();
    new Vector();
    new Vector();

    this.host = host;
    this.addMouseListener(this.inputHandler);
    this.addMouseMotionListener(this.inputHandler);
    this.addKeyListener(this.inputHandler);
    this.thread = new Thread(this);
    // The thread created just above has not been started, so restartThread skips its wait loop and
    // starts a fresh thread at once.
    this.restartThread();

  }

  /**
   * clear. clear all data from this canvas and rebuild the palettes.
   */

  public final void clear() {
    // Also drops the current palette. paint calls initPalettes before it touches this.palette, so
    // the next paint rebuilds everything first.
    this.palettes.removeAllElements();
    this.elements.removeAllElements();
    this.wires.removeAllElements();
    this.nodes.removeAllElements();
    this.palette = null;
    this.selectedNode = null;
    this.selectedWire = null;
    this.selectedElement = null;
    this.initialized = false;
    this.initPalettes();

  }

  public final boolean isDirty() {
    return this.dirty;
  }

  public final void markWires() {
    this.wireMark = this.wires.size();
  }

  /**
   * Removes wires from the end, newest first, until the list is back to the marked size. It also
   * takes each removed wire's to node out of the node list. Example: with a mark of 3 and 5 wires,
   * the last two wires are removed.
   */
  public final void undoToMark() {
    while ((this.wires.size() > this.wireMark)) {
      Wire w = (Wire) this.wires.lastElement();
      this.nodes.remove(w.to);
      this.wires.remove(w);
    }
  }

  /**
   * propagate all pin values over the graph.
   */

  public final void propagate() {

    // Repeats full passes until a pass makes no change. A wire end only ever takes a pin when it
    // has none, so each pass either fills at least one empty end or ends the loop. A chain of n
    // wires therefore settles after at most about n passes, in either direction.
    boolean work = true;
    while ((work)) {
      work = false;
      for (int i = 0; i < this.wires.size(); i++) {
        Wire w = (Wire) this.wires.elementAt(i);
        if ((w.from.getPin() != null) && (w.to.getPin() == null)) {
          w.to.setPin(w.from.getPin());
          w.setAttachedPin(w.from.getPin());
          work = true;
        }
        if ((w.to.getPin() != null) && (w.from.getPin() == null)) {
          w.from.setPin(w.to.getPin());
          w.setAttachedPin(w.to.getPin());
          work = true;
        }
        // Both ends already have pins but the wire has none, so the wire takes the pin of its to
        // end.
        if ((w.to.getPin() != null) && (w.from.getPin() != null) &&
            (w.getAttachedPin() == null)) {
          w.setAttachedPin(w.to.getPin());
        }

      }//for
    }//while
    // count the wires meeting at each node
    for (int i = 0; i < this.wires.size(); i++) {
      Wire w = (Wire) this.wires.elementAt(i);
      w.from.resetCount(0);
      w.to.resetCount(0);
    }
    for (int i = 0; i < this.wires.size(); i++) {
      Wire w = (Wire) this.wires.elementAt(i);
      w.from.incrementCount();
      w.to.incrementCount();
    }
  }

  /**
   * snapX. snap on a 15 pixel scale.
   *
   * @param x int
   * @return int
   */

  public static int snapX(int x) {
    // Rounds to the nearest multiple of 15 by adding 7 and then dropping the remainder. Example:
    // 22 becomes 29, minus 14, giving 15; 23 becomes 30, giving 30.
    x = x + 7;
    x = (x - (x % 15));
    return x;
  }

  /**
   * snapY. snaps on a 15 pixel scale.
   *
   * @param y int
   * @return int
   */

  public static int snapY(int y) {
    y = y + 7;
    y = (y - (y % 15));
    return y;
  }

  private void addAllElements(Vector items) {
    for (int i = 0; i < items.size(); i++) {
      CircuitComponent e = (CircuitComponent) items.elementAt(i);
      this.elements.addElement(e);
    }
  }

  /**
   * setPalette. set current working palette to the given palette.
   * This is called from the mouse key handler after a palette was clicked.
   *
   * @param palette ToolPalette
   */

  public final void setPalette(ToolPalette palette) {
    // collapse the current palette
    this.palette.collapse();
    // set the current palette and expand it
    this.palette = palette;
    this.palette.expand();
  }

  /**
   * paint.
   *
   * @param graphics Graphics
   */

  public final void paint(Graphics graphics) {
    Graphics2D g2 = (Graphics2D)graphics;
    g2.setFont(this.font);
    g2.setColor(this.configuration.getBackgroundColor());
    g2.fillRect(0, 0, getWidth(), getHeight());
    // Builds the palettes lazily on the first paint, and again after clear. Later calls return at
    // once.
    this.initPalettes();
    paintGid(g2, this);
    for (int i = 0; i < this.palettes.size(); i++) {
      ToolPalette palette = ((ToolPalette) this.palettes.elementAt(i));
      palette.paint(g2);
    }
    // The current palette is painted a second time so that its expanded content lies over the
    // other tabs.
    this.palette.paint(g2);
    for (int i2 = 0; i2 < this.elements.size(); i2++) {
      CircuitComponent element = ((CircuitComponent) this.elements.elementAt(i2));
      element.paint(g2, this);
    }
    for (int i = 0; i < this.wires.size(); i++) {
      ((Wire) this.wires.elementAt(i)).draw(g2);
    }
    // Every wire is drawn plainly first and then with its signal color, so the colored pass lies
    // on top.
    for (int i2 = 0; i2 < this.wires.size(); i2++) {
      ((Wire) this.wires.elementAt(i2)).drawColored(g2);
    }
    for (int i3 = 0; i3 < this.nodes.size(); i3++) {
      Node n = ((Node) this.nodes.elementAt(i3));
      n.draw(g2);
    }
    // Pins are drawn last so they stay visible above components, wires and nodes.
    for (int i3 = 0; i3 < this.elements.size(); i3++) {
      CircuitComponent e = ((CircuitComponent) this.elements.elementAt(i3));
      for (int k = 0; k < e.inputs.size(); k++) {
        ((Pin) e.inputs.elementAt(k)).draw(g2);
      }
      for (int k = 0; k < e.outputs.size(); k++) {
        ((Pin) e.outputs.elementAt(k)).draw(g2);
      }
    }

  }

  /**
   * Places one white pixel at every 15-pixel point, matching the snapX and snapY grid.
   */
  private static void paintGid(Graphics graphics, CircuitCanvas canvas) {
    graphics.setColor(Color.white);
    for (int i = 0; (i < canvas.getWidth()); i = i + 15) {
      for (int j = 0; (j < canvas.getHeight()); j = j + 15) {
        graphics.drawLine(i, j, i, j);
      }
    }
  }

  /**
   * findObjectAt. tries to find an object in the given canvas at (x,y),
   * returns <em>null</em> if nothing is hit.<br>
   * it looks in this order for:
   * <ul>
   * <li> palettes</li>
   * <li> elements</li>
   * <li> nodes</li>
   * <li> wires</li>
   * </ul>
   *
   * @param x int
   * @param y int
   * @return Object
   */

  public final Object findObjectAt(int x, int y) {
    // Each list is searched from its end, so the most recently added item wins on overlap,
    // matching the paint order. The search stops at the first hit, so palettes beat components,
    // components beat nodes, and nodes beat wires.
    for (int i = (this.palettes.size() - 1); i >= 0; i--) {
      ToolPalette p = (ToolPalette) this.palettes.elementAt(i);
      // palette tabs sit in the top 20 pixels
      ToolPalette hit = (y < 20) && (x > p.panelX) &&
          (x < p.panelX + p.panelWidth) ? p : null;
      if (hit != null) {
        return hit;
      }
    }

    for (int i = this.elements.size() - 1; i >= 0; i--) {
      CircuitComponent element = (CircuitComponent) this.elements.elementAt(i);
      Object hit = null;
      // A component's pins are tested before its body, so a click near a pin returns the pin even
      // when the point also lies inside the component.
      for (int k = 0; k < element.inputs.size(); k++) {
        Pin pin3 = (Pin) element.inputs.elementAt(k);
        Object pinHit = pin3.hitTest(x, y);
        if (pinHit != null) {
          hit = pinHit;

          break;
        }
      }
      if (hit == null) {
        for (int k2 = 0; k2 < element.outputs.size(); k2++) {
          Pin pin4 = (Pin) element.outputs.elementAt(k2);
          Object pinHit = pin4.hitTest(x, y);
          if (pinHit != null) {
            hit = pinHit;

            break;
          }
        }
      }
      if (hit == null) {
        // The box test is strict on every side, so points exactly on a component's border do not
        // hit it.
        if ((x > element.posX) && (y > element.posY) &&
            (element.posX + element.width > x) && (element.posY + element.height > y)) {
          hit = element;
        }
      }

      if (hit != null) {
        return hit;
      }
    }
    for (int i = this.nodes.size() - 1; i >= 0; i--) {
      Node node = (Node) this.nodes.elementAt(i);
      Object nodeHit = node.hitTest(x, y);
      if (nodeHit != null) {
        return nodeHit;
      }
    }
    for (int i = this.wires.size() - 1; i >= 0; i--) {
      Wire wire = (Wire) this.wires.elementAt(i);
      Object wireHit = wire.hitTest(x, y);
      if (wireHit != null) {
        return wireHit;
      }
    }
    return null;
  }

  private volatile boolean running;
  private Vector pathBuffer = new Vector();
  private Thread thread;
  /**
   * Asks any live update thread to stop by clearing running, then polls every 10 ms until that
   * thread has ended. Only then does it start a new thread with running set. The sleep call is
   * static and pauses the calling thread.
   */
  private void restartThread() {
    this.frameCount = 0;
    // wait for a running update thread to end
    while ((this.thread.isAlive())) {
      this.running = false;
      try {
        this.thread.sleep(10);
      }
      catch (InterruptedException ex) {
      }
    }
    if (!this.thread.isAlive()) {
      this.running = true;
      this.thread = new Thread(this);
      this.thread.start();
    }
  }

  /**
   * Starts the update loop again when the component is re-added after removeNotify has stopped it.
   */
  public void addNotify() {
    super.addNotify();
    if (!this.running) {
      this.restartThread();
    }
  }

  public void removeNotify() {
    this.running = false;
    super.removeNotify();
  }

  /**
   * run.
   */

  public final void run() {

    // The loop ends when running is cleared by removeNotify or restartThread, or when the thread
    // is interrupted.
    while ((this.running)) {
      this.frameCount++;
      long _time = System.currentTimeMillis();
      boolean dirty = false;
      // Iterates over a copy of the list so that the event thread can add or remove components
      // during the pass without shifting the indices used here.
      Object[] snapshot = this.elements.toArray();
      for (int i = 0; i < snapshot.length; i++) {
        CircuitComponent element = ((CircuitComponent)snapshot[i]);

        if (element != null) {
          // palette previews are not updated
          dirty |= !element.preview ? element.update() : false;
        }
      }
      if ((dirty)) {
        this.repaint();
      }
      try {
        // Aims for a 150 ms period and sleeps for whatever remains, kept between 10 and 150 ms.
        // Example: an update that took 40 ms leads to a 110 ms sleep, while one that took 200 ms
        // still sleeps 10 ms.
        Thread.sleep(Math.min(150, Math.max(10, (_time + 150) - System.currentTimeMillis())));
      }
      catch (InterruptedException ex) {
        break;
      }
    }
  }

  /**
   * addWire. Adds a Wire object to this canvas drawing, using (v1,v2)
   * as the from and to nodes.
   *
   * @param v1 Node
   * @param v2 Node
   */

  public final void addWire(Node v1, Node v2) {
    // The new wire becomes the selected wire, and v2 becomes the selected node, whose position the
    // handler moves with the mouse. If v1 carries a pin, the pin is copied to both the wire and v2
    // at once.
    this.selectedNode = v2;
    this.selectedWire = new Wire();
    this.selectedWire.from = v1;
    this.selectedWire.to = v2;
    this.wires.addElement(this.selectedWire);
    if (v1.getPin() != null) {
      this.selectedWire.setAttachedPin(v1.getPin());
      v2.setPin(v1.getPin());
    }
  }

  /**
   * clearMarks. do a clear on all highlighted items by setting the
   * selected flag to false.
   */

  public final void clearMarks() {
    for (int i = 0; (i < this.elements.size()); i++) {
      ((CircuitComponent)this.elements.elementAt(i)).selected = false;
    }
    for (int i = 0; (i < this.wires.size()); i++) {
      ((Wire)this.wires.elementAt(i)).selected = false;
    }
    for (int i = 0; (i < this.nodes.size()); i++) {
      ((Node)this.nodes.elementAt(i)).selected = false;
    }
  }

  /**
   * Returns the first wire in list order that touches the node, other than current, or null if
   * there is none.
   */
  private Wire findOtherWire(Wire current, Node node) {

    for (int i = 0; i < this.wires.size(); i++) {
      Wire wire = (Wire) this.wires.elementAt(i);
      if ((wire != current) && ((wire.from == node) || (wire.to == node))) {
        return wire;
      }
    }
    return null;
  }

  /**
   * highlightWire. highlights the wire together with the wires that
   * continue it on both ends.
   *
   * @param from Wire
   */

  public final void highlightWire(Wire from) {
    Node n1 = from.from;
    Node n2 = from.to;
    this.pathBuffer.removeAllElements();
    this.pathBuffer.addElement(from);
    Wire current = from;
    // Each walk follows the chain away from one end and stops at a node touched by more than two
    // wires. At a dead end, findOtherWire returns null and the walk stays on the same node; the
    // next pass then finds the starting wire again, which is already in the path, and the walk
    // stops. The counts used by isDone come from the last propagate.
    while (!(n1.isDone())) {
      current = this.findOtherWire(current, n1);
      if (this.pathBuffer.contains(current)) {
        break;
      }
      if (current != null) {
        this.pathBuffer.addElement(current);
        if (current.from == n1) {
          n1 = current.to;
        } else if (current.to == n1) {
          n1 = current.from;
        }
      }
    }
    current = from;
    while (!(n2.isDone())) {
      current = this.findOtherWire(current, n2);
      // This also stops the walk when a closed loop leads back to a wire that is already
      // collected.
      if (this.pathBuffer.contains(current)) {
        break;
      }
      if (current != null) {
        this.pathBuffer.addElement(current);
        if (current.from == n2) {
          n2 = current.to;
        } else if (current.to == n2) {
          n2 = current.from;
        }
      }
    }
    Vector path = this.pathBuffer;
    for (int i = 0; i < path.size(); i++) {
      Wire w = (Wire) path.elementAt(i);
      w.highlight();
    }
  }

  /**
   * removeMarked. removes the selected elements and wires and rebuilds
   * the node list and the pin propagation.
   */

  public final void removeMarked() {
    // Stepping the index back after each removal keeps the next element from being skipped when
    // the list shifts down.
    for (int i = 0; (i < this.elements.size()); i++) {
      CircuitComponent e = (CircuitComponent) this.elements.elementAt(i);
      if (e.selected) {
        this.elements.remove(e);
        i--;
        this.dirty = true;
      }
    }
    for (int i = 0; (i < this.wires.size()); i++) {
      Wire w = (Wire) this.wires.elementAt(i);

      if (w.selected) {
        this.wires.remove(w);
        i--;
      }
    }
    // Every pin is reset, and every wire and node loses its pin. propagate then derives all
    // connections again from the wires that remain, so no pin from a removed component stays
    // attached.
    for (int i = 0; i < this.elements.size(); i++) {
      CircuitComponent element = (CircuitComponent) this.elements.elementAt(i);
      for (int k = 0; k < element.inputs.size(); k++) {
        Pin input = (Pin) element.inputs.elementAt(k);
        input.reset();
      }
      for (int k = 0; k < element.outputs.size(); k++) {
        Pin output = (Pin) element.outputs.elementAt(k);
        output.reset();
      }
    }

    this.nodes.removeAllElements();
    for (int j = 0; j < this.wires.size(); j++) {
      Wire wire = (Wire) this.wires.elementAt(j);
      wire.setAttachedPin(null);
      wire.from.setPin(null);
      wire.to.setPin(null);
      // Pins that serve as wire ends are left out, so the node list keeps only free wire nodes and
      // no node appears twice.
      if (!this.nodes.contains(wire.from)) {
        if (!(wire.from instanceof Pin)) {
          this.nodes.addElement(wire.from);
        }
      }
      if (!this.nodes.contains(wire.to)) {
        if (!(wire.to instanceof Pin)) {
          this.nodes.addElement(wire.to);
        }
      }
    }
    this.propagate();

  }

  /**
   * noop. does not do anything.
   */
  public static void noop() {
  }

  /**
   * save. writes this circuit drawing as script lines.
   *
   * @param writer PrintWriter
   */

  public final void save(PrintWriter writer) {
    // number the wire nodes afresh
    for (int i = 0; i < this.wires.size(); i++) {
      Wire w = (Wire) this.wires.elementAt(i);
      w.from.clearMark();
      w.to.clearMark();
    }
    for (int i = 0; i < this.wires.size(); i++) {
      Wire w = (Wire) this.wires.elementAt(i);
      w.from.setMark();
      w.to.setMark();
    }

    for (int i = 0; i < this.elements.size(); i++) {
      CircuitComponent e = ((CircuitComponent) this.elements.elementAt(i));
      // Palette previews are not saved.
      if (!e.preview) {
        String fullname = e.getClass().getName();
        // Keeps only the simple class name, e.g. de.telnetec.hardware.And gives And.
        String classname = fullname.substring(fullname
            .lastIndexOf(".") + 1, fullname.length());
        // A saved component looks like hardware { And(); followed by its position lines and one
        // setInId or setOutId line per connected pin. A pin appears only when it carries a node
        // number, and that number links it to the wire lines written afterwards.
        writer.println("hardware { " + classname + "();");
        writer.println("   setxPos(" + e.posX + ");");
        writer.println("   setyPos(" + e.posY + ");");

        for (int j = 0; j < e.inputs.size(); j++) {
          Pin pin = (Pin) e.inputs.elementAt(j);
          if (pin.getMark() != 0) {
            writer.println("   setInId(" + j + "," + pin.getMark() + ");");
          }
        }
        for (int j = 0; j < e.outputs.size(); j++) {
          Pin pin = (Pin) e.outputs.elementAt(j);
          if (pin.getMark() != 0) {
            writer.println("   setOutId(" + j + "," + pin.getMark() + ");");
          }
        }
        writer.println("   }");
      }
    }

    for (int i = 0; i < this.wires.size(); i++) {
      Wire wire = (Wire) this.wires.elementAt(i);
      wire.writeScript(writer);
    }
  }
}
