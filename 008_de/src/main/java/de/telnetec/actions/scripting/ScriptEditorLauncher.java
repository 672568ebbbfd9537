/*
 * Opens the script editor window, building it on first use and storing the frame on scriptWindow,
 * so later runs only show it again. A vertical split holds the editor above a scrolling output
 * panel, and a horizontal split puts the script tree to its left. Listeners keep the title in step
 * with the dispatcher, repaint on script updates, route output to the panel and move the caret on
 * errors.
 */
package de.telnetec.actions.scripting;

import app.editor.EditorDialog;

import de.telnetec.controls.DialogCloseListener;
import de.telnetec.controls.Localizer;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.WindowUtils;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

class ScriptEditorLauncher implements Runnable {
	final OpenScriptFrame frame;

	ScriptEditorLauncher(OpenScriptFrame openScriptFrame) {
		frame = openScriptFrame;
	}

	public void run() {
		JFrame existing = frame.scriptWindow.getFrame();
		if (existing != null) {
			existing.setVisible(true);
			return;
		}
		JFrame jFrame = ComponentFactory.createFrame(frame.dispatcher.titleWithFile(Localizer.getString("scripteditor")),
				"scripteditor");
		frame.scriptWindow.setFrame(jFrame);
		// The cast requires ComponentFactory.createFrame to return an EditorDialog.
		final EditorDialog editorDialog = (EditorDialog) jFrame;
		frame.dispatcher.addDispatcherListener(new EditorTitleUpdater(this, editorDialog));
		frame.scriptWindow.addUpdateListener(new EditorRepaintListener(this, editorDialog));
		frame.initComponents();
		frame.outputPanel = new OutputPanel();
		JScrollPane jScrollPane = new JScrollPane(frame.outputPanel.getComponent());
		// 30 and 20 are the Swing AS_NEEDED scroll bar policies for the horizontal and vertical
		// bars.
		jScrollPane.setHorizontalScrollBarPolicy(30);
		jScrollPane.setVerticalScrollBarPolicy(20);
		// 0 is JSplitPane.VERTICAL_SPLIT, which stacks the editor above the output; a resize
		// weight of 0.75 gives the editor three quarters of any extra height.
		JSplitPane jSplitPane = new JSplitPane(0, frame.editor.getComponent(), jScrollPane);
		jSplitPane.setResizeWeight(0.75);
		frame.tree = new ScriptTree(frame.scriptWindow);
		frame.tree.addObserver(new ScriptChangeListener(this));
		frame.tree.setEditor(frame.editor);
		JScrollPane jScrollPane2 = new JScrollPane(frame.tree.getComponent(), 20, 30);
		// 1 is HORIZONTAL_SPLIT, so the tree sits left of the editor and output stack.
		JSplitPane jSplitPane2 = new JSplitPane(1, jScrollPane2, jSplitPane);
		jFrame.add(jSplitPane2, "Center");
		jFrame.addWindowListener(DialogCloseListener.getDefault());
		// Packs only when the current bounds are under 100 pixels in either direction.
		if ((jFrame.getBounds().width < 100) || (jFrame.getBounds().height < 100)) {
			jFrame.pack();
		}
		WindowUtils.applyFrame(jFrame);
		System.out.println("ass = " + frame.scriptWindow);
		// These listeners write to outputPanel and the editor, so they are added only after both
		// are in place.
		frame.scriptWindow.addOutputListener(new ConsoleOutputListener(this));
		frame.scriptWindow.addErrorListener(new ScriptResultListener(this));
		jFrame.setVisible(true);
	}
}
