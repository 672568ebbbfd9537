package de.telnetec.hardware;

import de.telnetec.ports.InputListener;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

public final class MouseKeyHandler implements InputListener {
  /**
   * mouse and key handler of the circuit canvas.
   * <p>
   * To handle mouse and keyboard events, we use a simple state machine.
   * "normal" indicates normal operation, "elementDrag" indicates dragging
   * a component (a palette preview is copied first), "palletDrag" lets the
   * loose end of a new wire follow the mouse, "pinDrag" indicates dragging
   * a wire node.
   * <p>
   * If someone presses the mouse the position is stored and pressed is set
   * to true. The first drag afterwards picks the item at the pressed position.
   * <p>
   * If someone releases the mouse, element drag and pin drag are finished.
   */

  private CircuitCanvas board;

  /**
   * Holds one of the mode constants below; every action that finishes returns it to normal.
   */
  private int mode = 0;
  private boolean shiftDown = false;
  private CircuitComponent selectedElement = null;
  private int pressX = 0, pressY = 0;
  private int curX = 0, curY = 0;
  private int lastX = 0, lastY = 0;
  private int releaseX = 0, releaseY = 0;

  private static final int normal = 0;
  private static final int elementDrag = 1;
  private static final int palletDrag = 2;

  private static final int pinDrag = 3;
  /**
   * Set by a press and cleared by the first drag into another grid cell or by the release, so the
   * item under the press is picked only once per press.
   */
  private boolean pressed = false;

  public MouseKeyHandler(CircuitCanvas board) {
    this.board = board;
  }

  /**
   * Positions are snapped to the 15 pixel grid, so a press and release count as a click when both
   * snap to the same cell.
   */
  public final void mousePressed(MouseEvent e) {
    this.shiftDown = e.isShiftDown();
    this.pressX = CircuitCanvas.snapX(e.getX());
    this.pressY = CircuitCanvas.snapY(e.getY());
    this.pressed = true;
    this.lastX = pressX;
    this.lastY = pressY;
  }

  public final void mouseDragged(MouseEvent e) {
    this.shiftDown = e.isShiftDown();
    this.curX = CircuitCanvas.snapX(e.getX());
    this.curY = CircuitCanvas.snapY(e.getY());
    // Moves that stay in the same grid cell are ignored, so every position change happens in whole
    // grid steps.
    if ((this.curX != this.lastX) || (this.curY != this.lastY)) {

      if (this.pressed) {
        // first drag after a press: pick the item at the pressed position
        switch (this.mode) {
          case normal: {
            Object found = this.board.findObjectAt(this.pressX, this.pressY);
            // A press on a pin yields the pin, not its component, so no component drag starts
            // there.
            if ((found != null) && (found instanceof CircuitComponent)) {
              this.board.selectedElement = ((CircuitComponent) found);
              if (this.board.selectedElement.preview) {
                // dragging a palette preview drags a fresh copy of it
                CircuitComponent copy = this.board.selectedElement.copy();
                this.board.elements.addElement(copy);
                this.board.selectedElement = copy;
                CircuitCanvas.noop();
                this.board.dirty = true;
              }
              this.mode = elementDrag;
            }
            if ((found != null) && (found instanceof Node)) {
              // Only free wire nodes can be dragged; a pin under the press starts no drag.
              if (!(found instanceof Pin)) {
                this.board.selectedNode = ((Node) found);
                this.mode = pinDrag;
                this.board.dirty = true;
              }
            }
          }
          break;
        }// switch
        this.board.repaint();
        this.pressed = false;
      }

      switch (this.mode) {
        case elementDrag: {
          CircuitComponent element = this.board.selectedElement;
          // The component's top-left corner jumps to the snapped cursor; the offset of the grab
          // point is not kept.
          element.posX = this.curX;
          element.posY = this.curY;
          this.board.repaint();
        }
        break;
        case pinDrag: {
          this.board.selectedNode.setPosition(this.curX, this.curY);
          this.board.repaint();
        }
        break;
      }//switch
      this.lastX = this.curX;
      this.lastY = this.curY;
    }

  }//mouseDragged

  public final void mouseMoved(MouseEvent e) {

    this.shiftDown = e.isShiftDown();
    this.curX = CircuitCanvas.snapX(e.getX());
    this.curY = CircuitCanvas.snapY(e.getY());
    if ((this.curX != this.lastX) || (this.curY != this.lastY)) {
      switch (this.mode) {
        // While a wire is being laid, its loose end follows the cursor with no button held.
        case palletDrag: {

          this.board.selectedNode.setPosition(this.curX, this.curY);
        }
        break;
      }
      this.board.repaint();
      this.lastX = this.curX;
      this.lastY = this.curY;
    }
  }

