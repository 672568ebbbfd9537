/*
 * Paints the stack panel: paint returns early while the plugin is hidden and otherwise delegates
 * to the panel, and the preferred size is one item wide by the panel's computed height.
 */
package de.telnetec.api.visage;

import app.gui.PluginCanvas;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

/** paints the contents of the stack panel into the canvas */
final class StackPanelCanvas extends PluginCanvas {
	private StackPanelPlugin plugin;

	StackPanelCanvas(StackPanelPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void paint(Graphics g) {
		if (!this.plugin.visible) {
			return;
		}

		this.plugin.panel.paintStack((Graphics2D) g);
	}

	@Override
	public final Dimension getPreferredSize() {
		Dimension d = new Dimension(this.plugin.panel.getItemWidth(),
				this.plugin.panel.computeHeight());

		return d;
	}
}
