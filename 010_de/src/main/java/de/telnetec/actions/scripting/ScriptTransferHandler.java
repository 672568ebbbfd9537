/*
 * Drag and drop for the script JTree, shared through the single instance. createTransferable packs
 * the selected script with its folder name and position, and keeps the dragged path in
 * selectedPath. exportDone removes that path from the ScriptEngine model after a move, so the two
 * calls must come in that order on the same instance. importData adds scripts to the folder node
 * they are dropped on, taken from script data, plain text or readable files, and compiled with the
 * compiler registered under a fixed class name.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.api.scripting.ScriptEngine;
import de.telnetec.api.scripting.ScriptFolderNode;
import de.telnetec.api.scripting.ScriptTransferData;
import de.telnetec.api.scripting.ScriptTransferable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

public class ScriptTransferHandler extends TransferHandler {

	/**
	 * Single shared handler; the private constructor keeps it the only one, so every tree that
	 * uses it shares selectedPath.
	 */
	public static TransferHandler instance = new ScriptTransferHandler();
	private ScriptTransferHandler() {

	}

	/**
	 * Path of the script being dragged, kept from createTransferable until exportDone; null when
	 * the drag did not start on a script.
	 */
	private TreePath selectedPath = null;

	@Override
	public boolean canImport(TransferSupport support) {
		// The cast requires the target component to be a JTree.
		JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
		TreePath dest = dl.getPath();
		//only folders accept drops
		if (dest==null)
			return false;

		if (dest.getLastPathComponent() instanceof ScriptFolderNode) {
			ScriptFolderNode folder = (ScriptFolderNode) dest.getLastPathComponent();
			// The "customActionScripts" folder refuses every drop.
			if ("customActionScripts".equals(folder.getName()))
				return false;
			DataFlavor[] dataFlavors = ScriptTransferable.FLAVORS;
			for (DataFlavor df : dataFlavors) {
				if (support.isDataFlavorSupported(df))
					return true;
			}

			// Reached only when none of the script flavors is offered; the base class then
			// decides.
			return super.canImport(support);
		}
		return false;

	}

	@Override
	public boolean importData(TransferSupport support) {
		// Only drag-and-drop is handled; paste from the clipboard returns false.
		if (!support.isDrop())
			return false;

		JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
		TreePath dest = dl.getPath();
		if (dest==null)
			return false;
		// The cast relies on canImport having accepted only folder nodes.
		ScriptFolderNode node = (ScriptFolderNode) dest.getLastPathComponent();
		ScriptEngine model = node.getEngine();
		ScriptCompiler c = model.compilers.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
		// Swing gives -1 here when the drop lands on the folder itself rather than between its
		// children.
		int loc = dl.getChildIndex();
		String folderName = node.getName();

		if (support.isDataFlavorSupported(ScriptTransferable.SCRIPT_FLAVOR) || support.isDataFlavorSupported(ScriptTransferable.LOCAL_SCRIPT_FLAVOR)) {
			try {
				// The data is read through SCRIPT_FLAVOR in both cases; a transferable that
				// refuses it ends in the catch and returns false.
				ScriptTransferData data = (ScriptTransferData) support.getTransferable().getTransferData(ScriptTransferable.SCRIPT_FLAVOR);
				Script script = new Script(data.getCode(), c);
				model.addScript(data.getName(), folderName, script, loc);
				return true;

			} catch (UnsupportedFlavorException | IOException e) {
				return false;
			}
		} else if (support.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			try {
				String data = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
				Script script = new Script(data, c);
				// Plain text has no name of its own, so it is stored under a fixed name.
				model.addScript("Dropped Script", folderName, script, loc);
				return true;

			} catch (UnsupportedFlavorException | IOException e) {
				return false;
			}
		} else if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			try {
				List<File> fl = (List<File>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
				for (File f : fl) {
					// Unreadable files are skipped. Each readable file is added under its file
					// name at the same drop index.
					if (f.canRead()) {
						// Files.readString decodes UTF-8. A read or decoding error returns false,
						// and files added before it stay added.
						String data = Files.readString(f.toPath());
						Script script = new Script(data, c);
						model.addScript(f.getName(), folderName, script, loc);
					}
				}
				return true;

			} catch (UnsupportedFlavorException | IOException e) {
				return false;
			}
		}
		return false;
	}

	@Override
	public int getSourceActions(JComponent c) {
		// Both copy and move are allowed; exportDone removes the source only when the action
		// includes MOVE.
		return COPY_OR_MOVE;
	}

	@Override
	public Transferable createTransferable(JComponent c) {
		if (c instanceof JTree) {
			JTree js = (JTree) c;
			TreePath path = js.getSelectionPath();
			if (path.getLastPathComponent() instanceof Script) {
				Script script = (Script) path.getLastPathComponent();
				TreePath prepath = path.getParentPath();
				selectedPath = path;
				// The index inside the folder is the row difference less one for the folder's own
				// row: folder at row 3, script at row 5 gives 5 - 3 - 1 = 1.
				ScriptTransferable t = new ScriptTransferable(script, ((ScriptFolderNode) prepath.getLastPathComponent()).getName(), js.getRowForPath(path) - js.getRowForPath(prepath) - 1); //-1 for folder itself
				System.out.println("scriptTransferable = " + t);
				return t;
			} else {
				// Selecting anything but a script clears any earlier path and returns null, so no
				// drag starts.
				selectedPath = null;
			}
		}
		return null;
	}

	@Override
	public void exportDone(JComponent source, Transferable data, int i) {
		System.out.println("DONE action = " + i);

		if ((i & MOVE) != 0 && (data.isDataFlavorSupported(ScriptTransferable.SCRIPT_FLAVOR) || data.isDataFlavorSupported(ScriptTransferable.LOCAL_SCRIPT_FLAVOR))) {
			try {
				ScriptTransferData td = (ScriptTransferData) data.getTransferData(ScriptTransferable.SCRIPT_FLAVOR);
				JTree jt = (JTree) source;
				// The tree's model must be a ScriptEngine, or the cast fails.
				ScriptEngine model = (ScriptEngine) jt.getModel();
				if(selectedPath != null){
					model.removeScript(selectedPath);
				}
				// Cleared after each move, so a later move can only remove a path recorded again
				// by createTransferable.
				selectedPath = null;

			} catch (UnsupportedFlavorException | IOException e) {
			}
		}

	}
}
