package de.telnetec.ports;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import de.telnetec.modes.ConstructDriver;

/**
 * Windows > Console lists each conjecture the prover finds in the texts of Messages.properties,
 * filled with the names of its elements.
 */
public class TextsConsoleTest {

    @Test
    public void theConsoleNamesTheElementsOfEachConjecture() throws Exception {
        ConstructDriver d = new ConstructDriver();
        d.menu("Windows", "Console");
        d.mode("Line through Two Points");
        d.drag(-4, 0, 4, 0);
        d.mode("Midpoint");
        d.drag(-4, 0, 4, 0);
        d.mode("Line through Two Points");
        d.drag(-4, 0, 4, 0);
        final String[] text = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && "Console".equals(((Dialog) w).getTitle()))
                    text[0] = find(w).getText();
        });
        assertTrue(text[0], text[0].contains("\"C\" lies on \"a\".") && text[0].contains("\"a\" equals \"b\"."));
    }

    static JTextComponent find(Component c) {
        if (c instanceof JTextComponent)
            return (JTextComponent) c;
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents())
                if (find(k) != null)
                    return find(k);
        return null;
    }
}
