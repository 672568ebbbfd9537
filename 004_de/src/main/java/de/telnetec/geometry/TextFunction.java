/*
 * A textual, draggable function element: evaluate feeds the current position into the script
 * formula held by the element's TrFunction algorithm and turns the value into a homogeneous point.
 * setText compiles script source and stores both the formula and the source on that algorithm.
 * exportTo writes the source back out as a setText call, and evaluate fetches the formula from the
 * algorithm again on every call. performAction applies this function through ApplyFunction to each
 * selected element and selects what it produces.
 */
package de.telnetec.geometry;

import app.export.ConfirmDialog;
import app.export.Logger;
import app.export.ObjectWriter;

import de.telnetec.algorithms.ApplyFunction;
import de.telnetec.algorithms.TrFunction;
import de.telnetec.geometry.formula.FormulaNode;
import de.telnetec.geometry.formula.TupleList;
import de.telnetec.geometry.formula.Variable;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.DrawableElement;
import de.telnetec.ports.ElementStyle;
import de.telnetec.ports.PortFactory;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

/*An element whose position is computed by a script function of the current position*/
public final class TextFunction extends FunctionElement {
    private static final Logger logger = Logger.getLogger();
    /**
     * The content of this function
     */
    private FormulaNode function;

    /**
     * Returned by evaluate and overwritten on each call, so a caller that keeps it must copy it.
     */
    private Vec result = new Vec(0.0, 0.0, 0.0);
    private Vec scratch = new Vec(0., 0., 0.);
    private Vec2 offset = new Vec2();
    private Complex value = new Complex();

    public TextFunction(CindyController ctrl) {
        super(ctrl);
        new Vec(0.0, 0.0, 0.0);
        new Complex();
    }
    

    /**
     * calculates the point where the text is to be written.
     */
    @Override
    public final Vec evaluate(Vec loc) {
	// Working on scratch keeps the caller's loc unchanged.
	scratch.assign(loc).normalize();
        function = ((TrFunction) algorithm).getFormula();
        // Without a formula, the previous result is returned as is.
        if (function == null)
            return result;
        ArrayList plotVars = new ArrayList();
	// The searches below pick one variable; with valued variables a and y, neither '#', a sole
	// variable, an undefined one nor x matches, so y is chosen.
	function.prepareArgs(plotVars);
        System.out.println("plotVars = "+plotVars);

        // find the correct variable to use
	Variable plotVar = null;
        Iterator i = plotVars.iterator();
        // if there is a variable called '#' then just use it
        while (i.hasNext()) {
           Variable currPlotVar = (Variable) i.next();
           if(currPlotVar.getName().equals("#")){
               plotVar = currPlotVar;
               break;
           }
        }
        // else, if only one variable exists, use it
        if(plotVar==null && plotVars.size()==1) 
            plotVar = (Variable) plotVars.get(0);
        // else, if there is an undefined variable use it
        if(plotVar==null) {
           i = plotVars.iterator();
           while (i.hasNext()) {
                Variable currPlotVar = (Variable) i.next();
                if( currPlotVar.getValue() == null ){
                    plotVar = currPlotVar;
                    break;
                }
            }
        }
        // else use variable called 'x'
        if(plotVar==null) {
           i = plotVars.iterator();
           while (i.hasNext()) {
                Variable currPlotVar = (Variable) i.next();
                if( currPlotVar.getName().equals("x") ){
                    plotVar = currPlotVar;
                    break;
                }
            }
        }
        // else use variable called 'y'
        if(plotVar==null) {
           i = plotVars.iterator();
           while (i.hasNext()) {
                Variable currPlotVar = (Variable) i.next();
                if( currPlotVar.getName().equals("y") ){
                    plotVar = currPlotVar;
                    break;
                }
            }
        }
        // else use variable called 'z'
        if(plotVar==null) {
           i = plotVars.iterator();
           while (i.hasNext()) {
                Variable currPlotVar = (Variable) i.next();
                if( currPlotVar.getName().equals("z") ){
                    plotVar = currPlotVar;
                    break;
                }
            }
        }
        // else use variable called 't'
        if(plotVar==null) {
           i = plotVars.iterator();
           while (i.hasNext()) {
                Variable currPlotVar = (Variable) i.next();
                if( currPlotVar.getName().equals("t") ){
                    plotVar = currPlotVar;
                    break;
                }
            }
        }
        // else use variable called 'v'
        if(plotVar==null) {
           i = plotVars.iterator();
           while (i.hasNext()) {
                Variable currPlotVar = (Variable) i.next();
                if( currPlotVar.getName().equals("v") ){
                    plotVar = currPlotVar;
                    break;
                }
            }
        }
        // else use a dummy variable
        if(plotVar==null) {plotVar = controller.scripting.dummyVariable; }



        Variable plotVar0 = plotVar;
	offset.assign(scratch);
    	// push keeps the variable's old value so that pop restores it after the evaluation
    	// attempts.
    	plotVar0.push();
	plotVar0.assign((Expression) offset.toValue());
	if (function != null) {
	    // Tries the position as offset's value, then scratch's value, then the complex number re1
	    // + i·re2, keeping the first value that is defined.
	    Expression value;
	    // try the position in other forms while the result stays undefined
	    if ((value = function.evaluate()).isUndefined())
	    {
		plotVar0.assign((Expression) scratch.toValue());
		if ((value = function.evaluate()).isUndefined())
		{
        	    plotVar0.assign(new Complex(offset.re1,offset.re2));
		    value = function.evaluate();
		}

	    }
    	    plotVar0.pop();
	    // An undefined value returns loc itself rather than result.
	    if (value.isUndefined())
		return loc;
	    // The complex value re + i·im becomes the point (re, im, 1).
	    if (value.getType() == 2)//a complex number
	    {
    	        result.setCoordinates(((Complex)value).re,((Complex)value).im,1.0);
	    }
	    else//a list containing the coordinates
		    if (value.getType() == 14 && ((TupleList)value).isSegment())
	    {
		// Tuples passing isSegment fill result with toVec2, and those passing isTriangle fill it
		// with toVec.
		result.assign(((TupleList)value).toVec2());
	    }
	    else
	    if (value.getType() == 14 && ((TupleList)value).isTriangle())
	    {
		result.assign(((TupleList)value).toVec());
	    }
	    // Any other value type leaves result at its previous coordinates before normalizing.
	    result.normalize();
	}
	return result;
    }

