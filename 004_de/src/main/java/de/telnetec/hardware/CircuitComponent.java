/*
 * Base for placeable circuit parts. Each part holds a grid position, a size, on and off images,
 * and ordered lists of input and output Pins. A subclass's initialize draws the images, places the
 * part and adds its pins. addToCircuit runs initialize and puts the part on the canvas, while copy
 * clones a part with fresh pins. paint chooses which image to draw from the level at the pin
 * selected by stateIndex.
 */
package de.telnetec.hardware;

import de.telnetec.ports.CindyController;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

public abstract class CircuitComponent extends CircuitItem {
  int posX = 0;
  int posY = 0;
  int width = 0;
  int height = 0;
  String name;
  boolean preview;
  Image onImage;
  Image offImage;
  public Vector inputs = new Vector();
  public Vector outputs = new Vector();
  int stateIndex = 0;
  private int i_Copies = 0;
  public static Image buffer;

  /**
   * With no off image set, the on image is used for both states.
   */
  private Image getDefaultImage() {
    return (
        (offImage == null) ?
        onImage :
        offImage
        );
  }

  /**
   * Kind 1 marks an input; addOutput uses kind 2.
   */
  protected final Pin addInput(String param0, int param1, int param2) {
    Pin c_Pn = new Pin();
    inputs.addElement(c_Pn);
    c_Pn.setOwner(this);
    c_Pn.setName(param0);
    c_Pn.setPosition(param1, param2);
    c_Pn.setKind(1);
    return c_Pn;
  }

  protected final Pin addOutput(String param0, int param1, int param2) {
    Pin c_Pn = new Pin();
    outputs.addElement(c_Pn);
    c_Pn.setOwner(this);
    c_Pn.setName(param0);
    c_Pn.setPosition(param1, param2);
    c_Pn.setKind(2);
    return c_Pn;
  }

  abstract public void initialize(Color param0, int param1, int param2);

  public boolean update() {
    return false;
  }

  // snaps the position to the 15-pixel grid
  public final void setPosition(int param0, int param1) {
    // Adding 7 before dropping the remainder rounds to the nearest multiple of 15: 22 becomes 29 -
    // 14 = 15, and 23 becomes 30 - 0 = 30.
    int i_PosX = (param0 = param0 + 7) - param0 % 15;
    int i_PosY = (param1 = param1 + 7) - param1 % 15;
    posX = i_PosX;
    posY = i_PosY;
  }

  public final void setSize(int param0, int param1) {
    width = param0;
    height = param1;
  }

  public boolean contains(int param0, int param1) {
    return false;
  }

  public void onClick() {
  }

  @Override
  public final void addToCircuit(CindyController param0) {
    // Initialize marks the part as a preview, which is cleared before the part joins the canvas;
    // the canvas must already exist here.
    initialize(param0.palette.getColor(), 200, 200);
    preview = false;
    param0.canvas.elements.addElement(this);
  }

  @Override
  public String toString() {
    return name;
  }

  private void copyPorts(CircuitComponent param0) {
    for (int i = 0; i < param0.inputs.size(); i++) {
      Pin c_Pn = ((Pin) param0.inputs.elementAt(i)).copy();
      inputs.addElement(c_Pn);
      c_Pn.setOwner(this);
    }

    for (int i = 0; i < param0.outputs.size(); i++) {
      Pin c_Pn2 = ((Pin) param0.outputs.elementAt(i)).copy();
      outputs.addElement(c_Pn2);
      c_Pn2.setOwner(this);
    }

  }

  /**
   * Builds the copy with the class's no-argument constructor and skips initialize, so images are
   * shared and subclass state starts at its defaults. The name takes this part's copy counter:
   * copying RSFF twice yields RSFF0 and RSFF1. Pins are copied in order, keeping the indices that
   * update reads. Any failure is logged and null is returned.
   */
  public final CircuitComponent copy() {
    try {
      CircuitComponent cn_Copy = (CircuitComponent) getClass().newInstance();
      cn_Copy.onImage = onImage;
      cn_Copy.offImage = getDefaultImage();
      cn_Copy.setPosition(posX, posY);
      cn_Copy.width = width;
      cn_Copy.height = height;
      cn_Copy.name = new StringBuilder().append(name).append(i_Copies)
                                        .toString();
      cn_Copy.preview = false;
      cn_Copy.copyPorts(this);
      cn_Copy.stateIndex = stateIndex;
      i_Copies++;
      return cn_Copy;
    } catch (Exception e) {
      System.err.println(
          new StringBuilder("COPY error: ").append(e).toString()
      );
      Thread.dumpStack();
      return null;
    }
  }

  public void paint(Graphics param0, Component param1) {
    paintSelection(param0);
    boolean z_On = false;
    // When stateIndex is negative or no pin has that index, the default image is drawn. Otherwise
    // the output at that index decides, and the input at that index is used only if no such output
    // exists.
    if (stateIndex >= 0) {
      if (outputs.size() > stateIndex) {
        z_On = ((Pin) outputs.elementAt(stateIndex)).getAttachedValue()
            .isHigh();
      } else if (inputs.size() > stateIndex) {
        z_On = ((Pin) inputs.elementAt(stateIndex)).getAttachedValue()
            .isHigh();
      }

    }

    if (z_On) {
      param0.drawImage(onImage, posX, posY, param1);
      return;
    }
    param0.drawImage(getDefaultImage(), posX, posY, param1);
  }

  public final void paintSelection(Graphics param0) {
    // The white rectangle reaches 2 pixels beyond the bounds and is painted before the image, so
    // it shows as a frame.
    if (selected) {
      param0.setColor(Color.white);
      param0.fillRect(posX - 2, posY - 2, width + 4, height + 4);
    }
  }

}
