/*
 * Shows a small non-modal, always-on-top popup for editing text next to a mouse position in a view
 * panel, and hands the edited text to a text input mode through the job queue. showDialog builds
 * the widgets, lays them out, keeps the window on screen, and registers this object as listener
 * for the window, the single-line field and the OK button. ActiveTextToggle swaps between the
 * single-line and multi-line fields by writing the shared textField and expanded members directly,
 * then calls layout again. An action on the field or button schedules a TextSetTask; closing the
 * window schedules a TextCommitTask; both then dispose the dialog.
 */
package app.gui;

import java.awt.Component;
import java.awt.Frame;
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

import de.telnetec.modes.TextInputMode;
import de.telnetec.ports.JobPort;
import de.telnetec.ports.ViewPanel;

public final class ActiveTextDialog implements ActionListener, WindowListener
{
  /**
   * Field currently shown; it starts as the single-line field and is swapped by ActiveTextToggle,
   * so the text must always be read from here at the time it is needed.
   */
  protected TextInput textField;
  private JDialog dialog;
  protected TextInputMode mode;
  private JButton okButton;
  /**
   * True while the layout with the close button and OK panel is shown; only ActiveTextToggle flips
   * it, before it calls layout.
   */
  boolean expanded = false;
  
  private ActiveTextDialog (TextInput textField, JDialog dialog, TextInputMode mode, JButton button)
  {
    this.textField = textField;
    this.dialog = dialog;
    this.mode = mode;
    this.okButton = button;
  }
  
  public final void actionPerformed (ActionEvent ev)
  {
    // The task keeps a reference to this dialog and reads the field only when the job queue runs
    // it, which may be after the dialog is gone.
    TextSetTask job = new TextSetTask (this);
    JobPort.jobQueue.schedule (job);
    hide ();
  }
        
  /**
   * Splices newText in at the caret and moves the caret past it. For example, text "ab" with caret
   * 1 and newText "X" gives "aXb" with caret 2; a selection is not replaced. Raising the dialog
   * and refocusing the field lets typing continue there.
   */
  public final void insertText (String newText)
  {
    String text         = textField.getText ();
    int caret           = textField.getCaretPosition ();
    
    text = text.substring (0, caret) + newText + text.substring (caret);
    textField.setText (text);
    textField.setCaretPosition (caret+newText.length ());  
    dialog.toFront ();
    textField.requestFocus ();
  }
  
  /**
   * Also reached from windowClosing, so closing the window commits the text instead of discarding
   * it.
   */
  public final void confirm ()
  {
    TextCommitTask job = new TextCommitTask (this);
    JobPort.jobQueue.schedule (job);
    hide ();
  }

  /**
   * Detaches this listener before disposal so no later window events reach this object.
   */
  private void hide ()
  {
    dialog.removeWindowListener (this);
    dialog.dispose ();
  }

