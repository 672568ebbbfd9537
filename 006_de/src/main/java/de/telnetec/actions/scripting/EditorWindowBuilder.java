/*
 * Builds the script editor window the first time it runs, and on later runs only shows it again,
 * because the built frame is stored in the script model and checked first. During construction it
 * registers the title and repaint callbacks and creates the input pane through
 * OpenScriptFrame.initInputPane. It then creates the console and the script tree and nests them in
 * two split panes: the tree on the left, and the input pane above the console on the right. The
 * output and compile listeners are added last, just before the frame is shown.
 */
package de.telnetec.actions.scripting;

import analyzer.ScriptWindow;

import de.telnetec.controls.DialogCloseAdapter;
import de.telnetec.controls.Messages;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.DialogSupport;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

final class EditorWindowBuilder implements Runnable {
	
	/**
	 * The instance, whose window this is.
	 */
	final OpenScriptFrame frame;
	
	/**
	 * Prepares a new {@link EditorWindowBuilder} instance.
	 *
	 * @param	main_ the instance, whose window this runnable builds.
	 */
	EditorWindowBuilder(final OpenScriptFrame main_)
	{
		this.frame = main_;
	}

	@Override
	public final void run() {
		ScriptWindow script;
        JFrame scriptFrame;
        
        // A stored frame means the window was built on an earlier run, so it is shown again
        // without adding a second set of components and listeners.
        if ((scriptFrame = this.frame.scripts.getFrame()) != null) {
            scriptFrame.setVisible(true);
            return;
        }
        
		this.frame.scripts.setFrame(scriptFrame = ComponentFactory.createFrame(
				this.frame.dispatcher.titleWithFileName(Messages.get("scripteditor")), "scripteditor"));
		// The factory result is cast to ScriptWindow, and this cast throws ClassCastException if
		// ComponentFactory returns some other kind of JFrame.
		script = (ScriptWindow) scriptFrame;
		this.frame.dispatcher.addStateCallback(new TitleUpdater(this, script));
		this.frame.scripts.addRunListener(new RepaintListener(this, script));
		
        // Must run before the split pane and the script tree are built, because both read
        // frame.inputPane, which this call assigns.
        OpenScriptFrame.initInputPane(this.frame);
        this.frame.console = new ConsolePane();
		
        JScrollPane scriptPane = new JScrollPane(this.frame.console.getComponent());
        scriptPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scriptPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, this.frame.inputPane.getComponent(),
                scriptPane);
        // When the split is resized, the input pane gets 75% of the extra height and the console
        // gets the rest.
        splitPane.setResizeWeight(0.75);
        
        this.frame.scriptList = new ScriptTree(this.frame.scripts);
        this.frame.scriptList.addListener(new ScriptChangeListener(this));
        this.frame.scriptList.setEditor(this.frame.inputPane);
        
        JScrollPane scrollPane = new JScrollPane(this.frame.scriptList.getComponent(),
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        JSplitPane splitPaneLeft = new JSplitPane(
                                                            JSplitPane.HORIZONTAL_SPLIT,
                                                            scrollPane,
                                                            splitPane);
        
        scriptFrame.add(splitPaneLeft, BorderLayout.CENTER);
        scriptFrame.addWindowListener(DialogCloseAdapter.getDefault());
        
        // Packs only when the frame is narrower or shorter than 100 pixels, so a larger size
        // already set on the frame is kept.
        if (scriptFrame.getBounds().width < 100 || scriptFrame.getBounds().height < 100) {
            scriptFrame.pack();
        }
                                                
        DialogSupport.register(scriptFrame);
        System.out.println("ass = " + this.frame.scripts);
        this.frame.scripts.addOutputListener(new ScriptOutputListener(this));
        this.frame.scripts.addScriptListener(new ScriptResultListener(this));
        scriptFrame.setVisible(true);
	}
}
