/*
 * Holds the many child elements an `MTransform` construction generates, in `elements`, with a
 * per-slot flag and a cursor (`currentIndex`, `maxDepth`) that the generator moves through. The
 * tree-generation attributes (tg.*) are forwarded to the `MTransform`, which is then updated with
 * `updateAllWithStep`. Style attributes are written to this element's style and passed to the
 * children through `updateChildren`. `attach` and `setSelected` spread context and selection to
 * every non-null child. A later `handleAction` turns selection of the group into selection of the
 * child at `selectedIndex`. When loading, `setTree` must come before `setMTransParams` for the
 * stored tree text to be used.
 */
package de.telnetec.geometry;

import de.telnetec.Application;
import de.telnetec.algorithms.MTransform;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.ColorAttribute;
import de.telnetec.inspector.IntegerAttribute;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.ConvertedElement;
import de.telnetec.ports.ElementConverter;
import de.telnetec.ports.PortContext;
import de.telnetec.proguard.Load;

import java.util.Vector;

/**
 * the class for multi type graphical representation
 */
@Load
public class PGMElement extends Construction {

	public PGElement[] elements;
	public boolean[] elementFlags;
	public int elementCount;

	public int currentIndex, maxDepth;
	public int selectedIndex = -1;

	public static final Attribute	TG_DEPTH			= new IntegerAttribute(0, 0, 100, "tg.depth", 0,
			300, true);
	public static final Attribute	TG_MAX_ELEMENTS		= new IntegerAttribute(0, 0, 101, "tg.maxelements", 0, 300,
			true);
	public static final Attribute	TG_PROOF			= new BooleanAttribute(0, 0, 102, "tg.proof",
			true);

	public static final Attribute	TG_CONNECT			= new BooleanAttribute(1, 12, 0, "tg.connect",
			true);
	public static final Attribute	TG_LEAVES			= new BooleanAttribute(1, 12, 1, "tg.leaves",
			true);
	public static final Attribute	TG_TWIG_SIZE		= new IntegerAttribute(1, 12,
			2, "tg.twigsize", 0, 16, true);
	public static final Attribute	TG_TWIG_COLOR		= new ColorAttribute(1, 12, 3,
			"tg.twigcolor", true);

	private Vector<Attribute>		inspectorFields;

	public PGMElement(final AlgorithmPort f) {
		super(f);
	}

	/**
	 * The fields offered depend on the transform kind. Kind 0 gets point and twig fields, kinds 1
	 * and 5 get line size, kinds 2 and 3 get line size plus fill, and other kinds get none.
	 * `construction` must be an `MTransform`.
	 */
	private void addTwigFields(final Vector<Attribute> v) {
		if (((MTransform) construction).kind == 0) {
			v.add(Attribute.POINT_SIZE);
			v.add(TG_TWIG_COLOR);
			v.add(TG_TWIG_SIZE);
			v.add(TG_CONNECT);
		}

		if (((MTransform) construction).kind == 1) {
			v.add(PGLine.LINE_SIZE);
		}

		if (((MTransform) construction).kind == 5) {
			v.add(PGLine.LINE_SIZE);
		}

		if (((MTransform) construction).kind == 2 || ((MTransform) construction).kind == 3) {
			v.add(PGLine.LINE_SIZE);
			v.add(Attribute.COLOR_FILL);
			v.add(Attribute.FILL_ALPHA);
			v.add(Attribute.VISIBILITY_FILL);
		}
	}

	@Override
	public Vector<Attribute> getInspectorFields() {
		if (inspectorFields == null) {
			inspectorFields = new Vector<>();
			PGElement.addBaseFields(inspectorFields);
			inspectorFields.add(Attribute.ALPHA);

			inspectorFields.add(Attribute.NAME);

			inspectorFields.add(TG_DEPTH);
			inspectorFields.add(TG_MAX_ELEMENTS);
			inspectorFields.add(TG_PROOF);

			inspectorFields.add(TG_LEAVES);

			addTwigFields(inspectorFields);

		}
		return inspectorFields;
	}

