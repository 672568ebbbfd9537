package de.telnetec.inspector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.Test;

import de.telnetec.geometry.PGElement;
import de.telnetec.modes.ConstructDriver;
import de.telnetec.toolkit.swingimpl.JTextFieldWrapper;

/** Edit > Information…: keys typed into the inspector's fields change the edited element alone. */
public class EditInspectorTypingTest {

    private final Robot robot;
    private final ConstructDriver d;

    public EditInspectorTypingTest() throws Exception {
        robot = new Robot();
        d = new ConstructDriver();
    }

    @Test
    public void aTypedNameAndPositionChangeTheEditedPointOnly() throws Exception {
        d.points(0, 0, 4, 0);
        PGElement a = d.get("A"), b = d.get("B");
        d.mode("Move");
        d.menu("Edit", "Information...");
        for (int i = 0; i < 100 && !Inspector.isShowing(); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> {
            ((Window) Inspector.getInstance().myContainer).setLocation(300, 560);
            Inspector.getInstance().selectTab(0);
        });
        d.click(b);
        double[] at = ConstructDriver.at(b);
        JTextFieldWrapper position = field("[");
        type(position, KeyEvent.VK_A, KeyEvent.VK_B, KeyEvent.VK_C, KeyEvent.VK_ENTER);
        assertArrayEquals("a wrong position moves nothing", at, ConstructDriver.at(b), 1e-9);
        type(position, KeyEvent.VK_OPEN_BRACKET, KeyEvent.VK_1, KeyEvent.VK_COMMA, KeyEvent.VK_1, KeyEvent.VK_CLOSE_BRACKET, KeyEvent.VK_ENTER);
        // the inspector counts y upwards, the view's coordinates downwards
        until(() -> ConstructDriver.at(b)[0] == 1);
        assertArrayEquals(new double[] { 1, -1 }, ConstructDriver.at(b), 1e-9);
        type(field("B"), KeyEvent.VK_Q, KeyEvent.VK_ENTER);
        until(() -> "q".equals(b.label));
        assertEquals("q", b.label);
        // a real click into the view, which takes the keyboard from the inspector
        click(a);
        JTextFieldWrapper name = field("A");
        assertEquals("A", a.label);
        assertEquals("q", b.label);

        // typed without Enter, then the other point clicked: the text goes to the point it was typed for
        type(name, KeyEvent.VK_W);
        click(b);
        until(() -> "w".equals(a.label));
        assertEquals("w", a.label);
        assertEquals("q", b.label);
        type(position, KeyEvent.VK_OPEN_BRACKET, KeyEvent.VK_2, KeyEvent.VK_COMMA, KeyEvent.VK_2, KeyEvent.VK_CLOSE_BRACKET);
        at = ConstructDriver.at(a);
        click(a);
        until(() -> ConstructDriver.at(b)[0] == 2);
        assertArrayEquals(new double[] { 2, -2 }, ConstructDriver.at(b), 1e-9);
        assertArrayEquals(at, ConstructDriver.at(a), 1e-9);
    }

    /** Waits until the state is reached, at most about 15 s. */
    private void until(BooleanSupplier reached) throws Exception {
        for (int i = 0; i < 50 && !reached.getAsBoolean(); i++)
            settle();
    }

    /** A real click on the element in the view. */
    private void click(PGElement e) throws Exception {
        Point p = d.whereIs(e), view = ((Component) d.port).getLocationOnScreen();
        robot.mouseMove(view.x + p.x, view.y + p.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        settle();
    }

    /** Clicks into the field, selects its text and types the keys. */
    private void type(JTextFieldWrapper f, int... keys) throws Exception {
        Point p = f.getLocationOnScreen();
        robot.mouseMove(p.x + f.getWidth() / 2, p.y + f.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        settle();
        robot.keyPress(KeyEvent.VK_CONTROL);
        robot.keyPress(KeyEvent.VK_A);
        robot.keyRelease(KeyEvent.VK_A);
        robot.keyRelease(KeyEvent.VK_CONTROL);
        for (int k : keys) {
            robot.keyPress(k);
            robot.keyRelease(k);
        }
        settle();
    }

    private void settle() throws Exception {
        robot.waitForIdle();
        Thread.sleep(300);
        d.sync();
    }

    /** The inspector's text field whose text starts so, waiting until it shows. */
    private JTextFieldWrapper field(String start) throws Exception {
        for (int i = 0; i < 50; i++, settle())
            for (JTextFieldWrapper f : ConstructDriver.all(Inspector.getInstance().myContainer, JTextFieldWrapper.class))
                if (f.isShowing() && f.getText().startsWith(start))
                    return f;
        return null;
    }
}
