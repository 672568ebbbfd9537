/*
 * Listens on a command line field. When Enter is released it queues a task that evaluates the
 * typed text, so the work runs through the repaint notifier rather than in the key handler.
 */
package de.telnetec.actions;

import de.telnetec.controls.PortFrame;
import de.telnetec.ports.Dispatcher;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CommandLineKeyListener extends KeyAdapter {
	final CommandLine owner;

	final PortFrame window;

	public CommandLineKeyListener(CommandLine commandLine, PortFrame new_sf) {
		this.owner = commandLine;
		window = new_sf;
	}

	@Override
	public void keyReleased(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_ENTER){
            CommandLineTask task = new CommandLineTask(this, e);
            Dispatcher.repaintNotifier.enqueue(task);
        }
    }
}