	@Override
	public void setValue(final Attribute A, final AttributeValue newValue) throws AttributeException {
		construction.markChanged();

		switch (A.getKey()) {

			case "tg.maxelements":
				int n = newValue.getInt();
				// Clamped to 0 to 1500 before use, e.g. 2000 becomes 1500.
				if (n < 0) n = 0;
				if (n > 1500) n = 1500;

				((MTransform) construction).setStepCount(n);

				((MTransform) construction).updateAllWithStep();
				break;

			case "tg.depth":
				int p = newValue.getInt();
				if (p < 0) p = 0;
				if (p > 1500) p = 1500;

				((MTransform) construction).setEndParam(p);

				((MTransform) construction).updateAllWithStep();
				break;

			case "tg.leaves":
				((MTransform) construction).setKeepFlag(newValue.getBoolean());
				((MTransform) construction).updateAllWithStep();
				break;

			case "tg.connect":
				((MTransform) construction).setPairsFlag(newValue.getBoolean());
				((MTransform) construction).updateAllWithStep();
				break;

			case "tg.proof":
				((MTransform) construction).setUseFlag(newValue.getBoolean());
				((MTransform) construction).updateAllWithStep();
				break;

			case "color":
				style.setColor(newValue.getInt());
				updateChildren(style);
				break;

			case "tg.twigcolor":
				style.setTwigColor(newValue.getInt());
				updateChildren(style);
				break;

			case "visibility":
				style.setVisibility(newValue.getInt());
				updateChildren(style);
				break;

			case "ptsize":
				style.setPointSize((double) newValue.getInt());
				updateChildren(style);
				break;

			// Twig size falls through to line size, so both keys read and write the same style
			// value.
			case "tg.twigsize":

			case "linesize":
				style.setLineSize((float) newValue.getInt());
				updateChildren(style);
				break;

			default:
				super.setValue(A, newValue);
		}
	}

	@Override
	public Object getValue(final Attribute A) throws AttributeException {

		switch (A.getKey()) {

			case "tg.maxelements":
				return ((MTransform) construction).getStepCount();

			case "tg.depth":
				return ((MTransform) construction).getEndParam();

			case "tg.leaves":
				return ((MTransform) construction).isKeepFlag();

			case "tg.connect":
				return ((MTransform) construction).hasPairsFlag();

			case "tg.proof":
				return ((MTransform) construction).isUseFlag();

			case "ptsize":
				return style.getPointSize();

			case "tg.twigsize":

			case "linesize":
				return style.getLineSize();

			case "tg.twigcolor":
				return style.getTwigColor();

			case "colorfill":
				return style.getFillColor();

			default:
				return super.getValue(A);
		}
	}

	public void resetIndex() {
		currentIndex = 0;
	}

	public void resetDepth() {
		currentIndex = 0;
		maxDepth = 0;
	}

	/**
	 * Tracks the deepest index reached. From 0, three calls give `currentIndex` 3 and `maxDepth`
	 * 3; `resetIndex` then returns only the index to 0.
	 */
	public void descend() {
		currentIndex++;
		maxDepth = Math.max(maxDepth, currentIndex);
	}

	/**
	 * Reading a slot also marks it as used. `currentIndex` must be below `elementCount`.
	 */
	public PGElement getCurrentElement() {
		elementFlags[currentIndex] = true;
		return elements[currentIndex];
	}

	public void setCurrentElement(final PGElement element) {
		elementFlags[currentIndex] = true;
		elements[currentIndex] = element;
	}

	public void setCurrentFlag(final boolean f) {
		elementFlags[currentIndex] = f;
	}

	/**
	 * Replaces both arrays, dropping any earlier children. All slots start null and all flags
	 * false.
	 */
	public void allocateElements(final int size) {
		elementCount = size;
		elements = new PGElement[size];
		elementFlags = new boolean[size];
	}

