/*
 * Provides a toolbar and menu mode that applies a stored construction string as a macro.
 * setArgument records the string per dispatcher in a shared static map. It then loads the string
 * into a temporary kernel on the job executor to obtain the icon, name, tooltip and free elements.
 * Once select has created the match list, each click picks a view element for the next free
 * element in order. After the last pick, the string is loaded into the live construction with
 * labels remapped to the picked elements.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.actions.CustomizeToolbar;
import de.telnetec.api.Main;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.VPEFilter;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;
import de.telnetec.toolkit.CButton;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.Tools;
import de.telnetec.toolkit.UI;

import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class MacroMode extends Mode {
    private static final Logger cat = Logger
            .getLogger("de.telnetec.modes.MacroMode");

    private String pasteBuffer;

    /**
     * Shared by all instances: each dispatcher maps to the strings passed to setArgument for it,
     * in call order, with repeats appended again.
     */
    private static HashMap legalParams = new HashMap();

    private BufferedImage image;
    private String name;
    private String tooltip;
    private ArrayList freeElements;
    private Point point = new Point();
    private ArrayList matches;

    public String getInstanceString() {
	return "modes.MacroMode(" + FileOps.quote(pasteBuffer) + ")";
    }
    
    public static String[] legalParameters() {
        return CustomizeToolbar.DYNAMIC_LEGAL_ARGS;
    }
    
    /**
     * Copies the dispatcher's list into a new array; returns null when setArgument has never run
     * for that dispatcher.
     */
    public static String[] dynamicLegalParameters(Dispatcher disp) {
        ArrayList al = (ArrayList)legalParams.get(disp);
        if (al==null) return null;
        String[] ret = new String[al.size()];
        for (int i=0; i<al.size(); i++) {
            ret[i]=(String)al.get(i);
        }
        return ret;
    }
    
    public String getMenuGroup() {
        return "Macro";
    }
    
    public String getMenuName() {
        return name;
    }

    public Class getArgumentType() {
        return String.class;
    }
    
    /**
     * The string is recorded in legalParams before it is loaded. The temporary kernel is only used
     * to read the icon, name, tooltip and free elements, and it is shut down afterwards. As in
     * MacroButton this runs in the job executor (toolbars are built on the AWT thread), and the UI
     * is rebuilt afterwards so the toolbar shows the icon.
     */
    public void setArgument(Object arg) {
        pasteBuffer = (String)arg;
        ArrayList al = (ArrayList)legalParams.get(dispatcher);
        if (al==null) {
            al = new ArrayList();
            legalParams.put(dispatcher,al);
        }
        al.add(pasteBuffer);
        // image, name, tooltip and freeElements stay null until this job has run, and rebuildUI
        // then refreshes the toolbar with them.
        Tools.runInJobExecutor(new UncachedJob() {
            public void execute() {
        Main api = Main.getApi(Main.startKernel());
        try {
        api.loadConstruction(new StringReader(pasteBuffer));
	if (!Preferences.getBoolean("cinderella.showlabelsinbuttons", false)) {
	    api.unlabelElements();
	}
        image = api.getConstructionAsEuclideanImage(64, 48, true);
        name = api.getMacroname();
	tooltip = api.getTooltip();
	freeElements = api.getFreeElements();
        } finally {
	api.shutdown();
        }
	Application.getApplication().rebuildUI();
            }
        });
    }
    
    public void select() {
	matches = new ArrayList();
    }
    
    public void mouseClicked(MouseEvent event, Vec position, ViewPort port) {
	// Restarts the selection when every free element is already matched, including a macro with no
	// free elements.
	if (freeElements.size() <= matches.size()) {select(); return;}
	
	// Free elements are matched strictly in order, so the next one sits at index matches.size().
	final PGElement next = (PGElement)freeElements.get(matches.size());
	
	VPEFilter vpef = new VPEFilter() {
	    public boolean ideaFilter(PGElement idea) {
		// Accepts an element when the free element is an instance of that element's class and the
		// element is not already picked, so one element cannot fill two slots.
		return idea.getClass().isInstance(next) && !matches.contains(idea);
	    }
	};

	// Reuses the point field for the pixel coordinates of the click.
	port.toPoint(position, point);
	ViewPortElement vpe = port.getElementAtPoint(vpef, point.x, point.y);
	if (vpe != null) {
	    matches.add(vpe.idea);
	    // For a macro with three free elements, the third accepted click completes the match.
	    if (matches.size() == freeElements.size()) {
		Hashtable hash = new Hashtable();
		for (int i=0; i<freeElements.size(); i++) {
		    PGElement el1Element = (PGElement)freeElements.get(i);
		    PGElement el2Element = (PGElement)matches.get(i);
		    // Pairs free elements with picks by index, mapping each free element's label to the
		    // picked element's label.
		    hash.put(el1Element.label,el2Element.label);
		}
		RedefinePoint.showHash(hash);
		FileOps.load(dispatcher, pasteBuffer, false, hash);
		
		dispatcher.undoManager.finishAdd(null);
		dispatcher.sendProgram();
		
		// Clearing the picks lets the next click start a new application of the macro.
		matches.clear();
	    }
	    // Runs only when a click hit an acceptable element; after a completed match the prompt
	    // reads "Step 1 of n" again.
	    message();
	}
    }
	
    public boolean hasIcon() {
        return true;
    }

    public void message() {        
        // With one of three elements matched, this prompts "Step 2 of 3" and names the algorithm
        // of the second free element.
        PGElement idea = (PGElement)freeElements.get(matches.size());
        dispatcher.message("Step " + (matches.size() + 1) + " of " + freeElements.size() + ": Select " + idea.algorithm.printName());
    }
    
    public Image getIcon(boolean selected) {
        if (selected)
            return ResourceImage.getDarkImage(image);
        else 
            return ResourceImage.getButtonImage(image);
    }
	
    public JComponent getToolbarRepresentation(boolean armed) {
	String modename = Intl.getModeName(getKey());
	
        CButton item;
        if ((image == null) && (modename == null)) {
            if (armed) {
                item = UI.createRadioButton(dispatcher.mode, this);
            } else {
                item = UI.createButton(modename, image);
            }
	} else {
            if (armed) {
                item = UI.createRadioButton(dispatcher.mode, this, modename, image);
            } else {
                item = UI.createButton(modename, image);
            }
	}
	if (tooltip != null) {
	    // A translation that ends in ".tooltip" is treated as a missing entry, and the raw tooltip
	    // string is shown instead.
	    String tt = Intl.getTooltip(tooltip);
	    if (tt.endsWith(".tooltip")) {
	        tt = tooltip;
	    }
	    item.setToolTipText(tt);
	}
        // A button labelled "NONE" is hidden by returning no component.
        if (item.getLabel() != null && item.getLabel().equals("NONE")) {
            return null;
        }
	return (JComponent)item;
    }
}
