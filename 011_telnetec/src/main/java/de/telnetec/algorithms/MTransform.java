/*
 * Applies a transform group repeatedly to one base element and gathers the results in a single
 * multi-element output. createElements and rebuild size that output from the group's step count
 * and fill it with one inner Transform output per step. compute then lets the group place those
 * outputs along the tree string. For a point base in pair mode, extra ConstrainedLine children
 * join chosen pairs of step results. This object's own parameters are only lent to the shared
 * group: updateAll saves the group's settings, pushes these, regenerates, rebuilds, computes and
 * puts the originals back.
 */
package de.telnetec.algorithms;

import common.ExportContext;
import common.MutableValue;

import de.telnetec.geometry.ConstrainedLine;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.ComplexUndoSink;
import de.telnetec.geometry.StateWriter;
import de.telnetec.math.Value;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.PortStyle;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.ArrayList;

@Load
public class MTransform extends de.telnetec.algorithms.Algorithm implements MutableValue, Definable, de.telnetec.math.Value {

	/**
	 * Step description copied from the group; getTreeStep counts each 'm' as one step and treats
	 * <...> as a group.
	 */
	String tree = "";

	int startParam = 0;
	int endParam = 0;
	public boolean keepFlag = false, useFlag = true;
	public int stepCount = 0;
	public int firstNewIndex; // index of the first pair element in mElement

	PGElement basePoint;

	/**
	 * Set by matches or classifyElement; chooses which argument initFromArgs takes as base and
	 * whether createPairs runs.
	 */
	public int kind = KIND_POINT;

	public static final int KIND_POINT = 0;
	public static final int KIND_LINE = 1;
	public static final int KIND_CONIC = 2;
	public static final int KIND_CURVE = 3;
	public static final int KIND_LOCUS = 4;
	public static final int KIND_CONSTRAINED_LINE = 5;

	PGElement points[], pointsCopy[];

	boolean hasPairs = false;
	public PGTG tg;

	PGMElement mElement, mElementCopy;

	de.telnetec.algorithms.Transform transform = new de.telnetec.algorithms.Transform();

	int savedIntA, savedIntB;
	boolean savedFlagA, savedFlagB, savedFlagC;
	String savedTree;

	int stepsTotal;

	public int getStepCount() {
		return startParam;
	}

	public void setStartParam(int s) {
		startParam = s;
	}

	public int getEndParam() {
		return endParam;
	}

	public void setEndParam(int e) {
		endParam = e;
	}

	public boolean isKeepFlag() {
		return keepFlag;
	}

	public void setKeepFlag(boolean k) {
		keepFlag = k;
	}

	public boolean isUseFlag() {
		return useFlag;
	}

	public void setUseFlag(boolean u) {
		useFlag = u;
	}

	public boolean hasPairsFlag() {
		return hasPairs;
	}

	public void setHasPairs(boolean h) {
		hasPairs = h;
	}

	
	@Load
	public void setTree(String t) {
		tree = t;
	}

	public Transform getTransform() {
		return transform;
	}

	public void setTransform(Transform transform) {
		this.transform = transform;
	}

	public void saveParams() {
		savedIntA = tg.getEndParam();
		savedIntB = tg.getStartParam();
		savedFlagA = tg.isUseFlag();
		savedFlagB = tg.hasPairs();
		savedFlagC = tg.isKeepFlag();
		savedTree = tg.getTree();
	}

	public void restoreParams() {
		tg.setEndParam(savedIntA);
		tg.setStartParam(savedIntB);
		tg.setUseFlag(savedFlagA);
		tg.setHasPairs(savedFlagB);
		tg.setKeepFlag(savedFlagC);
		tg.setTree(savedTree);
		tg.refresh();
	}

	/**
	 * Copies the regenerated tree back so the following rebuild and compute use the tree that
	 * matches these parameters.
	 */
	public void readParams() {
		tg.setEndParam(endParam);
		tg.setStartParam(startParam);
		tg.setUseFlag(useFlag);
		tg.setHasPairs(hasPairs);
		tg.setKeepFlag(keepFlag);
		tg.regenerate();
		tree = tg.getTree();
	}

	public void compute() {
		tg.applyTo(basePoint, mElement, tree);
	}

	// prefix of the tree up to the (st+1)-th 'm', with all closed <...> groups removed
	public String getTreeStep(int st) {
		int pos = 0;
		int times = 0;
		// Advances pos to just past the (st+1)-th 'm', or to the end if there are fewer. Example:
		// tree "m<m>mm" with st 2 stops after the third 'm', giving "m<m>m".
		while (pos < tree.length() && times != st + 1) {
			if (tree.charAt(pos) == 'm')
				times++;
			pos++;
		}
		String result = tree.substring(0, pos);
		result = result.replace('<', '[').replace('>', ']');
		// Removes closed groups from the right, one per pass, brackets included. Continuing the
		// example: "m[m]m" has its ']' at 3, the scan stops at the '[' at 1, and the result
		// becomes "m" + "m" = "mm".
		int lDepth = result.lastIndexOf(']');
		while (lDepth != -1) {
			pos = lDepth - 1;
			int depth = 1;
			// Walks left counting nested brackets; when depth reaches zero, pos sits one before
			// the matching '['.
			while (pos >= 0 && depth != 0) {
				char ch = result.charAt(pos);
				if (ch == '[')
					depth--;
				if (ch == ']')
					depth++;
				pos--;
			}
			result = result.substring(0, pos + 1) + result.substring(lDepth + 1);
			lDepth = result.lastIndexOf(']');
		}

		// Every ']' is gone by now, so only an unclosed '<' can remain to be turned back.
		return result.replace('[', '<');
	}

