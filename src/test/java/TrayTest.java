import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

import javax.swing.JMenuItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Gui;

/**
 * Iconifying puts the program into the tray, a click on its icon brings it back, and the tray
 * menu's Beenden quits. Needs a tray on the display: the test starts trayer.
 */
public class TrayTest {

    private static Process trayer;
    private static Program program;

    @BeforeClass
    public static void start() throws Exception {
        trayer = new ProcessBuilder("trayer").start();
        Gui.waitFor("a system tray", () -> SystemTray.isSupported());
        Gui.clearSettings();
        program = Program.start("-c", "-p");
        Gui.trapExit();
    }

    @AfterClass
    public static void stop() {
        Gui.releaseExit();
        trayer.destroy();
    }

    @Test
    public void iconifyingHidesTheWindowInTheTrayAndAClickRestoresIt() {
        // what the window manager sends when the user iconifies the window
        Gui.run(() -> program.frame.dispatchEvent(new WindowEvent(program.frame, WindowEvent.WINDOW_ICONIFIED)));
        assertFalse(program.frame.isVisible());
        TrayIcon[] icons = SystemTray.getSystemTray().getTrayIcons();
        assertEquals(1, icons.length);
        assertEquals("YaCy-Admin", icons[0].getToolTip());

        // a left click on the icon
        Gui.run(() -> {
            MouseEvent click = new MouseEvent(program.frame, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                    0, 1, 1, 1, false, MouseEvent.BUTTON1);
            for (MouseListener l : icons[0].getMouseListeners()) {
                l.mouseReleased(click);
            }
        });
        assertTrue(program.frame.isVisible());
        assertEquals(0, SystemTray.getSystemTray().getTrayIcons().length);
    }

    @Test
    public void beendenInTheTrayMenuQuits() {
        JMenuItem quit = Gui.find(program.trayMenu(), JMenuItem.class, i -> "Beenden".equals(i.getText()));
        Gui.exitStatus = null;
        Gui.click(quit);
        Gui.waitFor("the exit", () -> Gui.exitStatus != null);
        assertEquals(Integer.valueOf(0), Gui.exitStatus);
    }
}
