package de.telnetec.geometry;

import java.util.EventObject;

/**
 * Event which carries a name and an index in addition to its source
 */
public class ExtendedEvent extends EventObject {
    
    private String name;
    /**
     * Package-visible, unlike name, so classes in this package can change the index without going
     * through setIndex.
     */
    int index;
    
    /**
     * Constructs a new event with source, string description name, and index int position
     * @param source
     * @param name
     * @param index
     */
    public ExtendedEvent(Object source, String name, int index) {
        // EventObject rejects a null source with IllegalArgumentException, so a source is required
        // even though name may be set later.
        super(source);
        setName(name);
        setIndex(index);
    }
    
    /**
     * Get the index of the event
     * @return int index of the event
     */
    public int getIndex() {
        return index;
    }
    
    /**
     * Set the index to this int value
     * @param index
     */
    public void setIndex(int index) {
        this.index = index;
    }
    
    /**
     * Get the name for the event
     * @return String name of the event
     */
    public String getName() {
        return name;
    }
    
    /**
     * Set the name for the event
     * @param name A string name for an event
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Return a string containing the string description of the object event
     * @return String description of the event
     */
    public String toString() {
        // A null name is printed as "null".
        return "ExE: "+name;
    }
}
