/*
 * Menu entry bound to one element. Choosing it schedules a DeleteElementTask on the shared
 * repaintNotifier and then refreshes the kernel.
 */
package de.telnetec.controls;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class DeleteMenuItem extends JMenuItem implements ActionListener {
  PGElement element;
  Dispatcher ports;

  /**
   * Registers itself as its own action listener, so each item handles only its own clicks.
   */
  public DeleteMenuItem(PGElement el, Dispatcher ports) {
    super(Localizer.getMenuString("deleteThis"));
    this.ports = ports;
    this.addActionListener(this);
    this.element = el;
  }

  public void actionPerformed(ActionEvent e) {
    DeleteElementTask dost = new DeleteElementTask(this);
    Dispatcher.repaintNotifier.schedule(dost);
    ports.refreshKernel();
  }
}
