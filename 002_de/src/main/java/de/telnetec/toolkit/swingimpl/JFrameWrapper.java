/*
 * Frame identified by a string for IdentifyableWindow, with DialogBoundsSaver added as a component
 * listener and its bounds loaded through Preferences during construction.
 */
package de.telnetec.toolkit.swingimpl;

import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.DialogBoundsSaver;
import de.telnetec.toolkit.IdentifyableWindow;

import javax.swing.JFrame;

@SuppressWarnings("serial")
public class JFrameWrapper extends JFrame implements IdentifyableWindow {

  private String ident;
  
  public JFrameWrapper(String title,String ident) {
    super(title);
    this.ident=ident;
    this.addComponentListener(DialogBoundsSaver.getInstance());
    Preferences.getBoundsFromPreferences(this,true);
  }
  public String getIdent() {
    return ident;
  }
  
}
