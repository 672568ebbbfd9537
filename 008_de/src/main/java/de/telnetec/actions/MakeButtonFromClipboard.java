/*
 * Starts turning the current construction into a toolbar button. perform serializes the
 * construction and its animations into one script string, then opens a dialog with a small
 * rendered preview and fields for a name and a tooltip. The preview comes from a second kernel
 * that loads the same script text. The OK button hands the script area and both fields to
 * MakeButtonListener, which builds the macro, and Cancel goes to CancelListener.
 */
package de.telnetec.actions;

import app.editor.EmptyLabel;
import app.editor.NumberField;
import app.editor.ParserHelper;
import app.editor.TextAreaWrapper;

import de.telnetec.api.Main;
import de.telnetec.controls.DialogCloseListener;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.Settings;
import de.telnetec.ports.View;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.ImageComponent;
import de.telnetec.toolkit.ToolButton;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

public class MakeButtonFromClipboard extends Action {

  @Override
  public int getType() {
    return 2;
  }


  private static final Logger LOG = Logger.getLogger("de.telnetec.actions.MakeButtonFromClipboard");
  /**
   * Preview size factor: 32*2 by 24*2 gives a 64 by 48 pixel image.
   */
  private double scale=2;
  @Override
  public void perform(View port, boolean b) {
    StringWriter sw = new StringWriter();
    PrintWriter out = new PrintWriter(sw);
    // The same list instance is passed to both writers, sketch first and animations second.
    ArrayList exportObjectList = new ArrayList();
    dispatcher.construction.writeSketch(out, true, Settings.getString("cinderella.copyLikeSketchpad"), new ParserHelper(out), exportObjectList);
    dispatcher.animations.writeAnimations(out, exportObjectList);
    if (port!=null) {
    	Frames.bringToFront(port.getFrame());
    }
    String title=Localizer.getString("makebutton.dialogtitle"); 
    JDialog dialog = ComponentFactory.createDialog(Frames.getParentFrame(),"MakeButtonFromSelection");
    dialog.setTitle(title);
    
    EmptyLabel label = ComponentFactory.createLabel(Localizer.getString("makebutton.details"));

    // OK reads the macro from this area, so its text is used even when the details setting keeps
    // the area out of the dialog.
    TextAreaWrapper sfield = ComponentFactory.createTextArea(sw.toString(), 10, 60);
    ToolButton cancel = ComponentFactory.createButton(Localizer.getString("cancel"));
    
    EmptyLabel tooltip = ComponentFactory.createLabel(Localizer.getString("makebutton.tooltip"));
    NumberField tfield = ComponentFactory.createNumberField(30);
    
    EmptyLabel modename = ComponentFactory.createLabel(Localizer.getString("makebutton.modename"));
    NumberField makebutton_modename = ComponentFactory.createNumberField(30);
    
    cancel.addActionListener(new CancelListener(this, dialog));
    ToolButton ok = ComponentFactory.createButton(Localizer.getString("OK"));
    
    // Argument order matters: tfield becomes the tooltip field and makebutton_modename the name
    // field.
    ok.addActionListener(new MakeButtonListener(this, sfield, tfield, makebutton_modename, dialog));
    // load construction into new kernel for scrshot
    Main api = Main.getApi(Main.startKernel());
    // Loaded from the text as first written, so later edits in the script area do not change the
    // preview.
    api.loadConstruction(new StringReader(sw.toString()));
    boolean showlabels =Settings.getBoolean("cinderella.showlabelsinbuttons", false);
	// Fixed elements are removed from the preview unless the showlabelsinbuttons setting is true;
	// it defaults to false.
	if (!showlabels)
    {
       api.clearFixedElements();
    }
    // get construction as euclidian image with constant image size
    BufferedImage image= Frames.toImage(api.getConstructionAsEuclideanImage((int)(32*scale),(int)(24*scale), true)); 
    
    dialog.add("c+", new ImageComponent(image));
    dialog.add("c+", (Component) modename);
    dialog.add("Cn", (Component) makebutton_modename);
    dialog.add("c+", (Component) tooltip);
    dialog.add("Cn", (Component) tfield);
    if (Settings.getBoolean("cinderella.makebutton.details", false)) {
    	dialog.add("c*n", (Component) label);
        dialog.add("Mn", (Component) sfield);
    }
    dialog.add("+c*", (Component) cancel);
    dialog.add("c+n", (Component) ok);

    dialog.addWindowListener(DialogCloseListener.getEscapeClosing());
    dialog.addKeyListener(DialogCloseListener.getEscapeClosing());

    dialog.pack();
 
    dialog.setVisible(true);
  }
}