  public static ActiveTextDialog showDialog (String title,
                                             String text,
                                             ViewPanel guiApp,
                                             MouseEvent ev,
                                             TextInputMode mode,
                                             boolean multiline)
  {
    // A null text becomes empty so that layout can set it and select its length.
    if (text == null)
      text = "";

    // Both fields are created here, but only the single-line one is shown at first; the multi-line
    // one waits for the toggle.
    JDialog dialog = WidgetFactory.createDialog ((Frame) null, "ActiveText");
    JButton button = WidgetFactory.createButton (Localization.getString ("textdialog.ok"));
    MultiLineTextInput textField1    = WidgetFactory.createTextArea ("", 10, 34);
    SingleLineTextInput textField2    = WidgetFactory.createTextField ("", 30);
    textField1.addKeyListener (new InputKeyListener ());
    textField2.addKeyListener (new InputKeyListener ());

    // Non-modal, so the call returns at once with the live object while the user edits.
    dialog.setModal (false);
    dialog.setAlwaysOnTop (true);
    // The title argument is a localization key prefix; the suffix Title is appended before the
    // lookup.
    dialog.setTitle (Localization.getString (title+"Title"));

    ImageButton expandImage =
      WidgetFactory.createImageButton ("<", "expandimage");
    ImageButton closeImage =
      WidgetFactory.createImageButton ("V", "closeimage");

    ActiveTextDialog activeText =
      new ActiveTextDialog (textField2, dialog, mode, button);

    // Layout must come before positioning, because its pack sets the bounds used for the clamping
    // below.
    activeText.layout (multiline, expandImage, text, closeImage);

    // Panel origin on screen plus the event offset gives the mouse point in screen coordinates.
    Point p = guiApp.getLocationOnScreen ();
    p.translate (ev.getX (), ev.getY ());

    Rectangle bounds = activeText.dialog.getBounds ();

    // On right-edge overflow the dialog flips to the left of the point, and it is pinned to the
    // right edge if that goes negative. Example: screen width 1000, dialog 300, x 800 gives 1100 >
    // 1000, so x becomes 500. With dialog 900 and x 500, x would be -400, so it becomes 100.
    if (p.x+bounds.width > Screen.size.width)
    {
      // keep the dialog on screen
      p.translate (-bounds.width, 0);
      if (p.x < 0)
        p.x = Screen.size.width-bounds.width;
    }
    // Same rule vertically, using the dialog height and screen height.
    if (p.y+bounds.height > Screen.size.height)
    {
      // keep the dialog on screen
      p.translate (0, -bounds.height);
      if (p.y < 0)
        p.y = Screen.size.height-bounds.height;
    }

    activeText.dialog.setLocation (p);

    // Only the single-line field and the OK button are wired to actionPerformed; the multi-line
    // field has no action listener.
    dialog.addWindowListener (activeText);
    textField2.addActionListener (activeText);
    button.addActionListener (activeText);

    // One toggle serves both image buttons, because each press just flips the state.
    ActiveTextToggle toggle =
      new ActiveTextToggle (activeText,
                            textField1,
                            textField2,
                            multiline,
                            expandImage,
                            closeImage);

    expandImage.addActionListener (toggle);
    closeImage.addActionListener (toggle);

    dialog.setVisible (true);

    return activeText;
  }

  /**
   * Rebuilds the whole content each time. It puts the text into the current field fully selected,
   * then adds either a panel with close and OK (expanded) or the expand button and OK directly.
   * When multiline is set it also adds a symbol panel bound to the current field, then packs.
   */
  final void layout (boolean multiline,
                     ImageButton expandImage,
                     String text,
                     ImageButton closeImage)
  {
    textField.setText (text);
    textField.selectRange (0, text.length ());
    JDialog d = dialog;
    // Needed because layout runs again on every toggle, and the old components must go first.
    d.removeAll ();
    d.add ("C", (Component) textField);
        
    if (expanded)
    {
      JPanel p = new JPanel ();
      p.setLayout (new ConstraintLayout ());
      p.add ("c*n", (Component) closeImage);
      p.add ("*c+n", okButton);
      d.add ("Cn", p);
    }
    else
    {
      d.add ("c", (Component) expandImage);
      d.add ("c+n", okButton);
    }

    // The symbol panel is bound to the field current at this call, so after a toggle it is
    // recreated for the other field.
    if (multiline)
      d.add ("*c*n", new SymbolPanel (textField));

    d.pack ();
  }

  /**
   * Closing through the window frame commits, the same as confirm.
   */
  public final void windowClosing  (WindowEvent e)
  {
    confirm ();
  }

  public final void windowClosed   (WindowEvent e) {}
  public final void windowIconified(WindowEvent e) {}
  public final void windowDeiconified (WindowEvent e) {}
  public final void windowActivated (WindowEvent e) {}

  public final void windowDeactivated (WindowEvent e) {}

  /**
   * On first showing, focus goes to the field and the caret goes to the end of its text.
   */
  public final void windowOpened(WindowEvent e)
  {
    textField.requestFocus ();
    int len = textField.getText ().length ();
    textField.setCaretPosition (len);
  }
}
