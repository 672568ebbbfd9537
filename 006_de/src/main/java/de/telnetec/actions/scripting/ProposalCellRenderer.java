/*
 * Renders entries of the suggestion list: proposals get HTML text from their own render method
 * plus selection or striped colors, while any other value falls back to the parent renderer.
 */
package de.telnetec.actions.scripting;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;

/**
 * The list cell renderer that dynamically colors and renders proposals.
 * 
 *
 */
public final class ProposalCellRenderer extends HtmlListCellRenderer {

  public ProposalCellRenderer() {
    // Opaque is needed so the backgrounds set below are actually painted.
    setOpaque(true);
  }

  private static final Color SELECTION_BACKGROUND = new Color(0x2d5dd1);
  private static final Color ALTERNATE_BACKGROUND = new Color(0xfafafa);

  @Override
  public final Component getListCellRendererComponent(JList list, Object value, int index,
      boolean isSelected, boolean cellHasFocus) {

    if (value instanceof ScriptProposal) {
      ScriptProposal item = (ScriptProposal) value;

      if (isSelected) {
        this.setBackground(SELECTION_BACKGROUND);
        this.setForeground(Color.WHITE);
      } else {
        this.setForeground(Color.BLACK);
        // Unselected rows alternate: even indexes are white, odd ones the near-white shade, so row
        // 3 uses the alternate background.
        if (index % 2 == 0) {
          this.setBackground(Color.WHITE);
        } else {
          this.setBackground(ALTERNATE_BACKGROUND);
        }
      }

      this.setText(item.render(isSelected));
    } else {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
    return this;
  }
}
