package de.telnetec.controls;

import de.telnetec.kernel.Job;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.modes.AddText;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.CButton;
import de.telnetec.toolkit.CTextArea;
import de.telnetec.toolkit.CTextDing;
import de.telnetec.toolkit.CTextField;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.GreekLetters;
import de.telnetec.toolkit.OS;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.flowmenu.QuikWriting;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/** An implementation of an action listener, as
 * needed in the active text dialog.
 */
public class AddTextListener implements ActionListener, WindowListener {
	protected CTextDing textfield;
	protected JDialog dialog;
	protected AddText callingmode;
	protected JButton ok;

  /** keep track of state of the dialog. */
  private boolean expanded = false;
  
	public AddTextListener(CTextDing tf, JDialog dialog, AddText callingmode, JButton ok) {
		textfield=tf;
		this.dialog=dialog;
		this.callingmode=callingmode;
		this.ok=ok;
	}
	
	/** respond to click in default button (ok). We read the text from
	 * the input field and create a corresponding job to handle the
	 * action in the kernel.
	 */
	public void actionPerformed(ActionEvent ae) {
		Job j = new CloseActiveTextDialogJob();
		Dispatcher.jobs.addJob(j);
		cleanup();
	}

  public void insertText(String t) {
    String old = textfield.getText();
    int caret = textfield.getCaretPosition();
    String nw = old.substring(0,caret)+t+old.substring(caret);
    textfield.setText(nw);
    textfield.setCaretPosition(caret+t.length());
    dialog.toFront();
    textfield.requestFocus();
  }

  public void abortOperation() {
    Job j = new AbortActiveTextDialogJob();
    Dispatcher.jobs.addJob(j);
    cleanup();
  }

	/** remove listener and hide dialog.
	 */
	private void cleanup() {
		dialog.removeWindowListener(this);
		dialog.setVisible(false);
		dialog.dispose();
	}
	
	/** Create and show the dialog to enter AtiveText.
	 * @param key A Intl key to be prefixed with Title and Text to
	 * get the title and message strings.
	 * @param prev A text to start off with, can  be null.
	 * @param vp The viewport currently in use.
	 * @param e The mouse event that triggered the dialog.
	 */
	public static AddTextListener showActiveTextDialog(String key, String prev, ViewPort vp, MouseEvent e, AddText mode, boolean quikwriting) {
		if (prev==null) prev = "";

    final JDialog cd=UI.createDialog(null, "ActiveText");

		final JButton ok=UI.createButton(Intl.getString("textdialog.ok"));

    final CTextArea area = UI.createTextArea("",10,34);

		final CTextField cTextField = UI.createTextField("",30);

    area.addKeyListener(new GreekLetters());
    cTextField.addKeyListener(new GreekLetters());

    cd.setModal(false);
    cd.setAlwaysOnTop(true);
		cd.setTitle(Intl.getString(key+"Title"));

    CButton expander = UI.createButton("<", "expandimage");
    CButton closer = UI.createButton("V", "closeimage");

    final AddTextListener atl=new AddTextListener(cTextField, cd, mode, ok);

    atl.setUpDialog(quikwriting, expander, prev, closer);

    atl.positionDialog(vp, e);

		cd.addWindowListener(atl);

    // listen to hitting enter
    cTextField.addActionListener(atl);
    ok.addActionListener(atl);

    ActionListener changer = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          String s = atl.textfield.getText();
          atl.expanded = !atl.expanded;
          atl.textfield = atl.expanded? area: cTextField;
          atl.setTextDing(atl.textfield);
          atl.setUpDialog(quikwriting, expander, s, closer);
        }
      };

      expander.addActionListener(changer);
      closer.addActionListener(changer);

		cd.setVisible(true);
		return atl;
	}

  private void setTextDing(CTextDing tf) {
    textfield = tf;
  }

  private void setUpDialog(boolean quikwriting, CButton expander, String input, CButton closer) {
    textfield.setText(input);
    textfield.setSelection(0,input.length());

    JDialog cd = dialog;
    cd.removeAll();

    cd.add("C", (Component)textfield);
    if (expanded) {
      JPanel jPanel = new JPanel();
      jPanel.setLayout(new EasyLayout());
      jPanel.add("c*n", (Component)closer);
      jPanel.add("*c+n", ok);
      cd.add("Cn", jPanel);
    } else {
      cd.add("c", (Component)expander);
      cd.add("c+n", ok);
    }
    if (quikwriting) {
			QuikWriting qw=new QuikWriting(textfield);
			cd.add("*c*n", qw);
		}
    cd.pack();
  }
  

  private void positionDialog(Component vp, MouseEvent e) {
    Point po=vp.getLocationOnScreen();
		po.translate(e.getX(), e.getY());
		Rectangle bounds=dialog.getBounds();
		if (po.x+bounds.width>OS.screenSize.width) {
			po.translate(-bounds.width, 0);
			if (po.x<0)
				po.x=OS.screenSize.width-bounds.width;
		}
		if (po.y+bounds.height>OS.screenSize.height) {
			po.translate(0, -bounds.height);
			if (po.y<0)
				po.y=OS.screenSize.height-bounds.height;
		}
		dialog.setLocation(po);
  }

	/** cleanup dialog when the user clicks the X button. */
	public void windowClosing(WindowEvent we) {
		abortOperation();
	}

  /** place focus into the text area and place cursor at end. */
  
  public void windowOpened(WindowEvent we) {
    textfield.requestFocus();
    textfield.setCaretPosition(textfield.getText().length());
  }
  

  public void windowClosed(WindowEvent we) {}
  public void windowIconified(WindowEvent we) {}
  public void windowDeiconified(WindowEvent we) {}
  public void windowActivated(WindowEvent we) {}
  public void windowDeactivated(WindowEvent we) {}

  private class CloseActiveTextDialogJob extends UncachedJob {
    public void execute() {
      callingmode.activeTextDialogClosed(textfield.getText());
    }
  }

  private class AbortActiveTextDialogJob extends UncachedJob {
    public void execute() {
      callingmode.activeTextDialogAborted(textfield.getText());
    }
  }
}
