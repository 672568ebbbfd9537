/*
 * Floating palette: a non-resizable JFrame kept on top that holds toolkit components in an
 * EasyLayout. Its position comes from Preferences under its ident, is clamped to the screen, and
 * is tracked by the shared DialogBoundsSaver. The owner frame is only kept for getFrame; it is not
 * passed to the JFrame. On macOS the window uses a small style and always reports itself as
 * unfocused.
 */
package de.telnetec.toolkit.swingimpl;

import de.telnetec.controls.Intl;
import de.telnetec.controls.PortFrame;
import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.CComponent;
import de.telnetec.toolkit.DialogBoundsSaver;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.IdentifyableWindow;
import de.telnetec.toolkit.OS;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

/**
 * Floating toolbar window containing toolkit components
 * 
 */
public class PaletteWindow extends JFrame implements IdentifyableWindow{

	private String ident;
	private Frame frame;

	public PaletteWindow(Frame owner, String ident) {
		frame=owner;
		applyComponentOrientation(ComponentOrientation.getOrientation(Intl.getLocale()));
		// Set on every platform. Outside macOS it is set again; on macOS the root pane gets the
		// "Window.style" value "small".
		setAlwaysOnTop(true);
	if(!OS.macosx){
			this.setAlwaysOnTop(true);
		}else{
			this.rootPane.putClientProperty("Window.style","small");
		}
		setResizable(false);
		getContentPane().setLayout(new EasyLayout());
		
		this.ident=ident;
		// Must run after ident is stored, since a null ident makes it return without packing.
		getBoundsFromPreferences();
		this.addComponentListener(DialogBoundsSaver.getInstance());
		
		this.addWindowFocusListener(new WindowFocusListener(){

			public void windowGainedFocus(WindowEvent e) {
				Window oppositeWindow = e.getOppositeWindow();
				if(oppositeWindow instanceof PortFrame){
				}
				
			}

			public void windowLostFocus(WindowEvent e) {
				
			}
			
		});
	}
	
	/**
	 * On macOS the palette always reports itself as unfocused, whatever its real focus;
	 * elsewhere it reports its real focus, which its fields need to take the keyboard.
	 */
	public boolean isFocused(){
		return !OS.macosx && super.isFocused();
	}

	public void setCLayout(LayoutManager m) {
		getContentPane().setLayout(m);
	}
	
	public String getIdent(){
		return ident;
	}
	
	  public void getBoundsFromPreferences(){
		  	if(ident==null) return;
		    Rectangle r;
			if((r=Preferences.getRectangle(ident))!=null){
				// pack() after setBounds resets the size to the preferred size, so in effect only
				// the stored location is kept.
				fitOnScreen(r);
				setBounds(r);
				pack();
			}else{
				pack();
		    }
			
		}

	/**
	 * First clamps the size to the screen. A rectangle that starts beyond the right or bottom edge
	 * is then moved back to end at that edge: screen width 1920, x 2000 and width 300 give x 1620.
	 * Negative coordinates are left unchanged.
	 */
	private void fitOnScreen(Rectangle r) {
		Toolkit tk=Toolkit.getDefaultToolkit();
		Dimension d=tk.getScreenSize();
		if(r.width>(d.width)) r.width=(d.width);
		if(r.height>(d.height)) r.height=(d.height);
		if(r.x>(d.width)) r.x=(d.width)-r.width;
		if(r.y>(d.height)) r.y=(d.height)-r.height;
	}

	public void add(CComponent c) {
		// The CComponent must also be an AWT Component, or the cast throws.
		getContentPane().add((Component) c);
	}
	
	public void add(String s, CComponent c) {
		getContentPane().add(s, (Component) c);
	}
	

	public void remove(CComponent cComponent) {
		getContentPane().remove((Component)cComponent);
	}

	public Frame getFrame() {
		return frame;
	}

}
