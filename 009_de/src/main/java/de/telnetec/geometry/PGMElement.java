/*
 * Wraps a set of child geometry elements produced by an MTransform algorithm and exposes the
 * algorithm's settings to an inspector. Children sit in an array that is filled through a cursor:
 * allocate sizes it, setNextElement and setNextFlag write at index, and nextIndex advances and
 * records the highest index reached. Inspector writes with codes 70 to 74 update the algorithm and
 * re-run it. Appearance codes change the shared appearance and push it to every non-null child.
 * setMTransParams applies a whole parameter set at once, reusing a stored tree text when one was
 * set.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.MTransform;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Style;
import de.telnetec.ports.ElementPort3;
import de.telnetec.ports.PortFactory;

import java.util.Vector;

public class PGMElement extends TextBasedElement {

	/**
	 * Marks the slot at the cursor as taken and returns its element; it does not advance index, so
	 * callers pair it with nextIndex.
	 */
	public PGElement takeElement() {
		flags[index] = true;
		return elements[index];
	}
	
	public void setNextElement(PGElement element)
	{
		elements[index] = element;
	}
	
	public void setNextFlag(boolean value)
	{
		flags[index] = value;
	}

	/**
	 * Replaces both arrays, discarding earlier children and flags; index and maxIndex are left
	 * unchanged, so resetAll is needed to restart filling.
	 */
	public void allocate(int count)
	{
		this.count = count;
		elements = new PGElement[count];
		flags = new boolean[count];
	}
		
	public void resetIndex()
	{
		index = 0;
	}
	
	public void resetAll()
	{
		index = 0;
		maxIndex = 0;
	}
	
	/**
	 * maxIndex keeps the high-water mark, e.g. after three nextIndex calls and a resetIndex, index
	 * is 0 but maxIndex stays 3.
	 */
	public void nextIndex()
	{
		index++;
		maxIndex = Math.max(maxIndex, index);
	}

	public PGElement[] elements;
	public boolean[] flags;
	public int count = 0;
	public int index = 0;
	public int maxIndex = 0;
	/**
	 * Nothing in this class assigns it; handlePress reads it to pick the child to redraw and the
	 * node name to fetch.
	 */
	public int hitIndex = -1;

	/**
	 * The codes 70 to 76 given to the attributes below are the keys matched in setInspectorValue
	 * and getInspectorValue.
	 */
	public static final de.telnetec.inspector.Attribute maxDepthAttr =
		new de.telnetec.inspector.IntegerProperty(
			0,
			0,
			100,
			70,
			0,
			300,
			true);
	public static final de.telnetec.inspector.Attribute maxElsAttr = new de.telnetec.inspector.IntegerProperty(
			0,
			0,
			101,
			71,
			0,
			300,
			true);
	public static final de.telnetec.inspector.Attribute proveAttr =
		new de.telnetec.inspector.BooleanProperty(
			0,
			0,
			102,
			73,
			true);

	public static final de.telnetec.inspector.Attribute onlyLeafesAttr =
		new de.telnetec.inspector.BooleanProperty(
			0,
			0,
			103,
			74,
			true);

	public static final de.telnetec.inspector.Attribute connectDotsAttr =
		new de.telnetec.inspector.BooleanProperty(
			1,
			4,
			0,
			72,
			true);

	public static final de.telnetec.inspector.Attribute radiusAttr =
		new de.telnetec.inspector.IntegerProperty(
			1,
			4,
			1,
			75,
			0,
			16,
			true);

	public static final de.telnetec.inspector.Attribute lineWidthAttr =
		new de.telnetec.inspector.ChoiceProperty(
			1,
			4,
			2,
			76,
			true);

	public Style style = new Style();
	boolean wasSelected = false;
	public String nodeName = "";

	private Vector childItems;
	/**
	 * Type 0 adds the point-style attributes, and its connect-dots entry goes straight into
	 * childItems, which is the same vector when called from getChildren. Types 1 and 5 add the
	 * line size inspector, and types 2 and 3 add it together with color and fill visibility.
	 */
	private void addTypeSpecificItems(Vector items)
	{
		if (((MTransform)algorithm).elementType == 0)
		{
			items.add(de.telnetec.geometry.PointElement.ITEM_SIZE);
			items.add(lineWidthAttr);
			items.add(radiusAttr);
			childItems.add(connectDotsAttr);
		}
		if (((MTransform)algorithm).elementType == 1) {
			items.add(LineElement.sizeInspector);
		}	
		if (((MTransform)algorithm).elementType == 5) {
			items.add(LineElement.sizeInspector);
		}	
		if ((((MTransform)algorithm).elementType == 2) || (((MTransform)algorithm).elementType == 3)){
			items.add(LineElement.sizeInspector);
			items.add(ATTR_COLOR);
			items.add(ATTR_FILL_VISIBILITY);
		}
		
	}
	public Vector getChildren() {
	
		// The list is built once and cached, so the element type is read only on the first call
		// and a later type change does not alter the list.
		if (childItems == null) {
			childItems = new Vector();
			childItems.add(ATTR_APPEARANCE_INDEX);
			childItems.add(ATTR_FILL_INDEX);
			childItems.add(ATTR_NAME);
			childItems.add(maxDepthAttr);
			childItems.add(maxElsAttr);
			childItems.add(proveAttr);
			childItems.add(onlyLeafesAttr);
			addTypeSpecificItems(childItems);
		}

		return childItems;
	}	
		
	public void setInspectorValue(
		de.telnetec.inspector.Attribute attr,
		de.telnetec.inspector.PropertyValue newValue) throws
			de.telnetec.inspector.AttributeException2,
			de.telnetec.inspector.AttributeException {
		int code = attr.getCode();
		int val;

		// refreshLabel runs for every code, including those passed on to the superclass.
		algorithm.refreshLabel();		
		
		switch (code) {

			case 70:
				val = newValue.getInt();
				// Values are clamped to 0..1500 before the algorithm re-runs, e.g. 2000 becomes
				// 1500 and -5 becomes 0.
				if (val < 0) val = 0;
				if (val > 1500) val = 1500;
				((MTransform)algorithm).setMaxDepth(val);
				((MTransform)algorithm).execute();
				break;

			case 71:
				val = newValue.getInt();
				if (val < 0) val = 0;
				if (val > 1500) val = 1500;
				((MTransform)algorithm).setMaxEls(val);
				((MTransform)algorithm).execute();
				break;

			case 72:
				((MTransform)algorithm).setConnectTheDots(newValue.getBoolean());
				((MTransform)algorithm).execute();
				break;

			case 73:
				((MTransform)algorithm).setProve(newValue.getBoolean());
				((MTransform)algorithm).execute();
				break;

			case 74:
				((MTransform)algorithm).setOnlyleafes(newValue.getBoolean());
				((MTransform)algorithm).execute();
				break;

			case 12 :
			case 75 :
				// Codes 12 and 75 both set the radius; each appearance case goes through
				// setAppearanceObject so the change reaches the children.
				appearance.setRadius(newValue.getInt());
				setAppearanceObject(appearance);
				break;

			case 5 :
				appearance.setLevel(newValue.getInt());
				setAppearanceObject(appearance);
				break;

			case 1 :
				appearance.setSize(newValue.getInt());
				setAppearanceObject(appearance);
				break;

			case 4 :
				appearance.setColorIndex(newValue.getInt());
				setAppearanceObject(appearance);
				break;

			case 76 :
				appearance.setLineWidth(newValue.getInt());
				setAppearanceObject(appearance);
				break;


			default :
				super.setInspectorValue(attr, newValue);
			break;
		}
	}

	public Object getInspectorValue(de.telnetec.inspector.Attribute attr, Attribute r)
		throws de.telnetec.inspector.AttributeException {
		int code = attr.getCode();
		switch (code) {

			case 70:
				return new Integer(((MTransform)algorithm).getMaxDepth());

			case 71:
				return new Integer(((MTransform)algorithm).getMaxEls());

			case 72:
				return boxBoolean(((MTransform)algorithm).getConnectTheDots());

			case 73:
				return boxBoolean(((MTransform)algorithm).getProve());

			case 74:
				return boxBoolean(((MTransform)algorithm).getOnlyleafes());



			case 12 :
			case 75 :
				return new Integer(appearance.getRadius());

			// Codes 120 and 121 are only read here; writes to them fall through to the superclass
			// setter.
			case 120 :
				return new Integer(appearance.getSecondaryColorIndex());

				case 1 :
				return new Integer(appearance.getSize());

			case 121 :
				return new Integer(appearance.getOrder());

			case 76 :
				return new Integer(appearance.getLineWidth());

		}
		return super.getInspectorValue(attr, r);
	}



		
		public void setAppearanceObject(Style appearance) {
			super.setAppearanceObject(appearance);
			style.copyFrom(appearance);
			// For element type 0 the derived style takes its color index from the line width
			// value, which setMTransParams fills from its color parameter.
			if (((MTransform)algorithm).elementType == 0) 
			{
				style.setColorIndex(appearance.getLineWidth());
			}
			
			// Each non-null child first receives the shared appearance, and the algorithm's
			// connector-step check decides whether it is then overwritten.
			for (int i = 0; i < count; ++i) 
			if (elements[i] != null)
			{
				elements[i].setAppearanceObject(appearance);
				// connector steps are drawn with the derived style
				if ((algorithm instanceof MTransform)&&(((MTransform)algorithm).isConnectorStep(i)))
				{
					elements[i].setAppearanceObject(style);
				}
				// Clearing the fixed flag runs after both assignments, so it applies to whichever
				// style the child ended up with.
				elements[i].getAppearance().setFixed(false);
			}
		}

	
	
	public void setSelected(boolean flag)
	{
		super.setSelected(flag);
		for (int i = 0; i < count; i++) 
		if (elements[i] != null)
		{
			elements[i].setSelected(flag);		
		}
		// wasSelected records the state after this call, so handlePress acts only when the element
		// is selected now and was already selected by an earlier setSelected.
		wasSelected = isSelected();		
	}
	
		// a press on an element that was already selected picks the node at hitIndex
		public boolean handlePress(Dispatcher dispatcher, int x, int y) 
		{
			if ((isSelected())&&(wasSelected))
			{
				wasSelected = false;
				setSelected(false);
				// The chosen child and this element are both marked dirty before a single refresh,
				// so they redraw together.
				dispatcher.updater.markDirty(elements[hitIndex],true);
				nodeName = ((MTransform)algorithm).getNodeName(hitIndex);
				dispatcher.updater.markDirty(this,true);
				Dispatcher.refresher.refresh(dispatcher);
				return true;
			}
			return false;
		}

	String tree = "";
		
	public void setTree(StringPGPair pair)
	{
		setTree(pair.tree);
	}	
	
	public void setTree(String s)
	{
		tree = s;
	}

	public void setMTransParams(Complex maxDepth, Complex maxEls, Boolean connectDots, Boolean onlyLeafes, Boolean prove, Complex colorParam)
	{
		((MTransform)algorithm).setConnectTheDots(connectDots) ;
		((MTransform)algorithm).setProve(prove) ;
		((MTransform)algorithm).setOnlyleafes(onlyLeafes) ;
		((MTransform)algorithm).setMaxDepth((int)maxDepth.value);
		((MTransform)algorithm).setMaxEls((int)maxEls.value);
		// With a stored tree, the algorithm rebuilds from that text and its run count is raised
		// instead of calling execute; an empty tree means a plain execute.
		if (!tree.equals(""))
		{		
			((MTransform)algorithm).setTree(tree);
			((MTransform)algorithm).treeElement.setTreeText(tree);
			((MTransform)algorithm).rebuildOutput();
			algorithm.updateResult();
			((MTransform)algorithm).runCount++;
		} 
		else 
		{
			((MTransform)algorithm).execute();
		}
		
		// colorParam is used only for element types 0 and 2, as line width or secondary color
		// index; other types ignore it, but setAppearanceObject still pushes the appearance to the
		// children.
		if (((MTransform)algorithm).elementType == 0)
		{
			appearance.setLineWidth((int)colorParam.value);
		}
		if (((MTransform)algorithm).elementType == 2)
		{
			appearance.setSecondaryColorIndex((int)colorParam.value);
		}
		setAppearanceObject(appearance);
	}

	/**
	 * The factory's createPort overload chosen for this class decides which port is returned for
	 * this element.
	 */
	public ElementPort3 accept(PortFactory c) {
		return c.createPort(this);
	}
}
