/*
 * Adds a numeric parameter to the two-point mode for algorithms that implement Describable. On
 * each press, the parameter name is wrapped between the algorithm's help text and formula suffix,
 * compiled and evaluated by the script compiler service, and the result is set as the algorithm's
 * value. The inspector reads and edits the name through getChildren, evaluate and visit, matched
 * against the attribute captured in activate. activate therefore has to run before visit or
 * evaluate.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.Describable;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.geometry.AttributeOwner;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.Inspector;
import de.telnetec.inspector.InvalidAttributeException;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

/** class to add parametric results
 * 
 */
public class MultiAddParameter extends MultiAdd
{
    
    private static final Logger LOG = Logger.getLogger("de.telnetec.modes.MultiAddParameter");
    
	private static final String parameterModes[]=new String[]{
		"algorithms.LineByFixedAngle",
		"algorithms.CircleByFixedRadius",
	};
	/**
	 * Built once from the algorithm present at first call; later algorithm instances do not
	 * refresh it.
	 */
	private Vector inspectorItems;
	private Attribute parameterItem;
	private String parameterName;
	
	public static String[] legalParameters() {
		return parameterModes;
	}
	
	public void initParameterName() {
		// Defaults to the algorithm's label only while no name has been set, so a name entered in
		// the inspector survives.
		if (parameterName == null) {
			parameterName = ((Describable)algorithm).getLabel();
		}
	}
	
	public void press(MouseEvent e, Vec pos, ViewPort v) {
		// A press is ignored entirely while there is no parameter name.
		if (parameterName!=null) {
			Double result=null;
			try {
				String formula = ((Describable)algorithm).getHelpText() + parameterName + ((Describable)algorithm).getFormulaSuffix();
				// The compiler's enabled flag is saved, forced on for the compile, and restored in
				// finally even when compiling throws.
				boolean enabled = ((ScriptCompiler)dispatcher.getService("de.telnetec.geometry.formula.CindyScriptCompiler")).enabled;
				((ScriptCompiler)dispatcher.getService("de.telnetec.geometry.formula.CindyScriptCompiler")).enabled = true;
				Value value;
				try {
					value = dispatcher.getService("de.telnetec.geometry.formula.CindyScriptCompiler").compile(formula, "Parameterizable").getValue();
				} finally {
					((ScriptCompiler)dispatcher.getService("de.telnetec.geometry.formula.CindyScriptCompiler")).enabled = enabled;
				}
				result=new Double(value.asDouble());
				((Describable)algorithm).setValue(new Complex(result.doubleValue(),0));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			super.press(e, pos, v);
			// Forcing dragged makes a plain click commit on release, just as a drag would.
			this.dragged=true;
		}
	}
	
	/**
	 * Unlike the base activate, it neither calls super.activate nor commitOutput. It captures the
	 * algorithm's inspector attribute and opens the inspector.
	 */
	public void activate() {
		if (algorithm == null) {
			this.resetAlgorithm();
		}
		if (algorithm!=null) {
			algorithm.setStyle( dispatcher.kernel.getModel());
			parameterItem  = ((Describable)algorithm).getInspector();
		}
		initParameterName();
		Inspector.show(Application.getInstance(),0);
	}
	
	public Vector getChildren() {
		if (inspectorItems == null) {
			inspectorItems = new Vector();
			inspectorItems.add(((Describable)algorithm).getInspector());
		}
		return inspectorItems;
	}
	
	public void visit(Attribute attr, PropertyValue val) throws InvalidAttributeException, AttributeException {
		// Keys are compared by reference, not with equals.
		if (attr.getKey() == parameterItem.getKey()) {
			setParameterName( val.asString());
			
		}else {
			super.visit(attr,val);
		}
	}
	private void setParameterName(String parameterName2) {
		this.parameterName=parameterName2;
		
	}

	public Object evaluate (Attribute attr, AttributeOwner o) throws AttributeException {
		if (attr.getKey() == parameterItem.getKey()) {
			return parameterName;
		} else {
			return super.evaluate(attr,o);
		}
	}
	
}
