/*
 * Draws a single-line text box for a text element and lets the user edit it with the mouse and
 * keyboard. The edited string lives in text, and anchor and caret are character indices into it:
 * equal values give an insertion point, different values give a selection, and -1 means no edit is
 * in progress. Mouse presses set both indices, and dragging or releasing moves only the caret. Key
 * events insert, delete or move through these indices, and Enter or Escape calls reset3, which
 * writes the text back to the algorithm and the element. insertChar and charIndexAt measure with
 * the metrics that drawOutline stores, so a paint must come before them.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.EditableText;
import de.telnetec.controls.Fonts;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextPG;
import de.telnetec.toolkit.ColorUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class EditableTextPort extends LabelElement
{
	
	String text = "";
	FontMetrics metrics;
	/**
	 * Both stay -1 until a mouse press starts editing; reset3 puts them back to -1.
	 */
	int anchor = -1, caret = -1;
	/**
	 * Pixel width limit for the text, recomputed from the element's getType in drawOutline and
	 * insertChar.
	 */
	int maxWidth = 350;

	public EditableTextPort(PGElement e, ViewPort v) {
		super(e, v);
		v.layoutManager.register(((TextPG)element).modeManager, scratch);
		setText(((TextPG)element).displayText);
	}

  /**
   * When every RGB channel is above 200, returns the shade colour at half alpha; otherwise returns
   * white at half alpha. For example, a highlight of (230,230,230) gives the shade colour at alpha
   * 0.5.
   */
  private Color fadeColor(Color c) {

	// in a white background ...
	if (c.getRed() > 200 && c.getGreen() > 200 && c.getBlue() > 200 )  {
		// we need to darken the background
		Color col = getShadeColor();
		return new Color(col.getRed()/255f, col.getGreen()/255f,
			col.getBlue()/255f, 0.5f);
	}
	return new Color(Color.white.getRed()/255f, Color.white.getGreen()/255f,
		Color.white.getBlue()/255f, 0.5f);
  }

  private Color highlightColor() {
	return getFadedEffective();
  }

  /**
   * A secondary palette index of zero or more selects that palette colour, darkened. A negative
   * index falls back to the style's own secondary colour. Either result has its alpha scaled by
   * the style's tint.
   */
  public Color getFillColor() {
	Style style = getStyle();
	if (style.secondaryColorIndex >= 0)
	    return ColorUtil.scaleAlpha(context.getPalette().getColor(style.secondaryColorIndex, 1.0).darker(), style.getTint());
	else
	    return ColorUtil.scaleAlpha(style.getSecondaryColor(), style.getTint());
  }

  public void drawOutline(Graphics2D g) {
    if (anchor == -1) {
	// We've been away awhile, so refresh text from the algorithm
        setText(((EditableText)element.algorithm).getText());
    }
    Color col = highlightColor();
    Color edit = fadeColor(col);
    Color blue = getFillColor();


    TextPG te = (TextPG)element;

    maxWidth = Math.max(textWidth, te.getType());
    anchor = Math.min(anchor, text.length());
    g.setFont(Fonts.textFont);
    
    metrics = g.getFontMetrics(); 

    // Replaces the value from the line above: the box widens to fit the text but is never narrower
    // than getType.
    maxWidth = Math.max(metrics.stringWidth(text), te.getType());

    int a = metrics.getAscent(), d = metrics.getDescent();
    if (isLineLike()) {
	g.setColor(getFallbackColor());
	// Line-like elements get two extra outlines, 4 and 5 pixels outside the filled box.
	g.drawRect(labelX - 4, labelY-a-4, maxWidth+8, a+d+7);
	g.drawRect(labelX - 5, labelY-a-5, maxWidth+10, a+d+9);
    }
    g.setColor(col);
    g.fillRect(labelX - 3, labelY-a-3, maxWidth+6, a+d+5);
    g.setColor(getShadeColor());
    g.drawRect(labelX - 3, labelY-a-3, maxWidth+6, a+d+5);
    g.setColor(blue);
    g.drawRect(labelX - 2, labelY-a-2, maxWidth+4, a+d+3);
    int selLeft = 0, selRight = 0;
    // The selection is filled between the pixel widths of the two prefixes. For example, anchor 2
    // and caret 5 fill from the width of text[0,2) to the width of text[0,5), in either order.
    if (caret != -1 && anchor != -1 && caret != anchor) {
    	// selected text
    	g.setColor(edit);
		if (caret < anchor) {
		    selRight = metrics.stringWidth(text.substring(0, anchor));
		    selLeft = metrics.stringWidth(text.substring(0, caret));
		}
		if (caret > anchor) {
		    selLeft = metrics.stringWidth(text.substring(0, anchor));
		    selRight = metrics.stringWidth(text.substring(0, caret));
		}
    	g.fillRect(labelX+selLeft, labelY-a, selRight-selLeft, a+d);
    }
    g.setColor(getFadedBase());
    g.drawString(text, labelX, labelY);
    // The caret line is drawn only when there is no selection.
    if (anchor > -1 && caret == anchor) {
		g.setColor(edit);
		int charWidth = metrics.stringWidth(text.substring(0, anchor));
		g.drawLine(labelX+charWidth, labelY+d, labelX+charWidth, labelY-a);
    }
    // Restores the label font after the text font was used for this box.
    g.setFont(Fonts.labelFont);
  }

  public void onMousePressed(MouseEvent e) {
  		// The press turns its x offset into the nearest character boundary and collapses the
  		// selection there.
  		anchor = charIndexAt(e.getX() - labelX);
    	caret = anchor;
 }

  public void onMouseDragged(MouseEvent e) {
  	    caret = charIndexAt(e.getX() - labelX);
  }

  public void onMouseReleased(MouseEvent e) {
  	    caret = charIndexAt(e.getX() - labelX);
  }
  
  /**
   * displayText is what the constructor loads.
   */
  void commitText(String newText) {
	  ((EditableText)element.algorithm).setText(newText);
  	  ((TextPG)element).displayText = newText;
  }

  public void setText(String s) {
    this.text = s;
  }

  String getText() {
    return this.text;
  }
	
  public void onKeyReleased(KeyEvent e) {
	logKeyEvent("REL:", e);
	accentPending = false;
	// A '^' is inserted on release, and the flag makes the next typed '^' event skip it.
	if (e.getKeyChar()=='^') {
		insertChar('^');
		accentPending = true;
	}
  }
  
  public void onKeyTyped(KeyEvent e) {
	logKeyEvent("TYPE:", e);
	// a '^' already inserted on key release is not inserted again
	if (e.getKeyChar()=='^' && accentPending) {
		accentPending = false;
		return;
	}
	if (e.isActionKey())	
		return;
	insertChar(e.getKeyChar());
  }
  
  private boolean accentPending = false;

  public void onKeyPressed(KeyEvent e) {
    logKeyEvent("PRESS:", e);
    int code = e.getKeyCode();
    // Backspace and Delete act the same way, and Escape and Enter both end the edit and commit the
    // text.
    switch (code) {
      case KeyEvent.VK_BACK_SPACE:
      case KeyEvent.VK_DELETE: 
			deleteChar();
			break;
      case KeyEvent.VK_ESCAPE:
      case KeyEvent.VK_ENTER:
    	 reset3();
    	 break;
      case KeyEvent.VK_LEFT:
		if (!e.isShiftDown())
			moveLeft();
		else
	      	extendSelectionLeft();
		break;
      case KeyEvent.VK_RIGHT:
		if (!e.isShiftDown())
	      	moveRight();
		else
	      	extendSelectionRight();
      		break;
    }
  }

  /**
   * Characters outside this list are dropped without notice by insertChar.
   */
  private boolean isAllowedChar(char c) {
  	  if ((c >= 'a' && c <= 'z') || 
 		   (c >= 'A' && c <= 'Z') ||
 		   (c >= '0' && c <= '9') ||
 		   // Greek lowercase
    	   (c >= 0x03B0 && c <= 0x03C9) ||
    	   // Greek uppercase
    	   (c >= 0x0390 && c <= 0x03A9) ||
 		   (c == '\'') || (c == '(') || (c == ')') || 
 		   (c == '[') || (c == ']') ||
 		   (c == '{') || (c == '}') ||
 		   (c == '!') || (c == '%') || 
 		   (c == '&') || 
 		   (c == '/') || (c == '=') || 
 		   (c == ':') || (c == '*') || 
 		   (c == '+') || (c == '#') ||
 		   (c == ',') || (c == '-') || 
 		   (c == '<') || (c == '>') ||
 		   (c == '^') || (c == '\u00b0') ||
 		   (c == ';') || (c == '_') || 
 		   (c == '.') || (c == '"') ||
 		   (c == ' ') )
 	  	return true;
 	  return false;
  }

  private void extendSelectionLeft() {
    if (caret > 0)
	caret--;
  }
  /**
   * A selection collapses to its left end. With no selection, the insertion point moves one
   * character left and stops at 0.
   */
  private void moveLeft() {
    if (caret < anchor)
	anchor = caret;
    else if (caret > anchor)
	caret = anchor;
    else if (anchor > 0)
	anchor--;
    caret = anchor;
  }

  /**
   * A selection collapses to its right end. With no selection, the insertion point moves one
   * character right and stops at the text length.
   */
  private void moveRight() {
    if (caret > anchor)
	anchor = caret;
    else if (caret < anchor)
	caret = anchor;
    else if (anchor < text.length())
	anchor++;
    caret = anchor;
  }
  
  private void extendSelectionRight() {
    if (caret < text.length())
      caret++;
  }

  /**
   * Removes the selection if there is one; otherwise removes the character before the insertion
   * point. Nothing happens at index 0.
   */
  private void deleteChar() {
    String s = getText();
    if (caret > anchor)
      setText(s.substring(0, anchor) + s.substring(caret));
    else if (caret < anchor) {
      setText(s.substring(0, caret) + s.substring(anchor));
      anchor = caret;
    } else if (anchor > 0) {
      setText(s.substring(0, anchor-1) + s.substring(anchor));
      anchor--;
    }
    caret = anchor;
  }

  /**
   * Maps vowels with a circumflex to their plain letters and returns every other character
   * unchanged.
   */
  private char stripAccent(char c) {
  	 switch (c) {
  		case (0x00F4): 
  	 		return 'o';
  		case (0x00D4):
  			return 'O';
  		case (0x00FB): 
  			return 'u';  		
	  	case (0x00DB): 
  			return 'U';
  		case (0x00E2): 
  			return 'a';
  		case (0x00C2): 
  			return 'A';
  		case (0x00EA): 
  			return 'e';
  		case (0x00CA): 
  			return 'E';
  		case (0x00EE):
  			return 'i';  		
	  	case (0x00CE): 
  			return 'I';	
  	 }
  	 return c;
  }
  
  private void insertChar(char c) {
    // Resets to the element's base width, so the overflow check below ignores any growth from
    // drawOutline.
    maxWidth = ((TextPG)element).getType();
    
    char c_tmp = stripAccent(c);
    // Saved so that an insertion that overflows can be undone.
    int d5TmpAnchor = anchor;
    int d5TmpCaret = caret;
    
    if (!isAllowedChar(c_tmp)) {
    	return;
    }
    // No edit in progress, so there is no position to insert at.
    if (anchor == -1) {
    	return;
    }

    String s = getText();
    // Replaces the selection, or the empty range at the insertion point, with the character and
    // puts the insertion point just after it.
    if (caret > anchor) {
      setText(s.substring(0, anchor) + c_tmp + s.substring(caret));
      anchor++;
    }
    else if (caret < anchor) {
      setText(s.substring(0, caret) + c_tmp + s.substring(anchor));
      anchor = caret+1;
    }
    else if (caret == anchor) {
      setText(s.substring(0, anchor) + c_tmp + s.substring(anchor));
      anchor++;
    }
     
    caret = anchor;
    
    // If the new text is wider than maxWidth, the old text and positions are restored, so the
    // keystroke has no effect.
    if (metrics.stringWidth(getText()) > maxWidth) {
    	setText(s);
    	anchor = d5TmpAnchor;
    	caret = d5TmpCaret;
    }    
  }
  
  /**
   * Finds the first prefix wider than position, then steps back one when the shorter prefix is
   * nearer. For example, with prefix widths 0, 7 and 14 and position 9, i=2 gives m=2 and n=5, so
   * the result is 1. The result is s.length() when no prefix checked is wider.
   */
  private int charIndexAt(int position) {
  	  int i;
  	  String s = getText();
  	  for (i=0; i< s.length(); i++) {
  	  	if (metrics.stringWidth(s.substring(0, i)) > position) {
  	  		if (i>0) {
  	  			int m = -(metrics.stringWidth(s.substring(0, i-1)) - position);
  	  			int n = metrics.stringWidth(s.substring(0, i)) - position;
  	  			if (m<n)
  	  				i = i-1;
  	  		}
  	  		break;
  	  	}
  	  }
  	  return i;
  }
  
  private void logKeyEvent(String preLabel, KeyEvent e) { 
 	  // The label goes to standard error and the details go to standard output.
 	  System.err.println(preLabel);
      System.out.print("params= " + e.paramString() + "  \n" + "KeyChar: " 
        + e.getKeyChar() + " = " + (int)e.getKeyChar() 
        + "   KeyCode: " + e.getKeyCode()
        + "   Modifiers: " + e.getModifiers());
      if (e.isActionKey())
      	System.out.print("   Action Key") ;
      System.out.print("\n");
      String keyString = "keyText= ";
      int keyCode = e.getKeyCode();
      keyString = keyString + KeyEvent.getKeyText(keyCode);
      keyString += "\n";
      System.out.println( keyString);
  }

	/**
	 * Ends editing: the indices return to -1, so drawOutline reloads the text from the algorithm
	 * on later paints.
	 */
	@Override
	public void reset3() {
		// refresh the algorithm with the text
		anchor = -1;
		caret = -1;
		commitText(getText());
	}
}
