package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.ports.Port;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Vector;

/**
 * One row of the exercise table. "enabled" is the Solution flag shown in column 3.
 */
public class ExerciseStep {
    /** a reference to the ports */
	private Port ports;
    /** Is the Step marked as 'should be'? */
	private boolean enabled;
    /** the name of the step */
	private String name;
    /** the text shown before the step */
	private String preText;
    /** the waitBefore-time */
	private double waitBefore;
    /** the elements of this step */
	private ArgList elements;
    /** the text shown after the step */
	private String successText;
    /** the hint text for the elements */
	private String elementHintText;
    /** the waitAfter-time */
	private double waitAfter;
	
	public ExerciseStep(Port ports, boolean enabled) {
		super();
		this.ports = ports;
		this.enabled = enabled;
		elements = new ArgList();
	}
	/**
	 * Stores the name of an exercise step
	 * @param name name of the exercise step
	 */
	@Load
    public void setName(StringPGPair name) {
		this.name = name.text;
	}

	/**
	 * Stores the pre text of an exercise steps
	 * @param text pre text of this step
	 */
    @Load
    public void setPreText(StringPGPair text) {
    	this.preText = text.text;
    }

    /**
     * Stores the time to wait before the step
     * @param t
     */
    @Load
    public void setWaitBefore(Complex t) {
        // Only the real part is kept.
        this.waitBefore = t.getReal();
    }
    
    /**
     * Stores the elements which should be created to complete the step
     * @param c collection of the elements which should be created to complete the step
     */
    @Load
    public void setElements(Collection<StringPGPair> c) {
    	// Clears first, so a reload replaces the elements instead of appending to them.
    	elements.clear();
    	for (Object o : c) {
    		elements.add(((StringPGPair)o).element);
    	}
    }

    /**
     * Stores the elements which should be created to complete the step
     * @param v vector of the elements which should be created to complete the step
     */
    @Load
    public void setElements(Vector<StringPGPair> v) {
    	// The cast selects the Collection overload; without it this method would call itself
    	// forever.
    	setElements((Collection<StringPGPair>)v);
    }
    
    /**
     * Stores the created elements for this step
     * @param c collection of the elements which should be created to complete the step
     */
    public void setElements2(Collection<PGElement> c) {
    	elements.clear();
    	for (PGElement e : c) {
    		elements.add(e);
    	}
    }

    /**
     * Stores the hint text for the elements of this step.
     * @param t hint text for the elements
     */
    @Load
    public void setElementHintText(StringPGPair t) {
    	this.elementHintText = t.text;
    }

    /**
     * Stores the text which should be shown to the user if the step is complete
     * @param t success text of this step
     */
    @Load
    public void setSuccessText(StringPGPair t) {
    	this.successText = t.text;
    }

    /**
     * Stores the time to wait after the step
     * @param t
     */
    @Load
    public void setWaitAfter(Complex t) {
        this.waitAfter = t.getReal();
    }
    
    public void setEnabled(boolean a) {
    	this.enabled = a;
    }
    
    public String getName() {
    	return name;
    }

    public String getElementsText() {
    	// The Elements column shows the element list's toString text.
    	return elements.toString();
    }
    
    public boolean isEnabled() {
    	return enabled;
    }
    
    public String getPreText() {
    	return preText;
    }

    public String getSuccessText() {
    	return successText;
    }

    public String getElementHintText() {
    	return elementHintText;
    }
}