	public PortContext childComplexes = new PortContext();

	@Override
	public void attach(final PortContext cc) {

		super.attach(cc);
		childComplexes.copyFrom(cc);
		// The copied context takes the caller's owner only for kind 0.
		if (((MTransform) construction).kind == 0) childComplexes.setOwner(cc.getOwner());

		for (int i = 0; i < elementCount; i++) {
			if (elements[i] != null) {

				elements[i].attach(cc);
				// Kept elements are attached to the child context as well as to `cc`. Highlighting
				// is cleared on every attached child.
				if (construction instanceof MTransform && ((MTransform) construction).isKeptElement(i)) {
					elements[i].attach(childComplexes);
				}
				elements[i].getStyle().setHighlight(false);

			}
		}

	}

	public void createElements(final PGElement base, final int count) {
		// Fills the first `count` slots, which must not exceed the allocated size, with new
		// instances of the base element's runtime class. A failed creation is printed and leaves
		// that slot unchanged.
		for (int i = 0; i < count; i++) {
			try {
				elements[i] = (PGElement) base.getClass().newInstance();

			} catch (final Exception e) {
				System.err.println("MElement creation error: " + e);
				Thread.dumpStack();
			}
		}
	}

	@Override
	public void setSelected(final boolean selected) {
		super.setSelected(selected);

		// Null slots are skipped, as in attach.
		for (int i = 0; i < elementCount; i++) {
			if (elements[i] != null) {
				elements[i].setSelected(selected);
			}
		}
		// Selecting arms `triggerTree`, so the next action hands selection to a single child.
		triggerTree = isSelected();
	}

	public String treeInfo = "";

	boolean		triggerTree;

	@Override
	public boolean handleAction(final int action, final int mods) {
		// Acts once per selection. It deselects the group, selects the child at `selectedIndex` (a
		// valid index is needed, not the initial -1), records that child's tree info, reselects
		// the group and repaints.
		if (isSelected() && triggerTree) {
			triggerTree = false;
			setSelected(false);

			document.selection.select(elements[selectedIndex], true);

			treeInfo = ((MTransform) construction).getTreeInfo(selectedIndex);
			document.selection.select(this, true);

			Application.instance.repaint(document);
			return true;
		}
		return false;
	}

	String treeText = "";

	@Load
	public void setTree(final StringPGPair pair) {
		setTree(pair.text);
	}

	@Load
	public void setTree(final String tree) {

		// Only stores the text; `setMTransParams` uses it if it is non-empty.
		treeText = tree;
	}

	@Load
	public void setMTransParams(final Complex depth, final Complex maxElements, final Bool connect, final Bool leaves,
			final Bool proof, final Complex color) {

		final MTransform td = (MTransform) construction;

		// Flags and limits are set before any rebuild, so the rebuild sees the loaded values.
		td.setPairsFlag(connect.isTrue());
		td.setUseFlag(proof.isTrue());
		td.setKeepFlag(leaves.isTrue());
		td.setEndParam((int) depth.re);
		td.setStepCount((int) maxElements.re);

		// With stored tree text, the tree is set, parsed and rebuilt, the construction is
		// refreshed and `stepCount` is incremented. Without it, a normal step update runs.
		if (!treeText.isEmpty()) {
			td.setTree(treeText);
			td.tg.parse(treeText);

			td.rebuild();
			construction.refresh();
			td.stepCount++;
		} else
			td.updateAllWithStep();

		// The color value applies as twig color for kind 0 and fill color for kind 2, and is
		// ignored for other kinds.
		if (td.kind == 0) style.setTwigColor((int) color.re);
		if (td.kind == 2) style.setFillColor((int) color.re);

		updateChildren(style);

	}

	@Override
	public ConvertedElement convertWith(final ElementConverter vm) {
		return vm.convertMElement(this);
	}

}
