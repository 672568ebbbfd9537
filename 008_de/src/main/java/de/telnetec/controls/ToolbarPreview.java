/*
 * Holds an ordered list of CindyFunction objects and shows them as a row of buttons that can be
 * reordered by drag and drop. Each rebuild recreates one button and one spacer label per function.
 * The buttons become move-only drag sources with this object as gesture and source listener, and
 * the labels become drop targets. A drop moves the dragged function, rebuilds, and notifies the
 * change listener, and getFunctionNames reports the current order as a string.
 */
package de.telnetec.controls;

import app.editor.EmptyLabel;

import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ImageButton;
import de.telnetec.toolkit.ToolbarItem;
import de.telnetec.toolkit.ToolbarLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class ToolbarPreview implements DragGestureListener, DragSourceListener
{
	private static final Logger logger = Logger
			.getLogger("de.telnetec.toolkit.awtimpl.ToolbarPreview");

	private static final Color transparentColor = new Color(0, 0, 0, 0);

	private static final Color highlightColor = Color.red.darker();

	private JPanel panel;

	// functions, functionComponents and componentList are kept parallel
	private ArrayList functions;

	/**
	 * functionComponents holds each function's button and componentList the label placed after it,
	 * both at the function's index in functions.
	 */
	ArrayList functionComponents = new ArrayList();

	ArrayList componentList = new ArrayList();

	private ActionListener changeListener;

	private DropTargetListener dropTargetListener = new ToolbarDropListener(
			this);

	private DropTargetListener dragOverListener = new ToolbarDragOverListener(
			this);

	/**
	 * Uses the JVM-local object reference MIME type to identify dragged functions.
	 */
	public static final DataFlavor FUNCTION_FLAVOR = new DataFlavor(
			"application/x-java-jvm-local-objectref", "ToolbarPreview");

	/**
	 * The function moves to position idx + 1, i.e. after the function at idx. The insertion
	 * happens first, and the old entry (found by indexOf) shifts by one when the insertion came
	 * before it. E.g. [A,B,C,D] with D (old 3) and idx 0 gives [A,D,B,C,D], 0 < 3 makes old 4, so
	 * the result is [A,D,B,C]. With A (old 0) and idx 2 it gives [A,B,C,A,D], old stays 0, so the
	 * result is [B,C,A,D].
	 */
	final void handleDrop(DropTargetDropEvent dtde, int idx)
	{
		try
		{
			dtde.acceptDrop(dtde.getDropAction());
			Transferable t = dtde.getTransferable();
			Object df = t
					.getTransferData(ToolbarPreview.FUNCTION_FLAVOR);
			int OLDIDX = functions.indexOf(df);
			int NEWIDX = idx + 1;
			functions.add(NEWIDX, df);
			if (idx < OLDIDX)
			{
				OLDIDX++;
			}
			functions.remove(OLDIDX);
			rebuild();
			// The listener receives a null event; it is only told that the order changed.
			if (changeListener != null)
			{
				changeListener.actionPerformed(null);
			}
			dtde.dropComplete(true);
		}
		catch (UnsupportedFlavorException eeaf)
		{
			logger.error("cannot happen", eeaf);
		}
		catch (IOException eio)
		{
			logger.error("cannot happen", eio);
		}
	}

	public ToolbarPreview()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new ToolbarLayout());
		this.panel = panel;
		functions = new ArrayList();
	}

	/**
	 * Accepts the drag with its own drop action only when the function flavor is offered, and
	 * rejects it otherwise.
	 */
	private boolean isAcceptableDrag(DropTargetDragEvent dtde)
	{
		DataFlavor df = FUNCTION_FLAVOR;
		List flavors = dtde.getCurrentDataFlavorsAsList();
		if (flavors.contains(df))
		{
			dtde.acceptDrag(dtde.getDropAction());
			return true;
		}
		else
		{
			dtde.rejectDrag();
			return false;
		}
	}

	/**
	 * Clears the background of every label, then highlights the label at index dragSource, which
	 * must be in range; -1 only clears.
	 */
	private void highlight(int dragSource)
	{
		for (Iterator it = componentList.iterator(); it.hasNext();)
		{
			ToolbarItem tbi = (ToolbarItem) it.next();
			tbi.setBackground(transparentColor);
			tbi.repaint();
		}
		if (dragSource != -1)
		{
			ToolbarItem tbi = (ToolbarItem) componentList
					.get(dragSource);
			tbi.setBackground(highlightColor);
			tbi.repaint();
		}
	}

	public void addFunction(CindyFunction cf)
	{
		functions.add(cf);
		rebuild();
	}

	/**
	 * Discards all child components and creates one button and one label per function, in list order. This keeps
	 * the parallel lists aligned. Each label gets a move-only drop target.
	 */
	private void rebuild()
	{
		panel.removeAll();
		functionComponents.clear();
		componentList.clear();
		panel.setLayout(new ToolbarLayout(0));
		DragSource ds = new DragSource();
		for (Iterator it = functions.iterator(); it.hasNext();)
		{
			CindyFunction cf = (CindyFunction) it.next();
			ImageButton ib = (ImageButton) cf.createButton(false);
			panel.add("c", (Component) ib);
			// Move-only drags from this button are reported to dragGestureRecognized of this
			// object.
			ds.createDefaultDragGestureRecognizer((Component) ib,
					DnDConstants.ACTION_MOVE, this);
			functionComponents.add(ib);
			EmptyLabel el = ComponentFactory.createLabel(" ");
			panel.add("c", (Component) el);
			componentList.add(el);
			new DropTarget((Component) el, DnDConstants.ACTION_MOVE,
					dropTargetListener);
		}
	}

	public void removeFunction(CindyFunction cf)
	{
		functions.remove(cf);
		rebuild();
	}

	public void clear()
	{
		functions.clear();
		rebuild();
	}

	public Component getComponent()
	{
		return panel;
	}

	public boolean containsFunction(CindyFunction cf)
	{
		return functions.contains(cf);
	}

	/**
	 * Joins the names with ";" in list order, e.g. "A;B;C"; an empty list gives an empty string.
	 */
	public String getFunctionNames()
	{
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		for (Iterator it = functions.iterator(); it.hasNext();)
		{
			CindyFunction cf = (CindyFunction) it.next();
			if (first)
			{
				first = false;
			}
			else
			{
				sb.append(";");
			}
			sb.append(cf.getName());
		}
		return sb.toString();
	}

	public void setChangeListener(ActionListener al)
	{
		changeListener = al;
	}

	/**
	 * The button's index in functionComponents equals the function's index in functions because
	 * rebuild fills both lists in step. The drag transfers that function with this object as drag
	 * source listener.
	 */
	public void dragGestureRecognized(DragGestureEvent dge)
	{
		Component sourceComponent = dge.getComponent();
		int idx = functionComponents.indexOf(sourceComponent);
		CindyFunction source = (CindyFunction) functions
				.get(idx);
		dge.startDrag(Cursor.getDefaultCursor(), new FunctionTransferable(
				this, source), this);
	}

	/**
	 * No drag source feedback is handled here; reordering happens in handleDrop.
	 */
	public void dragEnter(DragSourceDragEvent dsde)
	{
	}

	public void dragOver(DragSourceDragEvent dsde)
	{
	}

	public void dropActionChanged(DragSourceDragEvent dsde)
	{
	}

	public void dragExit(DragSourceEvent dse)
	{
	}

	public void dragDropEnd(DragSourceDropEvent dsde)
	{
	}
}
