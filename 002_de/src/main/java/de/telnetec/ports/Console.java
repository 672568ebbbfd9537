/*
 * Opens a dialog at construction that holds a read-only text area of 6 rows and 50 columns. It
 * appends the conjecture of every ProverEvent it receives through info, each on a new line. Window
 * listeners passed to addWindowListener go to the dialog.
 */
package de.telnetec.ports;

import de.telnetec.controls.Intl;
import de.telnetec.geometry.ProverEvent;
import de.telnetec.geometry.ProverListener;
import de.telnetec.toolkit.CTextArea;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.swingimpl.JDialogWrapper;

import java.awt.BorderLayout;
import java.awt.event.WindowListener;

public class Console implements ProverListener{
  private CTextArea tf;
  private JDialogWrapper myDialog = UI.createDialog(ResourceImage.getFrame(),"Console");
  
  public Console(){
    myDialog.setTitle(Intl.getString("consoleTitle", "Cinderella Console"));
    
    myDialog.setCLayout(new BorderLayout());
    tf = UI.createTextArea("",6,50);
    tf.setEditable(false);
    myDialog.add("Center", tf);
    
    myDialog.pack();  
    myDialog.setVisible(true);
  }
  
  public void info(ProverEvent p) {
    tf.append(UI.linesep);
    tf.append(p.getConj().toString());
  }

  public void addWindowListener(WindowListener listener) {
    myDialog.addWindowListener(listener);
  }
}
