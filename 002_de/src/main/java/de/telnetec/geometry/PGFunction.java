package de.telnetec.geometry;

import de.telnetec.algorithms.TrFunction;
import de.telnetec.algorithms.TransformByFunction;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.formula.CEnum;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.geometry.formula.Variable;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

import java.io.PrintWriter;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class PGFunction extends PGTransformationLike {

	private static final Logger cat = Logger.getLogger(PGFunction.class
			.getName());

	Vec tmp1 = new Vec(0, 0, 0);

	public Vec p = new Vec(0, 0, 0);

	public Vec ptmp = new Vec(0, 0, 0);

	public Vec2 p2 = new Vec2();

	Complex param = new Complex();
	Complex tmp2 = new Complex();
	Formula f;

	public PGFunction(Dispatcher d) {
		super(d);
	}

	@Override
	public Vec transformPoint(Vec p) {

		// Flip y on a copy so the caller's point stays untouched. The result is flipped back
		// before returning.
		ptmp.assign(p).flipY();
		// Fetched on every call, so a formula replaced through setText takes effect at once.
		f = ((TrFunction) algorithm).getFormula();
		if (f == null)
			return tmp1;

		// Must run after f is assigned, because the run variable is picked from f's plot
		// variables.
		Variable v = createRunVar();
		p2.assign(ptmp);
		v.createLocalVar();

		// Three argument shapes are tried in turn: a 2D vector, a 3D vector, then the complex
		// number x+iy. The first non-null result wins.
		v.setValue(p2.asEnum());
		FormulaValue erg = null;
		if (f != null) {
			erg = f.evaluate();

			if (erg.isNull()) {
				v.setValue(ptmp.asEnum());
				erg = f.evaluate();
				if (erg.isNull()) {
					v.setValue(new Complex(p2.xr, p2.yr));
					erg = f.evaluate();
				}
			}
			// Removed before the early return below, so the local binding never outlives this
			// call.
			v.removeLocalVar();
			// When no argument shape yields a value, the untransformed input point is returned.
			if (erg.isNull())
				return p; // no valid field value, just a bad
									// control point
			if (erg.getType() == COMPLEX)
				tmp1.assign(((Complex) erg).real, ((Complex) erg).imag, 1);
			else if (erg.getType() == ENUM
					&& ((CEnum) erg).isVec2())
				tmp1.assign(((CEnum) erg).asVec2());
			else if (erg.getType() == ENUM
					&& ((CEnum) erg).isVec())
				tmp1.assign(((CEnum) erg).asVec3());
			else
				return p;
			tmp1.flipY();
		}
		// tmp1 is reused on every call, so callers must copy the result before transforming the
		// next point.
		return tmp1;
	}

	/*
	 * Returns <b>true</b>, if the element should wrapp/connect ViewPort
	 * coordinates, rather than PHYS coordinates
	 */

	@Override
	public boolean isInvalidCoord() {
		return true;
	}

	@Override
	public void register(Register r) {
		super.register(r);
		r.register(param);
	}

	@Override
	public void unregister(Register r) {
		super.unregister(r);
		r.unregister(param);
	}

	@Override
	public boolean almostProjEquals(PGElement test) {
		// Never counts as a duplicate of another element.
		return false;
	}

	/**
	 * Creates a variable that is free to alter solely by Cinderella. I.e. a
	 * variable that does not occur in any other formula in the construction.
	 * Concerning the implementation, we use a (hack) mechanism that returns a
	 * variable which appears in the underlying formula and that has an
	 * evaluation result of <b>null</b>
	 */
	protected Variable createRunVar() {
		ArrayList<Variable> plotVars = new ArrayList<Variable>();
		f.plotVars(plotVars);

		/*
		 * if free runvars are available, take them...
		 */
		System.out.println("plotVars = " + plotVars);
		// Preference order is a variable written "#", then the only variable, then the first one
		// evaluating to null, then x, y, z, t, v, and finally the namespace run variable.
		for (Variable variable : plotVars)
			if (variable.getExpr().equals("#"))
				return variable;

		/*
		 * if there is only one runvar, return this 
		 */
		if (plotVars.size() == 1)
			return plotVars.get(0);

		/*
		 * if there is one runvar that has no value, return this one 
		 */
		for (Variable variable : plotVars){
			FormulaValue ev = variable.evaluate();
			if(ev == null)
				return variable;
		}

		/*
		 * we try x,y,z,t,v as runvars
		 */
		String[] prefs = { "x", "y", "z", "t", "v" };
		for (String pref : prefs) {
			for (Variable variable : plotVars)
				if (variable.getExpr().equals(pref))
					return variable;
		}

		/*
		 * no free runvars are available => use generic runvar
		 */
		return dispatcher.namespace.runVar;
	}

	@Override
	public boolean performAction(int x, int y) {
		cat.debug("ActionPerformed by " + this);

		PGSet pall = dispatcher.construction.pgelements.getSelectionAsSet();
		PGSet pdef = new PGSet();
		PGSet pnew = new PGSet();

		for (int i = 0; i < pall.size(); i++) {
			pdef.clear();
			pdef.addElement(this);
			pdef.addElement(pall.elementAt(i));

			// One transformation is built per selected element, and pairs the definition rejects
			// are skipped.
			TransformByFunction def = new TransformByFunction();
			if (!def.valid(pdef))
				continue;
			def.createInput(pdef);
			def.createOutput(dispatcher);

			def.recalc();
			def.setCheckpointsToTraced();
			def.trace();

			PGElement[] out = def.getOutput();
			PGElement actual = dispatcher.addPGElement(out[0]);
			pnew.addElement(actual);
			// addPGElement can return an already existing equal element. Only a newly added one
			// copies the source's appearance.
			if (actual == out[0]) {
				actual.setAppearance(new Appearance(pall.elementAt(i)
						.getAppearance()));
			}
		}
		// The results replace the selection, and the undo step is closed once after all additions.
		dispatcher.construction.setSelection(pnew);
		dispatcher.undoManager.finishAdd(null);
		dispatcher.repaint();
		return true;
	}

	@Override
	public String prefixForDefaultLabel() {
		return "F";
	}

	@Override
	public ViewPortElement fittingVPElement(PGVPMapper mapper) {
		return mapper.fittingVPElement(this);
	}

	@Override
	public boolean needsPortButton() {
		return true;
	}

	@Override
	public void writeSettings(PrintWriter out, ParserHelper ph) {
		super.writeSettings(out, ph);
		// Stores the formula source text, so loading replays it through setText.
		out.println(this + ".setText(" + FileOps.quote(((TrFunction)algorithm).getText())
				+ ");");
	}

	public boolean needsDispatcher() {
		return true;
	}
	
	public void setText(String text){
		// Formula and source text are kept together, and writeSettings saves the text rather than
		// the compiled formula.
		Formula f = (Formula) dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").condenseAndAnalyse(text, "PGFunction");
		
		((TrFunction)algorithm).setFormula(f);
		((TrFunction)algorithm).setText(text);
	}
	
	public void setText(StringPGPair p){
		setText(p.s);
	}
}
