package de.telnetec.toolkit.swingimpl;

import de.telnetec.actions.Action;
import de.telnetec.controls.Intl;
import de.telnetec.kernel.ActionJob;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.CButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Swing text button behind the CButton interface.
 */
@SuppressWarnings("serial")
public class JButtonWrapper extends JButton implements CButton {

    public JButtonWrapper(String text) {
        super(text);
    }

    /**
     * A text button keeps the size given by its label, like a text ImageButton.
     */
    public void scale(double d) {
    }

    /**
     * Each action becomes an item of the right-click menu; choosing one queues the action as a job
     * on the dispatcher. With null the button gets no menu.
     */
    public void setPopupActions(Action[] actions) {
        if (actions == null) {
            setComponentPopupMenu(null);
            return;
        }
        JPopupMenu popup = new JPopupMenu();
        for (final Action action : actions) {
            JMenuItem item = new JMenuItem(Intl.getModeName(action.getKey()));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Dispatcher.jobs.addJob(ActionJob.getJob(action, null, false, null));
                }
            });
            popup.add(item);
        }
        setComponentPopupMenu(popup);
    }
}
