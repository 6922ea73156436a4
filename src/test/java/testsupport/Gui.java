package testsupport;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Drives Swing windows from a test thread: finds components, clicks, answers dialogs.
 */
public class Gui {

    /** Runs on the event thread and waits for it. */
    public static void run(Runnable r) {
        call(() -> {
            r.run();
            return null;
        });
    }

    public static <T> T call(Callable<T> c) {
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                return c.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(c.call());
                } catch (Exception e) {
                    error.set(e);
                }
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return result.get();
    }

    /** Runs on the event thread without waiting, for actions that open a modal dialog. */
    public static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, () -> "");
    }

    /** Waits, and on a time-out tells what the state then says. */
    public static void waitFor(String what, BooleanSupplier condition, Callable<String> state) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (call(() -> condition.getAsBoolean())) {
                return;
            }
            sleep(50);
        }
        fail("timed out waiting for " + what + call(state));
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** All components of the type below root, menus' items included. */
    public static <T extends Component> List<T> all(Component root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(root, type, found);
        return found;
    }

    private static <T extends Component> void collect(Component c, Class<T> type, List<T> found) {
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
                : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            collect(child, type, found);
        }
    }

    /** Waits for a component of the type in any showing window. */
    public static <T extends Component> T find(Class<T> type, Predicate<T> p) {
        AtomicReference<T> found = new AtomicReference<T>();
        waitFor("a " + type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    for (T c : all(w, type)) {
                        if (p.test(c)) {
                            found.set(c);
                            return true;
                        }
                    }
                }
            }
            return false;
        });
        return found.get();
    }

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> p) {
        AtomicReference<T> found = new AtomicReference<T>();
        waitFor("a " + type.getSimpleName(), () -> {
            for (T c : all(root, type)) {
                if (p.test(c)) {
                    found.set(c);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    public static AbstractButton button(Container root, String textOrTip) {
        return find(root, AbstractButton.class,
                b -> textOrTip.equals(b.getText()) || textOrTip.equals(b.getToolTipText()));
    }

    /** Clicks without waiting, for buttons that open a modal dialog. */
    public static void click(AbstractButton b) {
        later(() -> b.doClick(0));
    }

    /** Waits for a message or confirm dialog whose message starts with the text. */
    public static JOptionPane pane(String message) {
        return find(JOptionPane.class, p -> String.valueOf(p.getMessage()).startsWith(message));
    }

    /** Answers an option pane as a click on a button would, and waits for it to close. */
    public static void answer(JOptionPane pane, Object value) {
        Window w = SwingUtilities.getWindowAncestor(pane);
        run(() -> pane.setValue(value));
        waitFor("the dialog to close", () -> !w.isShowing());
    }

    /** Types the text as a user would: the field's text, then a key release. */
    public static void type(JTextComponent field, String text) {
        run(() -> {
            field.setText(text);
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(),
                    0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
        });
    }

    /** The path of tree nodes with these labels below the root, expanding each on the way. */
    public static TreePath expand(JTree tree, String... labels) {
        return call(() -> {
            TreeNode node = (TreeNode) tree.getModel().getRoot();
            TreePath path = new TreePath(node);
            for (String label : labels) {
                TreeNode next = null;
                for (int i = 0; i < node.getChildCount(); i++) {
                    if (label.equals(node.getChildAt(i).toString())) {
                        next = node.getChildAt(i);
                    }
                }
                if (next == null) {
                    throw new AssertionError("no node " + label + " below " + path);
                }
                node = next;
                path = path.pathByAddingChild(node);
                if (!node.isLeaf()) {
                    tree.expandPath(path);
                }
            }
            return path;
        });
    }

    public static void select(JTree tree, String... labels) {
        TreePath path = expand(tree, labels);
        run(() -> tree.setSelectionPath(path));
    }

    public static List<String> children(JTree tree, String... labels) {
        TreePath path = expand(tree, labels);
        return call(() -> {
            List<String> names = new ArrayList<String>();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            for (int i = 0; i < node.getChildCount(); i++) {
                names.add(node.getChildAt(i).toString());
            }
            return names;
        });
    }

    /**
     * Reads a private field, for what the program keeps to itself. It is read on the event thread,
     * which sees what the program's other threads wrote before they showed it.
     */
    public static <T> T field(Object owner, String name) {
        return call(() -> readField(owner, name));
    }

    @SuppressWarnings("unchecked")
    private static <T> T readField(Object owner, String name) {
        try {
            Class<?> c = owner.getClass();
            while (true) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return (T) f.get(owner);
                } catch (NoSuchFieldException e) {
                    c = c.getSuperclass();
                    if (c == null) {
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void setField(Object owner, String name, Object value) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Sets or, with null, removes a variable of this JVM's environment as System.getenv sees it. */
    @SuppressWarnings("unchecked")
    public static void setEnv(String name, String value) {
        Map<String, String> env = field(System.getenv(), "m");
        if (value == null) {
            env.remove(name);
        } else {
            env.put(name, value);
        }
    }

    /** Forgets the program's saved settings. */
    public static void clearSettings() throws Exception {
        Preferences.userRoot().node("yacy-admin").removeNode();
        Preferences.userRoot().flush();
    }

    /** The status of the last System.exit, which the trap turns into an exception */
    public static volatile Integer exitStatus = null;

    private static volatile boolean trapping = false;

    /**
     * Keeps System.exit from ending the test's JVM and records its status instead. Install it
     * after the window is made: JFrame checks the exit permission when it is told to exit on
     * close.
     */
    public static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                if (trapping) {
                    exitStatus = status;
                    throw new SecurityException("exit " + status + " trapped");
                }
            }
        });
        trapping = true;
    }

    /** Lets System.exit end the JVM again. */
    public static void releaseExit() {
        trapping = false;
        System.setSecurityManager(null);
    }
}
