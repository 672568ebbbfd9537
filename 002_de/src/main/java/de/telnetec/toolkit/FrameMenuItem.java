/*
 * Menu item carrying a Frame reference, set at construction or later and returned by getFrame.
 */
package de.telnetec.toolkit;

import java.awt.Frame;

import javax.swing.JMenuItem;

public class FrameMenuItem extends JMenuItem{
  Frame f=null;
  public FrameMenuItem(String label, Frame f) {
    super(label);
    this.f=f;
  }
  public Frame getFrame(){
    return f;
  }
  public void setFrame(Frame f){
    this.f=f;
  }
}
