/*
 * Base for click modes that step a numeric user attribute of a graph element. A click acts only
 * when exactly one element is under the cursor; if it lacks the target attribute, its "dep"
 * attribute names another element in the construction to step instead. increase parses the current
 * value, or the algorithm's default when absent, adds inc and writes it back, dropping the
 * fraction when isInteger is true. Subclasses supply the attribute name and integer-ness;
 * setArgument sets the step.
 */
package de.telnetec.api.actions;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public abstract class IncreaseAttribute extends Mode
{
	
    /**
     * Step added per click; 1 until setArgument replaces it.
     */
    protected double inc = 1;

    protected boolean isInteger() { return false; }

    public void mouseClicked(MouseEvent event, Vec position, ViewPort port) {
        port.findHot(dispatcher.hotlist, event.getX(), event.getY());

        // With zero or several hits nothing is stepped, but scripts and finish still run.
        if (dispatcher.hotlist.size() == 1) {
            PGElement set = dispatcher.hotlist.elementAt(0);
            System.out.println("set = " + set);
            
            if (isSet(set, targetAttribute())) {
                increase(set, port);
            }
            else {
            	PGElement pg = dispatcher.hotlist.elementAt(0);
            	String s = pg.getUserAttribute("dep");
            	// Without "dep" the click changes nothing.
            	if (s != null) {
            		set = dispatcher.construction.findElementByName(s);
                    increase(set, port);
            	}
            }
        }
        // Move-occasion scripts run both before and after the algorithm's finish.
        dispatcher.callScriptsForOccasion(Assignments.OCCASION_MOVE);

		if (dispatcher.getGraphAlgorithm() != null)
			dispatcher.getGraphAlgorithm().finish();
        
        
        dispatcher.callScriptsForOccasion(Assignments.OCCASION_MOVE);
    }

	private boolean isSet(PGElement set, String attr) {
		System.out.println("attr = " + attr);
		System.out.println("set.getUserAttribute(attr) = " + set.getUserAttribute(attr));
		return set.getUserAttribute(attr) != null;
	}

	private void increase(PGElement set, ViewPort port) {
		String ws = set.getUserAttribute(targetAttribute());
		Double w;
		// A missing attribute starts from the algorithm's default, so a default of "3" with inc 1
		// gives 4.0.
		if (ws == null) {
			String def = dispatcher.getGraphAlgorithm().getDefaultValueForAttribute(targetAttribute());
			w =  Double.parseDouble(def) + inc;
		}
		else {
		    w = Double.parseDouble(ws) + inc;
		}
		// Integer mode writes 4.0 as "4"; otherwise Double.toString gives "4.0".
		set.setUserAttribute(targetAttribute(),
				(isInteger() ? ""+w.intValue() : w.toString()) );
		
	}

	protected abstract String targetAttribute();

	public Class getArgumentType() {
				return String.class;
			}

	public void setArgument(Object arg) {
	   // Integer subclasses truncate the step toward zero, so "-1.5" becomes -1.0.
	   inc = Double.parseDouble((String)arg);
	   if (isInteger())
		   inc = (int)inc;
	}

	/**
	 * The key includes the step, e.g. "de.telnetec.api.actions.IncreaseCapacity(-1.0)".
	 */
	public String getKey() {
	    // Key and instance string are identical, built from class name and step.
	    return getClass().getName()+"("+inc+")";
	}

	public String getInstanceString() {
	    return getClass().getName()+"("+inc+")";
	}

}
