package de.telnetec.ports;

import static org.junit.Assert.assertTrue;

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
        String text = ConstructDriver.all(ConstructDriver.window("Console", null), JTextComponent.class).get(0).getText();
        assertTrue(text, text.contains("\"C\" lies on \"a\".") && text.contains("\"a\" equals \"b\"."));
    }
}
