package de.telnetec.controls;

import de.telnetec.kernel.UncachedJob;
import de.telnetec.modes.AddText;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.CTextArea;
import de.telnetec.toolkit.GreekLetters;
import de.telnetec.toolkit.OS;
import de.telnetec.toolkit.Tools;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.flowmenu.QuikWriting;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

/** An implementation of an action listener, as
 * needed in the active text dialog.
 */
public class AddCalculationListener extends AddTextListener {


	JButton eqn;
  JButton evaluateButton;
	JButton plotButton;
  JButton move;
	
	protected AddCalculationListener(CTextArea tf, JDialog dialog, AddText callingmode, JButton ok, JButton eqn, final JButton evaluateButton, JButton plotButton, JButton move) {
	  super(tf, dialog, callingmode, ok);
	  this.eqn=eqn;
    this.evaluateButton=evaluateButton;
		this.plotButton=plotButton;
    this.move=move;
	}
	
	/** respond to a click in one of the dialog buttons. We read the text from
	 * the input field and create a corresponding job to handle the
	 * action in the kernel.
	 */
	public void actionPerformed(ActionEvent ae) {
    final int type;
		if (ae.getSource()==move) {
			type=3;
		} else if (ae.getSource()==ok) {
      type=0;
		} else if (ae.getSource()==eqn) {
      type=1;
		} else if (ae.getSource()==evaluateButton) {
			type=2;
		} else if (ae.getSource()==plotButton) {
			type=5;
		} else { 
			type=0;
		}
    UncachedJob j = new UncachedJob() {
      public void execute() {
        callingmode.activeTextDialogClosed(textfield.getText(), type);
      }
    };
    Dispatcher.jobs.addJob(j);
		cleanup();
	}

  public void abortOperation() {
    callingmode.activeTextDialogClosed();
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
	 * @param prev A text to start off with.
	 * @param vp The viewport currently in use.
	 * @param e The mouse event that triggered the dialog.
	 */
	public static AddTextListener showActiveTextDialog(String key, String prev, ViewPort vp, MouseEvent e, AddText mode, boolean quikwriting) {
		JDialog cd=UI.createDialog((Frame)Tools.owner(vp), "ActiveText");
    cd.setModal(false);
		cd.setTitle(Intl.getString(key+"Title"));

		cd.add("c+", UI.createLabel(Intl.getString(key+"Text")));

		CTextArea tf=UI.createTextArea(prev, 10,50);
    tf.addKeyListener(new GreekLetters());

		cd.add("cn", (Component)tf);

		JButton ok=UI.createButton(Intl.getString("calc.text"));
		JButton eqn=UI.createButton(Intl.getString("calc.equation"));
		JButton evaluateButton=UI.createButton(Intl.getString("calc.doit"));
		JButton plotButton=UI.createButton(Intl.getString("calc.pureplot"));
		cd.add("+c", ok);
		cd.add("*c", eqn);
		cd.add("*c", evaluateButton);
		cd.add("*cn", plotButton);
		cd.setResizable(false);

		if (quikwriting) {
			QuikWriting qw=new QuikWriting(tf);
			cd.add("*c*n", qw);
		}

    cd.pack();
		
		Point po=vp.getLocationOnScreen();
		po.translate(e.getX(), e.getY());
		Rectangle bounds=cd.getBounds();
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
		cd.setLocation(po);

		AddCalculationListener atl=new AddCalculationListener(tf, cd, mode, ok, eqn, evaluateButton, plotButton, null);

		cd.addWindowListener(atl);
    ok.addActionListener(atl);
		eqn.addActionListener(atl);
		evaluateButton.addActionListener(atl);
		plotButton.addActionListener(atl);

		cd.setVisible(true);
		return atl;
	}

	public static AddTextListener showTfmEditDialog(String key, String prev, ViewPort vp, MouseEvent e, AddText mode, boolean quikwriting) {
		JDialog cd=UI.createDialog((Frame)Tools.owner(vp), "ActiveText");
    cd.setModal(false);
		cd.setTitle(Intl.getString(key+"Title"));

		CTextArea tf=UI.createTextArea(prev, 10,50);
    cd.add("c", (Component)tf);

		JButton move=UI.createButton(Intl.getString("calc.ok"));
		cd.add("+cn", move);

		if (quikwriting) {
			QuikWriting qw=new QuikWriting(tf);
			cd.add("*c*n", qw);
		}

    cd.pack();
		
		Point po=vp.getLocationOnScreen();
		po.translate(e.getX(), e.getY());
		Rectangle bounds=cd.getBounds();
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
		cd.setLocation(po);

		AddCalculationListener atl=new AddCalculationListener(tf, cd, mode, null, null, null, null, move);

		cd.addWindowListener(atl);
		move.addActionListener(atl);

		cd.setVisible(true);
		return atl;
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
}
