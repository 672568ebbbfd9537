/*
 * Records which geometric elements were added by keeping only their labels, in input order, and
 * prints them as semicolon-separated fields like the other events.
 */
package de.telnetec.comm;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;

public class AddElementsEvent extends CinderellaEvent {

	private ArrayList<String> labels = new ArrayList<String>(3);

	
    public AddElementsEvent(Dispatcher source, ArrayList<PGElement> addedElements) {
        super(source);
        
        for(PGElement addedElement : addedElements){
        	labels.add(addedElement.label);
        }
    }

    public ArrayList<String> getLabels(){
    	// Returns a shallow copy, so callers can change the list without touching the event's
    	// labels.
    	return (ArrayList<String>)labels.clone();
    }
    
    
    public String toString(){
        return "type=addelements;when="+when+";elements="+labels;
    }

}
