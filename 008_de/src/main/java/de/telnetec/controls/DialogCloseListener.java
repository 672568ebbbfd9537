/*
 * Serves as window and key listener for dialogs. Closing a window or typing Escape in it hands a
 * close task to Document.repaintNotifier rather than closing directly. Activating a window
 * schedules a focus task on the AWT event queue for the stored target. Two shared instances
 * without a target are offered through getDefault and getEscapeClosing.
 */
package de.telnetec.controls;

import de.telnetec.ports.Document;
import de.telnetec.toolkit.DialogOwner;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Listener for closing dialogs.
 */
public class DialogCloseListener extends WindowAdapter implements KeyListener,
		WindowListener
{
	/**
	 * The shared instances carry no target, so windowActivated does nothing for them.
	 */
	private static final DialogCloseListener DEFAULT = new DialogCloseListener();

	private static final DialogCloseListener ESCAPE_CLOSING = new DialogCloseListener(
			true);

	/** component or dialog owner that receives the focus on activation */
	Object target;

	boolean closeOnEscape = false;

	private DialogCloseListener()
	{
	}

	private DialogCloseListener(boolean closeOnEscape)
	{
		this.closeOnEscape = closeOnEscape;
	}

	public DialogCloseListener(boolean closeOnEscape, Component component)
	{
		this.closeOnEscape = closeOnEscape;
		target = component;
	}

	public DialogCloseListener(boolean closeOnEscape,
			DialogOwner dialogOwner)
	{
		this.closeOnEscape = closeOnEscape;
		target = dialogOwner;
	}

	@Override
	public void windowActivated(WindowEvent we)
	{
		// The focus request is deferred with invokeLater so it runs after the activation event has
		// been handled; a target of any other type is ignored.
		if (target != null)
		{
			if (target instanceof Component)
			{
				EventQueue.invokeLater(new ComponentFocusTask(this));
			}
			else if (target instanceof DialogOwner)
			{
				EventQueue.invokeLater(new ToolkitFocusTask(this));
			}
		}
	}

	@Override
	public void windowClosing(WindowEvent we)
	{
		Window w = (Window) we.getSource();
		WindowCloseTask task = new WindowCloseTask(this, w);
		Document.repaintNotifier.submit(task);
	}

	public static DialogCloseListener getDefault()
	{
		return DEFAULT;
	}

	public static DialogCloseListener getEscapeClosing()
	{
		return ESCAPE_CLOSING;
	}

	public void keyTyped(KeyEvent arg0)
	{
		// VK_ESCAPE equals the Escape character code, so the typed character can be compared with
		// it directly; closeOnEscape is not read here, but the task receives this listener.
		if (arg0.getKeyChar() == KeyEvent.VK_ESCAPE)
		{
			Window w = (Window) arg0.getSource();

			EscapeCloseTask task = new EscapeCloseTask(this, w);
			Document.repaintNotifier.submit(task);
		}
	}

	public void keyPressed(KeyEvent arg0)
	{
	}

	public void keyReleased(KeyEvent arg0)
	{
	}
}
