/*
 * Turns the current construction into a custom tool through a dialog. The construction and its
 * simulation are written out as text, a throwaway kernel renders a preview of that text, and the
 * user enters a name and a tooltip. OK appends kernel calls that set the macro name and tooltip,
 * then queues a job that registers the text with the dispatcher as a custom tool action. Cancel or
 * closing the window just disposes the dialog.
 */
package de.telnetec.actions;

import de.telnetec.api.Main;
import de.telnetec.api.scripting.Script;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.WindowCloser;
import de.telnetec.geometry.PGElement;
import de.telnetec.kernel.Job;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.CButton;
import de.telnetec.toolkit.CLabel;
import de.telnetec.toolkit.CTextArea;
import de.telnetec.toolkit.CTextField;
import de.telnetec.toolkit.ImageCanvas;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.UI;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

/**
 * Action that creates the "make button" dialog.
 */
public class MakeButtonFromClipboard extends Action {
	private static final Logger cat = Logger.getLogger("de.telnetec.actions.MakeButtonFromClipboard");
	/**
	 * With 2.0 the preview is 64 by 48 pixels, from (int)(2.0*32) and (int)(2.0*24).
	 */
	private double scale = 2.0;
	
	public void doIt (ViewPort curPort, boolean shiftdown){
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);

		// The same list is passed to both write calls, so the simulation writer receives whatever
		// the construction writer put in it.
		ArrayList<PGElement> hash = new ArrayList<PGElement>();

		dispatcher.construction.write(out, true, Preferences.getBoolean("cinderella.copyLikeSketchpad"),
				new ParserHelper(out), hash);
		dispatcher.simulation.write(out, hash);

		// With no port, the frame already set on ResourceImage is reused as the dialog owner.
		if (curPort != null) ResourceImage.setFrame(curPort.getFrame());

		final JDialog dialog = UI.createDialog(ResourceImage.getFrame(), "MakeButtonFromSelection");
		dialog.setTitle(Intl.getString("makebutton.dialogtitle"));
		CLabel detailsLabel = UI.createLabel(Intl.getString("makebutton.details"));
		String initialText = sw.toString();
		// The text area is created even when the details preference hides it, and OK always reads
		// its text.
		final CTextArea detailsTA = UI.createTextArea(initialText,10, 60);
		final CButton cancelButton = UI.createButton(Intl.getString("cancel")); 
		
		final CLabel tooltipLabel = UI.createLabel(Intl.getString("makebutton.tooltip"));
		final CTextField tooltipTF = UI.createTextField(30);
			
		final CLabel modenameLabel = UI.createLabel(Intl.getString("makebutton.modename"));
		final CTextField modenameTF = UI.createTextField(30);
		
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
					dialog.hide();
					dialog.dispose();
			}
		});

		CButton okButton = UI.createButton(Intl.getString("OK"));
		okButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				final StringBuffer sb = new StringBuffer(detailsTA.getText());
				// Empty fields add nothing; a tooltip of "Midpoint" appends a
				// kernel.setMacroTooltip call with that quoted text after the construction text.
				if (tooltipTF.getText().length()>0) {
					sb.append("kernel.setMacroTooltip(").append(FileOps.quote(tooltipTF.getText())).append(");");
				}
				
				final String name = modenameTF.getText();
				
				if (name.length()>0) {
					sb.append("kernel.setMacroName(").append(FileOps.quote(name)).append(");");
				}
				
				
				// Registration runs as a queued job, not in the click handler, and the dialog is
				// disposed right away.
				Job j = new UncachedJob() {
					public void execute() {
                        Script script = new Script(sb.toString(),

                                        dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler"));
                        script.setName(name);
						dispatcher.addCustomToolAction(sb
								.toString(), name);
					}
				};
				Dispatcher.jobs.addJob(j);

				dialog.hide();
				dialog.dispose();
			}

		});

		// The preview always shows initialText as first written; edits made in the details area do
		// not change it.
		Main api = Main.getApi(Main.startKernel());

		api.loadConstruction(new StringReader(initialText));

		if (!Preferences.getBoolean("cinderella.showlabelsinbuttons", false)) 
			api.unlabelElements();
        
        BufferedImage constructionAsImage = api.getConstructionAsEuclideanImage((int)(scale*32),(int)(scale*24), true);
        // The kernel is shut down once the image has been taken.
        api.shutdown();
		
        constructionAsImage = ResourceImage.getButtonImage(constructionAsImage);
        
		ImageCanvas ic = new ImageCanvas(constructionAsImage, false);
		
		dialog.add("c+", ic);
		dialog.add("c+", (Component) modenameLabel);
		dialog.add("Cn", (Component) modenameTF);
		dialog.add("c+", (Component) tooltipLabel);
		dialog.add("Cn", (Component) tooltipTF);
		
		// Only with this preference on can the user see and edit the raw text.
		if (Preferences.getBoolean("cinderella.makebutton.details", false)) {
			dialog.add("c*n", (Component) detailsLabel);
			dialog.add("Mn", (Component) detailsTA);
		}
		dialog.add("+c*", (Component) cancelButton);
		dialog.add("c+n", (Component) okButton);
		// The same WindowCloser disposal handles both window closing and key events.
		dialog.addWindowListener(WindowCloser.getDispose());
		dialog.addKeyListener(WindowCloser.getDispose());
		dialog.pack();
		dialog.setVisible(true);
			}
}
