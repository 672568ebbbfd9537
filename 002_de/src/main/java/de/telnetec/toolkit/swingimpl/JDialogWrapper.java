/*
 * Dialog whose content pane takes CComponents and whose bounds are tied to an identifier. The
 * identified constructor restores stored bounds from Preferences, clamped to the screen, or packs
 * when none are stored, and it adds DialogBoundsSaver as a component listener. Both constructors
 * dispose the window on close and keep the owner frame for getFrame.
 */
package de.telnetec.toolkit.swingimpl;

import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.CComponent;
import de.telnetec.toolkit.DialogBoundsSaver;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.IdentifyableWindow;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class JDialogWrapper extends JDialog implements IdentifyableWindow {

  private String ident=null;
  private Window frame;
  
  public void removeAll(){
    getContentPane().removeAll();
  }
  
    public JDialogWrapper(Frame owner,String ident) {
      this(owner);
      getContentPane().setLayout(new EasyLayout());  
      // ident must be set before getBoundsFromPreferences, which returns at once while it is null.
      this.ident=ident;
      getBoundsFromPreferences();
      
      this.addComponentListener(DialogBoundsSaver.getInstance());
      
      applyComponentOrientation(ComponentOrientation.getOrientation(Intl.getLocale()));
    }
    
    public void setCLayout(LayoutManager manager) {
      getContentPane().setLayout(manager);
    }

    public String getIdent() {
      return ident;
    }
    
    public void getBoundsFromPreferences(){
      // Dialogs built with only an owner have no ident, so they are neither restored nor packed
      // here.
      if(ident==null) return;
      Rectangle r;
      if((r=Preferences.getRectangle(ident))!=null){
        fitOnScreen(r);
        setBounds(r);
      }
      else
        pack();
    }
    
    // ensure the window is not outside the visible screen
    private void fitOnScreen(Rectangle r) {
      Toolkit tk = Toolkit.getDefaultToolkit();
      Dimension d = tk.getScreenSize();
      if (r.width > d.width) r.width = d.width;
      if (r.height > d.height) r.height = d.height;

      // Example: on a 1920x1080 screen, a stored rectangle at x 2500 with width 2400 is cut to
      // width 1920 and moved to x 0. Only positions beyond the far edge are moved.
      if (r.x > d.width) r.x = d.width - r.width;
      if (r.y > d.height) r.y = d.height - r.height;
      
    }
    
    public void add(CComponent c) {
      getContentPane().add((Component)c);
    }

    public void add(String s,CComponent c) {
      getContentPane().add(s, (Component)c);
    }

    public JDialogWrapper(Frame f) {
      super(f);
      this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      frame = f;
    }

    public void remove(CComponent cComponent) {
      getContentPane().remove((Component)cComponent);
    }

    public Window getFrame() {
      return frame;
    }
  }