    @Override
    public final boolean isDraggable() {
        return true;
    }
    @Override
    public final void writeState(Graphics2 g) {
		super.writeState(g);
		// value is saved after the superclass state, and readState restores it in the same order.
		g.save(value);
    }
    @Override
    public final void readState(Graphics2 g) {
		super.readState(g);
		g.restore(value);
    }

    @Override
    public final boolean acceptsElement(PGElement p) {
        return false;
    }


    @Override
    public final boolean performAction() {
	String message = "ActionPerformed by "+this;//$NON-NLS-1$
        // Each selected element is paired with this function, and ApplyFunction runs only when it
        // accepts the pair.
        ElementList elist = controller.selection.selected.copy();
	ElementList pointList = new ElementList();
	ElementList result = new ElementList();
	ApplyFunction op;
        for (int i = 0; i < elist.countAll(); i++) {
		pointList.clear();
		pointList.add(this);
		pointList.add(elist.getByIndex(i));
		op = new ApplyFunction();
		if (op.accepts(pointList)){
		    op.setArguments(pointList);
		    op.setController(this.controller);
		    // Runs initialize, compute and update in turn, then takes the first result.
		    op.initialize();
		    op.compute();
		    op.update();
		    PGElement[] n;
		    n=op.getResults();
		    PGElement element = this.controller.addOrFind(n[0]);//may return an existing equal element
		    result.add(element);
		    // Style is copied only when addOrFind kept n[0], so an existing equal element keeps
		    // its own style.
		    if (element == n[0])
		    {
			//the operation has created a new element
			element.setStyle(new ElementStyle(elist.getByIndex(i).style));//Copy style from the selected element
		    }
		}
	}
	// The produced elements become the selection, the mode is cleared, and the controller is
	// updated once.
	controller.selection.select(result);
	controller.modes.setMode((Mode) null);
	CindyController.updater.update(this.controller);
        return true;
    }

    @Override
    public final String getTypeLetter() {
        return "F";
    }

    @Override
    public final DrawableElement accept(PortFactory p) {
		return p.createPort(this);
    }

    @Override
    public final boolean isTextual() {
	return true;
    }

    @Override
    public final void exportTo(PrintWriter pw, ObjectWriter o) {
	super.exportTo(pw,o);
	// Writes the source rather than the compiled formula, so reading the export compiles it again
	// through setText.
	pw.println(this+".setText("+ConfirmDialog.quote(((TrFunction)algorithm).getSource())+");");//$NON-NLS-1$
    }

    public final void setText(String text) {
	// Formula and source are stored together, so evaluate and exportTo work from the same text.
	FormulaNode e = (FormulaNode) controller.loadModule("de.telnetec.geometry.formula.CindyScriptCompiler").compile(text,"PGFunction");//$NON-NLS-1$ //$NON-NLS-2$
	((TrFunction)algorithm).setFormula(e);
	((TrFunction)algorithm).setSource(text);
    }

	public final void setText(AttributeValue val)
	{
		setText(val.text);
	}

}
