/*
 * Lets the user clear the background or load it from a file or a URL, repeating the choice dialog
 * while the chosen step returns true.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.View;

import java.awt.FileDialog;
import java.io.File;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class LoadBackground extends Action {
  private static final Logger log = Logger
      .getLogger(LoadBackground.class.getName());

  public void perform(View view, boolean fromMenu) {
    loadBackgroundImage(view, Application.getActiveWindow(), "loadBackground");
  }

  /**
   * Each case sets cont from the view's result, so a true result shows the dialog again. A
   * cancelled file dialog leaves cont unchanged, and any result other than 0 to 3 repeats the
   * loop; only option 3 or a false result ends it.
   */
  public static void loadBackgroundImage(View cdyport, JFrame parent, String id) {
    boolean cont = true;

    while (cont) {
      switch (MessageDialog.showOptionDialog(id + "Title", id
          + "Msg", "clearBack",
          "loadFile", "setURL", "cancel", 1,
          3, null)) {
      case 0:
        cont = cdyport.clearBackground();
        break;
      case 1:
        FileDialog filedlg = new FileDialog(parent, "loadBackgroundTitle");
        Application.keepOnScreen(filedlg);
        Application.showDialog(filedlg);
        String fn = filedlg.getFile();
        String fp = filedlg.getDirectory();

        if (fn != null) {
          // getDirectory and getFile together give the chosen file's full path.
          File f = new File(fp, fn);
          cont = cdyport.loadBackgroundFile(f);
        }
        break;
      case 2:
        String url = MessageDialog.askText("inputURLimageTitle",
            "inputURLimageMsg", "http://");
        cont = cdyport.loadBackgroundUrl(url);
        break;
      case 3:
      
        cont = false;
        
        break;
      }
    }
  }
}
