/*
 * Uses one program started with -c and -p. A connect must open the hidden log area, which then
 * hides again by itself. After immer is chosen in Einstellungen, a disconnect keeps the area open,
 * and the log list's context menu item Log leeren empties the log model.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Gui;
import testsupport.StandIn;
import testsupport.WithStandIn;
import views.Settings;

/**
 * The log area opens on a new entry and hides after the delay unless "immer" is set; its context
 * menu empties it.
 */
public class LogAreaTest extends WithStandIn {

    private static Program program;

    @BeforeClass
    public static void start() throws Exception {
        program = Program.start("-c", "-p");
    }

    @Test
    public void opensOnAnEntryHidesAfterTheDelayUnlessImmerAndEmpties() {
        assertFalse(program.logArea().isVisible());
        ConnectTest.connect(program, standIn.port(), StandIn.PASSWORD);
        // The connect writes log entries, which must make the area visible, and the area must then
        // hide again without any user action.
        Gui.waitFor("the log area", () -> program.logArea().isVisible());
        program.waitForPeer(standIn.name());
        Gui.waitFor("the log area to hide", () -> !program.logArea().isVisible());

        Gui.select(program.tree(), "Yacy Admin", "Einstellungen");
        Settings settings = Gui.find(program.frame, Settings.class, s -> true);
        JRadioButton always = Gui.find(settings, JRadioButton.class, r -> "immer".equals(r.getText()));
        Gui.run(() -> always.doClick());
        Gui.select(program.tree(), standIn.name());
        program.menu("Datei", "Verbindung trennen");
        Gui.waitFor("the disconnect entry", () -> program.logHas("getrennt"));
        // Four seconds after the disconnect entry, the area must still be showing because immer is
        // set.
        Gui.sleep(4000);
        assertTrue(program.logArea().isVisible());

        // Takes the JList whose model is the program's log.
        JList list = Gui.find(program.frame, JList.class, l -> l.getModel() == program.log());
        // A right-click with button 3 at 5,5 in the list opens its context menu.
        Gui.run(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON3)));
        Gui.click(Gui.find(JMenuItem.class, i -> "Log leeren".equals(i.getText()) && i.isShowing()));
        Gui.waitFor("an empty log", () -> program.log().isEmpty());
        assertEquals(0, program.log().size());
    }
}
