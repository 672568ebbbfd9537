/*
 * Element that maps points through a user formula. setText compiles a script into the function
 * algorithm. map binds a normalized input to the formula's plot variable, tries several value
 * forms until one evaluates, and converts the result back to a normalized vector. actionPerformed
 * applies the function to each selected element through a FunctionMap and selects the outputs.
 * writeScript emits setText so the formula is rebuilt when the script is replayed.
 */
package de.telnetec.geometry;

import app.editor.ParserHelper;

import de.telnetec.algorithms.TrFunction;
import de.telnetec.controls.Method;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.geometry.formula.ListValue;
import de.telnetec.geometry.formula.VariableDescriptor;
import de.telnetec.math.Complex;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.ports.VertexHit;

import java.io.PrintWriter;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class PGFunction extends PGMapping {
	private static final Logger logger = Logger.getLogger("de.telnetec.geometry.PGFunction");

	public PGFunction(Dispatcher ports) {
		super(ports);
		
		
	}
	/**
	 * Reused on every call, so map returns the same Vec instance and a caller holding it sees it
	 * change on the next call.
	 */
	Vec result = new Vec(0,0,0);

	@Override
	public Vec map(Vec point) {
		Vec point1 = point;
				
		// The input is normalized into direction and copied from there into point2d, so both
		// fields change on every call.
		direction.set(point1).normalize();
		
		formula = ((TrFunction) algorithm).getFormula();
		// Without a formula, the previous result is returned unchanged.
		if (formula == null)
			return result;
		VariableDescriptor vd = findPlotVariable();
		
		point2d.set(direction);
		
		Value v; 
		// The variable's current value is saved so restore below can put it back once evaluation
		// is done.
		vd.save();
		v = (Value) point2d.toValue();
		vd.setValue(v);
	
		if (formula!=null) { 
			v = formula.evaluate();
			// The fallback chain tries the 2D point first, then the full direction vector, then a
			// complex number x + iy built from the 2D point; the first defined result wins.
			if (v.isUndefined()) {
				vd.setValue((Value) direction.toValue());
				v = formula.evaluate();
				if (v.isUndefined()) {
					vd.setValue(new Complex(point2d.x, point2d.y));
					v = formula.evaluate();
				}
			}
			
			vd.restore(); 
				
			// If every attempt is undefined, the input vector itself is returned instead of
			// result.
			if (!v.isUndefined()) {
				// A type 2 value is read as a complex number and becomes (re, im, 1); lists
				// holding three or two entries are converted as vectors; any other type leaves
				// result as it was before normalizing.
				if (v.getType() == 2) { 
					result.set(((Complex)v).re,((Complex)v).im,1);
				} else if (v.getType() == 14 && ((ListValue)v).isVec3()) 
					result.set(((ListValue)v).toVec3());
				else if (v.getType() == 14 && ((ListValue)v).isVec2()) 
					result.set(((ListValue)v).toVec2());
				
				result.normalize();
	
			}
			else
				return point1;
		}
		
		return result;
	}
	
	Formula formula;
	public Vec origin = new Vec(0,0,0), direction = new Vec(0,0,0);
	public Vec2 point2d = new Vec2();
	Complex comp = new Complex();
	Complex nn = new Complex();	

	@Override
	public boolean isDefined() {
		return true;
	}

	@Override
	public void read(ElementStream where) {
		super.read(where);
		where.read(comp);
	}

	@Override
	public void write(ElementStream where) {
		super.write(where);
		where.write(comp);
	}

	@Override
	public boolean coincidesWith(PGElement s) {
		return false;
	}
	
	/**
	 * Picks the variable to bind: one named "#"; else the only variable; else the first one
	 * without a value; else the first of x, y, z, t, v in that order; else the evaluator's default
	 * plot variable.
	 */
	protected VariableDescriptor findPlotVariable() {
		
		ArrayList<VariableDescriptor> plotVars = new ArrayList<VariableDescriptor>();
		formula.collectVariables(plotVars);
		
		System.out.println("plotVars = "+plotVars);
		
		for (VariableDescriptor vd: plotVars) {
			if (vd.getName().equals("#"))
				return vd;
		}
		
		if (plotVars.size()==1)
			return plotVars.get(0);
		
		for (VariableDescriptor vd: plotVars) {
			if (vd.getValue()==null) 
				return vd;
		}
		
		for (VariableDescriptor vd: plotVars) {
			if (vd.getName().equals("x")) 
				return vd;
		}
		
		for (VariableDescriptor vd: plotVars) {
			if (vd.getName().equals("y")) 
				return vd;
		}
		
		for (VariableDescriptor vd: plotVars) {
			if (vd.getName().equals("z")) 
				return vd;
		}
		
		for (VariableDescriptor vd: plotVars) {
			if (vd.getName().equals("t")) 
				return vd;
		}
		
		for (VariableDescriptor vd: plotVars) {
			if (vd.getName().equals("v")) 
				return vd;
		}
		
		return ports.evaluator.plotVariable;
		
		
	}

	
	/**
	 * Applies this function to each selected element and selects the results.
	 */
	@Override
	public boolean actionPerformed(int modifiers, int state) {
	    logger.debug("ActionPerformed by " + this);
		    
		    ElementList selection = ports.construction.selection.getElements();
		    ElementList pointset1 = new ElementList();
		    ElementList finalselection = new ElementList();
		    
		    // Each selected element gets its own FunctionMap with the inputs [this function,
		    // element]; elements the map does not accept are skipped and produce nothing.
		    for (int q = 0; q < selection.size(); q++) {
		        pointset1.clear();
		        pointset1.add(this);
		        pointset1.add(selection.get(q));
		        
		        de.telnetec.algorithms.FunctionMap at = new de.telnetec.algorithms.FunctionMap();
		        
		        if (((de.telnetec.algorithms.FunctionMap) at).accepts(pointset1)) {
		            ((de.telnetec.algorithms.FunctionMap) at).setInputs(pointset1);
		            ((de.telnetec.algorithms.FunctionMap)at).setPorts(ports);
		            ((de.telnetec.algorithms.FunctionMap)at).recalc();
		            ((de.telnetec.algorithms.FunctionMap)at).createOutputs();
		            ((de.telnetec.algorithms.FunctionMap)at).registerOutputs();
		            PGElement[] newelements_set = at.getOutputs();
		            // addElement may hand back a different object than the created output; the
		            // source element's appearance is copied only when it returns the created
		            // output itself.
		            PGElement newelement = ports.addElement(newelements_set[0]);
		            
		            finalselection.add(newelement);
		            if (newelement == newelements_set[0]) {
		                newelement.setAppearance(new de.telnetec.ports.Appearance(selection.get(q).getAppearance()));
		            }
		        }
		    }
		    
		    ports.construction.select(finalselection);
		    
		    ports.undoHistory.add((UndoEntry) null);
		    ports.refreshKernel();
		    return true;
	}
	
    	@Override
    public String getNamePrefix() {
        return "F";
    }
    
    //**********************************************************
    // accept
    //**********************************************************    
    @Override
	public VertexHit accept(ElementVisitor visitor) {
		return visitor.visit(this);
	}

    
	//**********************************************************
	// isPlotted
	//**********************************************************    	
	@Override
	public boolean isPlotted() {
		return true;
	}

	//**********************************************************
	// writeScript
	//**********************************************************    		
	@Override
	public void writeScript(PrintWriter p, ParserHelper PC) {
		super.writeScript(p, PC);
		p.println(this + ".setText("
				+ Method.quote(((TrFunction)algorithm).getText())
				+ ");");
	}
	
	
	public void setText(String value) {
		// Compiles the text with the named script compiler and stores both the compiled formula
		// and the source text on the algorithm, so writeScript can emit the same text later.
		Formula compiled = (Formula) ports.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler")
				.compile(value, "PGFunction");
		((TrFunction) algorithm).setFormula(compiled);
		((TrFunction) algorithm).setText(value);
	}
	
	public void setText(StringPGPair pair) {
		setText(pair.text);
	}

}
