/*
 * Turns a stored construction text into a toolbar tool. Setting the argument records the text,
 * then a throwaway kernel renders a preview icon and supplies the macro name and tooltip. doIt
 * pastes the text into the current construction and leaves the pasted elements selected. A static
 * map collects, per dispatcher, every text given to setArgument.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.api.Main;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.CButton;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.Tools;
import de.telnetec.toolkit.UI;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JComponent;

public class MacroButton extends Action {
	private String pasteBuffer;
	private BufferedImage image;

	/**
	 * Entries are only ever added, so the same text set twice appears twice in the list.
	 */
	private static HashMap<Dispatcher, ArrayList<String>> legalParams = new HashMap<Dispatcher, ArrayList<String>>();

	private String name;
	
	private String tooltip = "";

	public String getInstanceString() {
		return "actions.MacroButton(" + FileOps.quote(pasteBuffer) + ")";
	}

	public static String[] legalParameters() {
		return CustomizeToolbar.DYNAMIC_LEGAL_ARGS;
	}

	public static String[] dynamicLegalParameters(Dispatcher disp) {
		ArrayList<String> al = legalParams.get(disp);
		// Returns null, not an empty array, when this dispatcher has no macro yet.
		if (al == null)
			return null;
		return al.toArray(new String[0]);
	}

	public String getMenuGroup() {
		return "Macro";
	}

	public String getMenuName() {
		return name;
	}


	public void setArgument(Object arg) {
		pasteBuffer = (String) arg;

		ArrayList<String> al = legalParams
				.get(dispatcher);
		if (al == null) {
			al = new ArrayList<String>();
			legalParams.put(dispatcher, al);

		}
		al.add(pasteBuffer);

		// Until this job runs, image and name are null and tooltip is empty; rebuildUI is called
		// once they are set.
		Tools.runInJobExecutor(new UncachedJob() {
			public void execute() {
				Main api = Main.getApi(Main.startKernel());
				try {

				api.loadConstruction(new StringReader(pasteBuffer));
            if (!Preferences.getBoolean("cinderella.showlabelsinbuttons", false))
                    api.unlabelElements();

				// The icon is 64 by 48 pixels, the same size as the preview in the make-button
				// dialog at scale 2.0.
				image = api.getConstructionAsEuclideanImage(64, 48, true);
				name = api.getMacroname();
				tooltip = api.getTooltip();
                System.out.println("Dispatcher used for Button " + api.getDispatcher());
				} finally {
				// The temporary kernel is shut down after image, name and tooltip have been
				// read from it, or when reading them fails.
				api.shutdown();
				}

				Application.getApplication().rebuildUI();
			}
		});
	}

	public Class getArgumentType() {
		return String.class;
	}

	public JComponent getToolbarRepresentation(boolean armed) {
		CButton myToolbarRep = UI.createButton(pasteBuffer, image);
        if (armed)
            myToolbarRep.addActionListener(this);
        if (tooltip!=null) {
        	String tt = Intl.getTooltip(tooltip);
        	// If the lookup gives back text ending in ".tooltip", the raw tooltip is shown
        	// instead.
        	if (tt.endsWith(".tooltip")) tt = tooltip;
        	myToolbarRep.setToolTipText(tt);
        }
		return (JComponent) myToolbarRep;
	}

	public void doIt(ViewPort curPort, boolean shiftdown) {
		dispatcher.selectNone();
		// Marking before the load leaves the pasted elements as the only unmarked ones, which
		// relocateUnmarked and setSelectionToUnmarked then act on.
		dispatcher.mark();

		de.telnetec.controls.FileOps.load(
				dispatcher,
				pasteBuffer,
				false,
				new Hashtable());
		dispatcher.relocateUnmarked(curPort);

		dispatcher.construction.setSelectionToUnmarked();
		dispatcher.construction.hasChanged = true;

		dispatcher.sendProgram();
		dispatcher.undoManager.finishAdd(null);
	}
    public boolean hasIcon() {
        return true;
    }
    
    public Image getIcon(boolean selected) {
        if(selected) {
            // A selected button gets the dark variant of the icon.
            return ResourceImage.getDarkImage(image);
        } else return ResourceImage.getButtonImage(image);
    }
    /**
     * Return the invocation string to get a popup for this 
     * Action opened.
     * 
     * @return invocation instance for Macros
     */
    public String getPopupInvocationInstance() {
        return FileOps.quote(pasteBuffer);
    }

}