	public String getTreeStepCopy(int st) {
		return getTreeStep(st);

	}

	/**
	 * Expects the base element at index 0 and the PGTG at index 1; the inner Transform is set up
	 * from the base and the group's first base element, as rebuild does again.
	 */
	public void setInputs(PGElement[] e) {

		inputs = e.clone();

		try {
			basePoint = inputs[0];
			classifyElement(inputs[0]);
			tg = (PGTG) inputs[1];

			tree = tg.getTree();

			AlgorithmArgs args = new AlgorithmArgs();
			args.add(inputs[0]);
			args.add(tg.baseElements[0]);
			transform.matches(args);
			transform.initFromArgs(args);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public int getStepsCount() {
		return stepsTotal;
	}

	public void setStepsCount(int i) {
		stepsTotal = i;
	}

	public PGElement[] createElements(AlgorithmPort g) {

		tree = tg.getTree();
		setStepsCount(tg.countSteps());

		outputs = new PGElement[] { new PGMElement(g) };
		outputs[0].algorithm = this;
		mElement = (PGMElement) outputs[0];
		// One slot per step plus one per pair, since pairIndices holds two indices per pair; 5
		// steps with 6 indices give 8 slots.
		mElement.allocateElements(hasPairs ? stepsTotal + tg.pairIndices.size() / 2 : stepsTotal);
		mElement.resetDepth();
		for (int i = 0; i < stepsTotal; i++) {
			// Each step asks the inner Transform for a fresh output element and stores it in
			// mElement.
			transform.createElements(g);
			mElement.setCurrentElement(transform.getOutputs()[0]);
			mElement.descend();
		}

		// points aliases mElement's array so createPairs can reach step results by index.
		points = mElement.elements;

		createPairs(g);

		return outputs;

	}

	private void createPairs(AlgorithmPort g) {
		if (hasPairs && kind == KIND_POINT) {
			firstNewIndex = stepsTotal;
			ArrayList indeces = tg.pairIndices;
			for (int i = 0; i < indeces.size(); i += 2) {
				ConstrainedLine l = new ConstrainedLine(g);
				l.generated = true;
				mElement.setCurrentElement(l);
				// Pair indices are 1-based; 0 becomes -1 and selects the base point. Example: pair
				// (0, 3) joins basePoint to points[2].
				int ax = ((Integer) indeces.get(i)).intValue() - 1;
				int bx = ((Integer) indeces.get(i + 1)).intValue() - 1;
				if (ax != -1) {
					l.start = ((PGPoint) points[ax]).coords;
				} else {
					l.start = ((PGPoint) basePoint).coords;
				}

				l.end = ((PGPoint) points[bx]).coords;
				l.update();
				mElement.descend();
			}
		}
	}

	public boolean isNewIndex(int i) {
		return i >= firstNewIndex && hasPairs;
	}

	/**
	 * Reuses the existing output element and its port, regenerates its children for the current
	 * tree, then restores the saved style and re-applies the selection state.
	 */
	public PGElement[] rebuild() {
		de.telnetec.ports.AlgorithmPort g = outputs[0].port;
		PortStyle k = outputs[0].getStyle();
		tree = tg.getTree();
		setStepsCount(tg.countSteps());
		mElement = (PGMElement) outputs[0];
		mElement.allocateElements(hasPairs ? stepsTotal + tg.pairIndices.size() / 2 : stepsTotal);
		mElement.resetDepth();

		AlgorithmArgs args = new AlgorithmArgs();
		args.add(basePoint);
		args.add(tg.baseElements[0]);
		transform.matches(args);
		transform.initFromArgs(args);

		for (int i = 0; i < stepsTotal; i++) {
			transform.createElements(g);
			mElement.setCurrentElement(transform.getOutputs()[0]);
			mElement.descend();
		}

		points = mElement.elements;

		createPairs(g);

		outputs[0].setStyle(k);
		mElement.setSelected(mElement.isSelected());

		return outputs;
	}

	/**
	 * Fewer than two points yields the count plus one (0 gives 1, 1 gives 2); two or more yield 0.
	 */
	public int classify(AlgorithmArgs args) {
		if (args.pointCount() < 2)
			return args.pointCount() + 1;
		return 0;
	}

	/**
	 * Relies on kind from a prior matches call; for KIND_LOCUS the base stays null.
	 */
	public void initFromArgs(AlgorithmArgs args) {
		PGElement e[];
		switch (kind) {
		case KIND_POINT:
			e = new PGElement[] { args.getPoint(0), null };
			break;
		case KIND_LINE:
			e = new PGElement[] { args.getLine(0), null };
			break;
		case KIND_CONIC:
			e = new PGElement[] { args.getConic(0), null };
			break;
		case KIND_CURVE:
			e = new PGElement[] { args.getCurve(0), null };
			break;
		case KIND_CONSTRAINED_LINE:
			e = new PGElement[] { args.getConstrainedLine(0), null };
			break;
		default:
			e = new PGElement[] { null, null };
		}

		e[1] = args.getTransformGroup(0);
		// Pair lines are only built for point bases, so pair mode on any other kind is dropped.
		hasPairs = args.getTransformGroup(0).pairMode && kind == KIND_POINT;

		setInputs(e);
	}

	/**
	 * Needs exactly one transform group; the counts are tested in the order point, constrained
	 * line, line, conic, locus, curve, and the first count of one decides kind even when other
	 * elements are present.
	 */
	public boolean matches(AlgorithmArgs args) {
		if (args.transformGroupCount() == 1) {
			if (args.pointCount() == 1) {
				kind = KIND_POINT;
				return true;
			} else if (args.constrainedLineCount() == 1) {
				kind = KIND_CONSTRAINED_LINE;
				return true;
			} else if (args.lineCount() == 1) {
				kind = KIND_LINE;
				return true;
			} else if (args.conicCount() == 1) {
				kind = KIND_CONIC;
				return true;
			} else if (args.locusCount() == 1) {
				// Not accepted: initFromArgs and the inner Transform map no locus.
				kind = KIND_LOCUS;
				return false;
			} else if (args.curveCount() == 1) {
				kind = KIND_CURVE;
				return true;
			}
		}

		return false;
	}

	/**
	 * The tests are not exclusive, so an element passing several ends with the kind of the last
	 * one; null leaves kind unchanged.
	 */
	public void classifyElement(PGElement el) {
		if (el != null) {
			if (el instanceof PGPoint)
				kind = KIND_POINT;
			if (el instanceof de.telnetec.geometry.ConstrainedLine)
				kind = KIND_CONSTRAINED_LINE;
			if (el instanceof de.telnetec.geometry.PGLine)
				kind = KIND_LINE;
			if (el instanceof de.telnetec.geometry.PGConic)
				kind = KIND_CONIC;
			if (el instanceof de.telnetec.geometry.LocusElement)
				kind = KIND_LOCUS;
			if (el instanceof de.telnetec.geometry.CurveElement)
				kind = KIND_CURVE;
		}
	}

	public boolean active;

	public boolean dirty;

	/**
	 * The order matters: the group must carry these parameters during rebuild and compute, and
	 * restoreParams returns it to its own settings.
	 */
	public void updateAll() {
		saveParams();
		readParams();
		rebuild();
		compute();
		restoreParams();
	}

	public void updateAllWithStep() {
		saveParams();
		readParams();
		rebuild();
		compute();
		stepCount += 1;

		restoreParams();
	}

	/**
	 * Writes the tree and parameters as script calls on the output; the final argument is the
	 * appearance's secondary value for conics and its primary value otherwise.
	 */
	public void writeDefinition(PrintWriter pw, boolean alg, ExportContext ec, ArrayList<PGElement> points) {
		super.writeDefinition(pw, alg, ec, points);
		pw.println(outputs[0] + ".setTree(\"" + tree + "\");");
		if (kind == KIND_CONIC) {
			pw.println(outputs[0] + ".setMTransParams(" + endParam + "," + startParam + "," + hasPairs + "," + keepFlag + "," + useFlag + ","
					+ outputs[0].appearance.secondaryValue() + ");");
		} else {
			pw.println(outputs[0] + ".setMTransParams(" + endParam + "," + startParam + "," + hasPairs + "," + keepFlag + "," + useFlag + ","
					+ outputs[0].appearance.primaryValue() + ");");
		}
	}

	public void assign(Value v) {

	}

	public Value getSource() {
		return null;
	}

	public boolean isSettable() {
		return false;
	}

	public boolean accepts(Value v) {
		return false;
	}

	public Value asValue() {
		return this;
	}

	public void attach(Object x) {

	}

	public void detach(Object x) {

	}

	public MutableValue asMutable() {
		return this;
	}

	public boolean isAttached(Object x) {
		return false;
	}

	public void invalidate() {
		dirty = true;
	}

	/**
	 * Adds this algorithm to both the undo sink and the state writer after the superclass entries;
	 * unregister removes it from both.
	 */
	public void register(ComplexUndoSink r, StateWriter ac) {
		super.register(r, ac);
		r.add(this);
		ac.add(this);
	}

	public void unregister(ComplexUndoSink r, StateWriter ac) {
		super.unregister(r, ac);
		r.remove(this);
		ac.remove(this);
	}

}
