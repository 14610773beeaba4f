package lookup;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import static org.junit.Assert.fail;

/**
 * Helpers for the lookup and panel tests: the persistence unit, plain JDBC for
 * the test rows, and bounded waits for what happens on the event thread.
 * A modal dialog blocks the thread that shows it, so dialogs are opened with
 * invokeLater and driven from the test thread.
 */
public class SwingDriver {

    /**
     * The bound on every wait in this class: 15000 ms, or 15 s.
     */
    public static final long TIMEOUT_MILLIS = 15000;

    public static EntityManagerFactory createFactory() {
        // "PU" must name a persistence unit in persistence.xml.
        return Persistence.createEntityManagerFactory("PU");
    }

    /** A JDBC connection to the test database, for writing and removing test rows. */
    public static Connection connect() throws SQLException {
        // Reads the URL, user and password from system properties under the standard JPA property
        // names.
        return DriverManager.getConnection(System.getProperty("javax.persistence.jdbc.url"),
                System.getProperty("javax.persistence.jdbc.user"),
                System.getProperty("javax.persistence.jdbc.password"));
    }

    /** Runs each statement; used to write and remove the test rows. */
    public static void execute(String... sqls) throws SQLException {
        // One connection per call. JDBC connections start in auto-commit, so each row is committed
        // and visible to other connections as soon as it is written. The first failing statement
        // stops the rest and throws.
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            for (String sql : sqls) {
                statement.executeUpdate(sql);
            }
        }
    }

    /** Runs each statement and ignores failures; used in @After. */
    public static void executeQuietly(String... sqls) {
        // Every statement is tried even after a failure. Failures only go to stderr, and a failed
        // connection skips them all.
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            for (String sql : sqls) {
                try {
                    statement.executeUpdate(sql);
                } catch (SQLException e) {
                    System.err.println(sql + ": " + e.getMessage());
                }
            }
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }

    /** A code no other test run uses. */
    public static String uniqueCode(String prefix) {
        // nanoTime % 10^8 repeats every 0.1 s of nanoTime and gives at most 6 base-36 characters.
        // A negative nanoTime adds a leading '-'.
        return prefix + Long.toString(System.nanoTime() % 100000000L, 36).toUpperCase();
    }

    /**
     * Runs the task on the event thread and waits for it, at most TIMEOUT_MILLIS.
     * If a message box blocks the event thread meanwhile (e.g. an SQL error shown by
     * LookupDialog.loadData), the message box is closed and the test fails with its text.
     */
    public static <T> T onEdt(Callable<T> task) throws Exception {
        // Must not be called on the event thread: the task would wait in the queue behind the
        // caller. Exceptions thrown by the task come back wrapped in ExecutionException.
        FutureTask<T> future = new FutureTask<>(task);
        // invokeLater leaves this thread free to close a message box that blocks the task.
        EventQueue.invokeLater(future);
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (true) {
            try {
                // Polls in 100 ms steps so message boxes are checked in between.
                return future.get(100, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                String message = closeMessageBoxes();
                if (message != null) {
                    try {
                        // Waits for the task to finish after its message box closes, so it is no
                        // longer running during the next step. Its result or exception is dropped.
                        future.get(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                    } catch (Exception after) {
                        // what the task did after the message box does not matter
                    }
                    fail("Message box shown: " + message);
                }
                // The deadline is checked only between polls, so the total wait can exceed
                // TIMEOUT_MILLIS by one poll.
                if (System.currentTimeMillis() > end) {
                    fail("Timed out on the event thread");
                }
            }
        }
    }

    public static void onEdt(final Runnable task) throws Exception {
        onEdt(new Callable<Object>() {

            @Override
            public Object call() {
                task.run();
                return null;
            }
        });
    }

    /** Closes every showing JOptionPane dialog; returns the text of the first, or null. */
    public static String closeMessageBoxes() throws Exception {
        final List<String> messages = new ArrayList<>();
        // invokeAndWait still runs while a modal dialog is showing, because the modal dialog keeps
        // dispatching events.
        EventQueue.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                for (Window window : Window.getWindows()) {
                    // Only dialogs that hold a JOptionPane count, so the dialogs under test are
                    // left open.
                    if (window.isShowing() && window instanceof JDialog) {
                        JOptionPane pane = find((JDialog) window, JOptionPane.class, null);
                        if (pane != null) {
                            messages.add(String.valueOf(pane.getMessage()));
                            // Disposing the box ends its modal loop, so the blocked task can
                            // continue.
                            window.dispose();
                        }
                    }
                }
            }
        });
        // Every box found is closed, but only the first text is returned.
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * Waits until a showing window of the given class holds a component of the given
     * class, and returns that window. Windows in exclude are skipped.
     */
    public static <W extends Window> W waitForWindow(final Class<W> windowClass, final Class<?> contentClass,
            final List<Window> exclude) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end) {
            final List<W> found = new ArrayList<>();
            EventQueue.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    for (Window window : Window.getWindows()) {
                        // exclude holds the windows that were open before the action, so a window
                        // that was already open is not taken for the new one.
                        if (window.isShowing() && windowClass.isInstance(window)
                                && (exclude == null || !exclude.contains(window))
                                && (contentClass == null || find(window, contentClass, null) != null)) {
                            found.add(windowClass.cast(window));
                        }
                    }
                }
            });
            if (!found.isEmpty()) {
                // If several windows match, the first in Window.getWindows order wins.
                return found.get(0);
            }
            // A message box instead of the expected window fails at once with its text.
            String message = closeMessageBoxes();
            if (message != null) {
                fail("Message box shown: " + message);
            }
            Thread.sleep(50);
        }
        fail("No " + windowClass.getSimpleName() + " with " + contentClass + " was shown");
        // Never reached, because fail throws.
        return null;
    }

    /** Waits until the window is no longer showing. */
    public static void waitUntilClosed(final Window window) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end) {
            if (!onEdt(new Callable<Boolean>() {

                @Override
                public Boolean call() {
                    return window.isShowing();
                }
            })) {
                return;
            }
            Thread.sleep(50);
        }
        fail(window.getClass().getSimpleName() + " did not close");
    }

    /** The first component of the given class (and name, when not null) under the container. */
    public static <C> C find(Container container, Class<C> componentClass, String name) {
        // Depth-first, in component order. The first match wins, and a null name matches any
        // component.
        for (Component component : container.getComponents()) {
            if (componentClass.isInstance(component) && (name == null || name.equals(component.getName()))) {
                return componentClass.cast(component);
            }
            if (component instanceof Container) {
                C found = find((Container) component, componentClass, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses, types and releases each character, as the keyboard would. */
    public static void type(Component component, String text) {
        // dispatchEvent calls the listeners on the calling thread, so call this on the event
        // thread. A KEY_TYPED event must carry VK_UNDEFINED as its key code, or the KeyEvent
        // constructor throws.
        for (char c : text.toCharArray()) {
            int keyCode = KeyEvent.getExtendedKeyCodeForChar(c);
            long when = System.currentTimeMillis();
            component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, when, 0, keyCode, c));
            component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_TYPED, when, 0, KeyEvent.VK_UNDEFINED, c));
            component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_RELEASED, when, 0, keyCode, c));
        }
    }

    /** Presses and releases a key such as VK_ENTER. */
    public static void press(Component component, int keyCode) {
        long when = System.currentTimeMillis();
        // No KEY_TYPED is sent: such an event cannot carry CHAR_UNDEFINED.
        component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, when, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
        component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_RELEASED, when, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
    }
}
