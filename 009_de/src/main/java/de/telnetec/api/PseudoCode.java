/*
 * Displays a list of pseudocode lines with the current line highlighted in bold inside a rounded
 * box, for stepping through a graph algorithm. The constructor splits each row into its text and
 * an optional jump label; advance, advanceBy and jumpTo move the highlight and ask the algorithm
 * to repaint. getModel wraps the drawing in an inspector-visible component whose own visibility
 * flag gates painting.
 */
package de.telnetec.api;

import de.telnetec.AttributeSetter;
import de.telnetec.controls.Fonts;
import de.telnetec.controls.MouseInteractive;
import de.telnetec.controls.Positioned;
import de.telnetec.geometry.ElementChangeListener;
import de.telnetec.geometry.ElementPath;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.AttributeValueException;
import de.telnetec.inspector.IntProperty;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.toolkit.CanvasComponent;
import de.telnetec.toolkit.ComponentWrapper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.Vector;

public class PseudoCode implements Positioned
{
	/**
	 * Its id 169 is the one the model's inspector switches handle.
	 */
	public static final Attribute PSEUDO_ATTRIBUTE = new IntProperty(7, 0, 12, 169);
	
	/**
	 * -1 until getWidth first measures the lines; then cached.
	 */
	private int maxWidth = -1;
	private int currentLine = -1;
	private HashMap lineIndexByLabel = new HashMap();
	private String[] lines;
	private GraphAlgorithm listener;
	private boolean visible = true;
	
	/**
	 * Each call builds a new adapter with its own visible flag, separate from this object's;
	 * inspector attribute 169 toggles only that flag, and any other attribute throws
	 * AttributeException.
	 */
	public MouseInteractive getModel()
	{
		return new MouseInteractive()
		{
			private boolean visible = true;
			private Vector attributes = new Vector(1);
			private MouseListener mouseListener = new MouseAdapter()
			{};
			private MouseMotionListener mouseMotionListener = new MouseMotionAdapter()
			{};
			private CanvasComponent canvas = new CanvasComponent()
			{
				@Override
				public void paint(Graphics g)
				{
					if (visible)
					{
						draw((Graphics2D)g);
					}
				}
				
				@Override
				public Dimension getPreferredSize()
				{
					return new Dimension(PseudoCode.this.getWidth(), PseudoCode.this.getHeight());
				}
			};
			
			{
				attributes.add(PSEUDO_ATTRIBUTE);
			}
				
			
			public Vector getAttributes()
			{
				return attributes;
			}

			public void setAttribute(StringPGPair pair, StringPGPair pair2)
			{
				AttributeSetter.setAttribute(this, pair, pair2);
			}

			public void setProperty(String propertyUniqueName, String string)
			{
				AttributeSetter.setProperty(this, propertyUniqueName, string);
				
			}

			public void setInspectorValue(Attribute attribute,
					PropertyValue value) throws AttributeValueException,
					AttributeException
			{
				switch (attribute.getId())
				{
					case 169: visible = value.getBoolean(); return;
				}
				
				throw new AttributeException(this, attribute, value);
				
			}

			public Object getInspectorValue(Attribute a,
					ElementPath path) throws AttributeException
			{
				switch (a.getId())
				{
					case 169: return PGElement.boxBoolean(visible);
				}
				throw new AttributeException(this, a, null);
			}

			public AttributeNode[] getChildArray()
			{
				return AttributeNode.NO_NODES;
			}

			public void addItem(ElementChangeListener h)
			{
				// ignore
				
			}

			public void removeItem(ElementChangeListener h)
			{
				// ignore
			}

			public ComponentWrapper getCanvas()
			{
				return canvas;
			}

			public MouseListener getMouseListener()
			{
				return mouseListener;
			}

			public MouseMotionListener getMouseMotionListener()
			{
				return mouseMotionListener;
			}
			
		};
	}
	
	public Point getPosition()
	{
		return new Point(5, 5);
	}

	public int getIndex()
	{
		return 2;
	}

	
	/**
	 * Row i gives lines[i] from item[0] and, if present, maps label item[1] to i; a repeated label
	 * keeps the later index, and an empty row throws ArrayIndexOutOfBoundsException.
	 */
	public PseudoCode(String[][] pseudocode, GraphAlgorithm listener)
	{
		this.listener = listener;
		lines = new String[pseudocode.length];
		for (int i = 0; i < pseudocode.length; i++)
		{
			String[] item = pseudocode[i];
			lines[i] = item[0];
			if (item.length > 1)
			{
				lineIndexByLabel.put(item[1], new Integer(i));
			}
		}
	}
	
	public int getHeight()
	{
		// Each line takes a 14-pixel band, e.g. 5 lines give 70.
		return visible ? 14*lines.length : 0;
	}
	
	public int getWidth()
	{
		// With no lines maxWidth stays -1, so the loop reruns each call and -1 comes back while
		// visible.
		if (maxWidth == -1)
		{
			for (int i = 0; i < lines.length; i++)
			{
				String l = lines[i];
				int w = Fonts.inspectorBoldMetrics.stringWidth(l);
				maxWidth = Math.max(maxWidth, w);
			}
		}
		return visible ? maxWidth : 0;
	}
	
	public void advance()
	{
		// No upper bound: past the last line nothing is highlighted.
		currentLine++;
		listener.repaintIfDisabled();
	}
	
	public void advanceBy(int diff)
	{
		for (int i = 0; i < diff; i++)
		{
			advance();
		}
	}

	public void jumpTo(String label)
	{
		// An unknown label makes get return null, so intValue throws NullPointerException.
		int newLine = ((Integer)lineIndexByLabel.get(label)).intValue();
		// Repaints only when the highlight actually moves.
		if (newLine != currentLine)
		{
			currentLine = newLine;
			listener.repaintIfDisabled();
		}
	}

	
	public void draw(Graphics2D g)
	{
		if (!visible)
		{
			return;
		}
		
		g.setColor(Color.black);
		for (int i = 0; i < lines.length; i++)
		{
			String line = lines[i];
			if (i == currentLine)
			{
				g.setFont(Fonts.inspectorBoldFont);
				g.setColor(Color.darkGray);
				g.drawRoundRect(0, i*14, getWidth(), 14, 3, 3);
				g.setColor(Color.black);
			}
			else
			{
				g.setFont(Fonts.inspectorFont);
			}
			g.drawString(line, 0, (i+1)*14 - 2);
		}
	}
	
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
	
	public boolean isVisible()
	{
		return this.visible;
	}
}
