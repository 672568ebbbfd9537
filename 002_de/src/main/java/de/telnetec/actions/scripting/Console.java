/*
 * Holds a read-only styled text pane for a scripting session, with numbered inputs, numbered
 * outputs, errors and free text, each in its own style. Each public append or setText call wraps
 * its edit in a Runnable and hands it to Tools.runInAWTThread, not editing from the caller's
 * thread. The runnables all share one document, doc. The style fields must be set up by initStyles
 * before any runnable uses them. getComponent returns the pane so other code can place it.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.SyntaxHighlighter;
import de.telnetec.toolkit.Tools;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Logger;

class Console{

	private static final Logger cat = Logger.getLogger(Console.class.getName());
    private JTextPane textPane;
	/**
	 * Each runnable inserts at doc.getLength(), so text appears in the order the runnables run.
	 */
	private DefaultStyledDocument doc;	//a default styled doc
	
	
	private Style ioStyle; 
	private Style inputStyle;
	private Style outputStyle;
	private Style errorStyle;
	private Style newlinestyle; 

	public Console(){
	    super();
	    
	    textPane = new JTextPane();
    	doc = new DefaultStyledDocument();
	    textPane.setStyledDocument(doc);
	    textPane.setEditable(false);
	    // If no font with this name is installed, Java falls back to a default font rather than
	    // failing.
	    textPane.setFont(new Font("Osaka-Mono", Font.PLAIN, 16));
    	initStyles();
	    
	    SyntaxHighlighter.createStyles(textPane);
	}
	
	
	private void initStyles(){
		/** setup doc styles */
	    ioStyle = doc.addStyle("IO", null);
	    StyleConstants.setItalic(ioStyle,false);
	    StyleConstants.setBold(ioStyle,false);
	    StyleConstants.setBackground(ioStyle, Color.white);
	    StyleConstants.setForeground(ioStyle, Color.lightGray);

	    inputStyle = doc.addStyle("Me", null);
	    StyleConstants.setItalic(inputStyle,false);
	    StyleConstants.setBold(inputStyle,true);
	    StyleConstants.setBackground(inputStyle, Color.white);
	    StyleConstants.setForeground(inputStyle, Color.blue.darker());

	    outputStyle = doc.addStyle("Cindy", null);
	    StyleConstants.setItalic(outputStyle,false);
	    StyleConstants.setBold(outputStyle,false);
	    StyleConstants.setBackground(outputStyle, Color.white);
	    StyleConstants.setForeground(outputStyle, Color.red.darker());
	
	    errorStyle = doc.addStyle("Error", null);
	    StyleConstants.setItalic(errorStyle,true);
	    StyleConstants.setBold(errorStyle,false);
	    StyleConstants.setBackground(errorStyle, Color.white);
	    StyleConstants.setForeground(errorStyle, Color.blue);
	
	    // The "sep" style, at 8 points, is used only for the trailing " \n" after each output, so
	    // the gap after an output line is small.
	    newlinestyle = doc.addStyle("sep", null);
	    StyleConstants.setItalic(newlinestyle,false);
	    StyleConstants.setBold(newlinestyle,false);
	    StyleConstants.setBackground(newlinestyle, Color.white);
	    StyleConstants.setForeground(newlinestyle, Color.red.darker());
	    StyleConstants.setFontSize(newlinestyle, 8);
	}
	
	

	public void appendIn(int i, String text) {
			// i is the entry number shown in the prefix, so appendIn(3, "x") shows "in [3]= " in
			// light gray, then "x" in bold dark blue on its own line.
			Tools.runInAWTThread(new AppendInRunnable(i, text));
	}

	private class AppendInRunnable implements Runnable{
		
		private final int i;
		private final String text;

		public AppendInRunnable(int i, String text){
			this.i = i;
			this.text = text;
		}
		
		public void run() {
			try{
                doc.insertString(doc.getLength(), "in [" + i + "]= ", ioStyle);
                doc.insertString(doc.getLength(), text + "\n", inputStyle);
			}catch(BadLocationException e){
				// An insert at doc.getLength() is a valid offset, so this exception is only logged
				// as a programming error.
				cat.error("programming error", e);
			}
		}
	}


	public void appendError(String text) {
			Tools.runInAWTThread(new AppendErrorRunnable(text));
	}
	
	
	private class AppendErrorRunnable implements Runnable{
		
		private final String text;

		public AppendErrorRunnable(String text){
			this.text = text;
		}
		
		public void run() {
			try{
				// Each error is a whole italic blue line, with no number prefix.
				doc.insertString(doc.getLength(), text + "\n", errorStyle);
			}catch(BadLocationException e){
				cat.error("programming error", e);
			}
		}
	}
	

	public void appendOut(int i, String text) {
	    	Tools.runInAWTThread(new AppendOutRunnable(i, text));
	}

	
	private class AppendOutRunnable implements Runnable{
		
		private final int i;
		private final String text;

		public AppendOutRunnable(int i, String text){
			this.i = i;
			this.text = text;
		}
		
		public void run() {
			try{
				// appendOut(2, "5") shows "out[2]= " in light gray, then "5 " in dark red, then a
				// small " \n" in the sep style.
				doc.insertString(doc.getLength(), "out["+i+"]= ", ioStyle);
				doc.insertString(doc.getLength(), text+" ", outputStyle);
				doc.insertString(doc.getLength(), " \n", newlinestyle);
			}catch(BadLocationException e){
				cat.error("programming error", e);
			}
		}
	}

	
	public void setText(String text){
		Tools.runInAWTThread(new SetTextRunnable(text));
	}
	
	
	private class SetTextRunnable implements Runnable{
		
		private final String text;

		public SetTextRunnable(String text){
			this.text = text;
		}
		
		public void run() {
			try {
		    	int len=doc.getLength();
		    	// Every existing character is removed first, so the text then fills the whole
		    	// document in output style.
		    	doc.remove(0,len);
		    	doc.insertString(0, text, outputStyle);
		    } catch (BadLocationException e) {
		    	cat.error("Bad Location", e);
		    }
		}
	}
	
	public JComponent getComponent(){
		return textPane;
	}

	
	public void appendText(String s) {
		Tools.runInAWTThread(new AppendTextRunnable(s));
	}
	
	private class AppendTextRunnable implements Runnable{
		
		private final String s;

		/**
		 * Length limit in characters, shared by every console.
		 */
		private static final int MAX_CONSOLE_LENGTH = 100000;
		
		public AppendTextRunnable(String s){
			this.s = s;
		}
		
		public void run() {
			try{
			    // trim the document to its last half when it grows too long
			    if (doc.getLength()> MAX_CONSOLE_LENGTH) {
			    	// Example: at 100001 characters, 100001 - 50000 = 50001 are removed from the
			    	// start, which leaves 50000 before s is appended.
			    	doc.remove(0,doc.getLength()-MAX_CONSOLE_LENGTH/2);
			    }
			    // s gets a trailing space but no line break, so several calls run on along one
			    // line.
			    doc.insertString(doc.getLength(), s + " ", outputStyle);
			}catch(BadLocationException e){
				cat.error("programming error", e);
			}catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
