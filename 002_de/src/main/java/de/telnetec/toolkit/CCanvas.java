package de.telnetec.toolkit;

import java.awt.Component;

/**
 * CCanvas for rendersurfaces or Renderpanels/AWT
 * with known Borders implements CComponent which might not be in the best way.
 *
 */
public class CCanvas extends Component implements CComponent {

}