  public final void mouseReleased(MouseEvent e) {
    this.shiftDown = e.isShiftDown();
    this.releaseX = CircuitCanvas.snapX(e.getX());
    this.releaseY = CircuitCanvas.snapY(e.getY());
    if ((this.releaseX == this.pressX) && (this.releaseY == this.pressY)) {
      // a click without moving
      switch (this.mode) {
        case normal: {
          // Unsnapped coordinates are used here, unlike the drag pick, so the hit test matches the
          // exact pixel clicked.
          Object found = this.board.findObjectAt(e.getX(), e.getY());

          if ((found != null) && (found instanceof ToolPalette)) {
            this.board.setPalette(((ToolPalette) found));
          }
          // Node is a CircuitItem, so a clicked node also goes through the selection branch below.
          // markWires runs before addWire so that Escape removes the whole new wire.
          if ((found != null) && (found instanceof Node)) {
            // start a new wire at the clicked node
            this.mode = palletDrag;
            this.board.markWires();
            Node node = new Node();

            node.setPosition(this.releaseX, this.releaseY);
            this.board.addWire(((Node) found), node);
          }
          if ((found != null) && (found instanceof CircuitItem)) {
            if ((found instanceof CircuitComponent) && (((CircuitComponent) (found)).contains(e.getX(), e.getY()))) {
              this.mode = normal;
              this.selectedElement = ((CircuitComponent) found);
              this.selectedElement.onClick();
            } else {
              if (!this.shiftDown) {
                this.board.clearMarks();
              }
              if (found instanceof Wire) {
                this.board.highlightWire((Wire) found);
              } else {
                ((CircuitItem) found).toggleSelected();
              }
            }
          }
          if ((found == null) && (!this.shiftDown)) {
            this.board.clearMarks();
          }
        }
        break;
        case palletDrag: {
          Object target = this.board.findObjectAt(this.releaseX, this.releaseY);
          if ((target != null) && (target instanceof Node)) {
            if ((((Node) target).getPin() != null) && (this.board.selectedWire.getAttachedPin() != null)) {
              // both sides already carry a pin: the wire stays open
            } else {
              this.mode = normal;
              // The target replaces the loose end node, which is dropped because it was never
              // added to nodes; propagate then spreads the pin over the joined wires.
              this.board.selectedWire.to = ((Node) target);
              this.board.selectedWire.to.setPin(this.board.selectedWire
                  .getAttachedPin());
              this.board.propagate();
              this.board.dirty = true;
            }
          } else {
            // fix the loose end here and continue with a new segment
            this.board.nodes.addElement(this.board.selectedNode);
            Node node = new Node();
            node.setPosition(this.releaseX, this.releaseY);
            this.board.addWire(this.board.selectedNode, node);
            this.board.dirty = true;
          }
        }
        break;
        case elementDrag: {
          this.board.selectedElement = null;
          this.mode = normal;
        }
        break;
        case pinDrag: {
          this.board.selectedNode = null;
          this.mode = normal;
        }
        break;
      }
      this.board.repaint();
    } else {
      // end of a drag
      switch (this.mode) {
        // Finishing a drag clears the selection and returns to normal, so the next press picks
        // again.
        case elementDrag: {

          this.board.selectedElement = null;
          this.mode = normal;
          break;
        }
        case pinDrag: {

          this.board.selectedNode = null;
          this.mode = normal;
          break;
        }
        case 4: {
          CircuitComponent element = this.selectedElement;
          this.selectedElement = null;
          this.mode = normal;
        }
        break;
      }
      this.board.repaint();
    }

    this.lastX = this.releaseX;
    this.lastY = this.releaseY;
    this.pressed = false;
  }

  public final void keyReleased(KeyEvent ev) {

    // Escape removes the wires added since the last markWires, which ends a wire in progress.
    if (ev.getKeyCode() == KeyEvent.VK_ESCAPE) {
      this.board.undoToMark();
      this.board.repaint();
      this.mode = normal;
    }
    // Backspace deletes every marked component and wire.
    if (ev.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
      this.board.removeMarked();
      this.board.repaint();
      this.mode = normal;
    }
  }

   public final void mouseClicked(MouseEvent ev) {

  }

   public final void mouseEntered(MouseEvent ev) {

  }

   public final void mouseExited(MouseEvent ev) {

  }

   public final void keyTyped(KeyEvent ev) {
  }

   public final void keyPressed(KeyEvent ev) {
  }

   public final void mouseWheelMoved(MouseWheelEvent ev) {
  }
}
