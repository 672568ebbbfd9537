/*
 * Text-editing submode driven by a Move mode. A press deselects Move's mover and takes the element
 * Move picked as the editor. Later key and mouse events go to that editor, with a repaint after
 * each one except a drag.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.GenericEditableText;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;

class EditTextSubmode implements Submode {
  
  GenericEditableText editor=null;
  private Move move;
  private Dispatcher dispatcher; 
  
  public EditTextSubmode (Move move,Dispatcher d) {
    this.move=move;
    this.dispatcher = d;
  }
  
  public void keyReleased(KeyEvent e) {
    editor.keyReleased(e);
    dispatcher.repaint();
  }

  public void keyPressed(KeyEvent e) {    
    editor.keyPressed(e);
    dispatcher.repaint();
  }

  public void keyTyped(KeyEvent e) {
    editor.keyTyped(e);
    dispatcher.repaint();
  }

  public void mousePressed(Vec pos, ViewPort viewport, Point coord) {
    move.dispatcher.construction.
      setSelected(move.getMover(),false);
    // editor starts null, so the key, drag and release handlers rely on a press having set it
    // first.
    editor = (GenericEditableText)move.pickedElement;
    editor.press(coord);
    dispatcher.repaint();
  }
  
  public void mouseDragged(Vec pos, ViewPort viewport, Point coord) {
    editor.drag(coord);
  }

  public void mouseReleased(Vec pos, ViewPort viewport, Point coord) {
     editor.released(coord);
     dispatcher.repaint();
  }
  
}
