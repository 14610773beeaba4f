package form.report;

import form.MainMDI;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;
import lookup.LookupDialog;
import lookup.SwingDriver;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Drives the report screens as the program opens them: MainMDI, its "Report" menu entry, the
 * internal frame on its desktop, then the screen's own named components. Writes and removes the
 * test rows with plain JDBC. Every wait is bounded.
 */
class ReportScreens {

    /** Bound for the waits that fill a report (the first fill loads fonts and classes). */
    static final long REPORT_TIMEOUT_MILLIS = 60000;

    /**
     * Only static helpers; never instantiated.
     */
    private ReportScreens() {
    }

    // ------------------------------------------------------------------ event thread

    static <T> T call(Callable<T> task) throws Exception {
        return SwingDriver.onEdt(task);
    }

    static void run(Runnable task) throws Exception {
        SwingDriver.onEdt(task);
    }

    /**
     * Runs the task on the event thread and waits at most timeoutMillis, without treating a
     * message box as a failure; exceptions thrown by the task are returned, not thrown.
     */
    static Throwable runAndWait(final Runnable task, long timeoutMillis) throws Exception {
        // The task's exception is caught inside the callable and kept here, so the FutureTask
        // always completes normally.
        final Throwable[] thrown = new Throwable[1];
        FutureTask<Object> future = new FutureTask<>(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
            return null;
        });
        // invokeLater rather than invokeAndWait, so this thread keeps polling and can fail on
        // timeout while the task is blocked on a modal box.
        EventQueue.invokeLater(future);
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!future.isDone()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out on the event thread");
            }
            Thread.sleep(50);
        }
        return thrown[0];
    }

    /** Waits for a message box, closes it and returns its text. */
    static String waitForMessage() throws Exception {
        long end = System.currentTimeMillis() + SwingDriver.TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end) {
            String message = SwingDriver.closeMessageBoxes();
            if (message != null) {
                return message;
            }
            Thread.sleep(50);
        }
        fail("No message box was shown");
        // Never reached, because fail always throws; the return satisfies the method's type.
        return null;
    }

    // ------------------------------------------------------------------ main window and screens

    static MainMDI showMainWindow() throws Exception {
        return call(() -> {
            MainMDI mainMDI = new MainMDI();
            mainMDI.setVisible(true);
            return mainMDI;
        });
    }

    /** Clicks the entry of the "Report" menu later on the event thread (it may block on a message box). */
    static void clickReportMenu(final MainMDI mainMDI, final String entry) throws Exception {
        // The item is looked up on the event thread but clicked later, so a modal box opened by
        // the entry does not block this thread.
        final JMenuItem item = call(() -> {
            JMenuBar menuBar = mainMDI.getJMenuBar();
            for (int i = 0; i < menuBar.getMenuCount(); i++) {
                JMenu menu = menuBar.getMenu(i);
                if ("Report".equals(menu.getText())) {
                    for (int j = 0; j < menu.getItemCount(); j++) {
                        // JMenu.getItem returns null for separators and other entries that are not
                        // menu items.
                        if (menu.getItem(j) != null && entry.equals(menu.getItem(j).getText())) {
                            return menu.getItem(j);
                        }
                    }
                }
            }
            return null;
        });
        assertNotNull("no \"" + entry + "\" in the Report menu", item);
        EventQueue.invokeLater(item::doClick);
    }

    /** Waits until the desktop of MainMDI shows an internal frame with the title. */
    static JInternalFrame waitForScreen(final MainMDI mainMDI, final String title) throws Exception {
        long end = System.currentTimeMillis() + REPORT_TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end) {
            JInternalFrame frame = call(() -> {
                JDesktopPane desktop = SwingDriver.find(mainMDI.getContentPane(), JDesktopPane.class, null);
                for (JInternalFrame f : desktop.getAllFrames()) {
                    // isShowing skips a frame that has been added to the desktop but is not yet
                    // visible.
                    if (title.equals(f.getTitle()) && f.isShowing()) {
                        return f;
                    }
                }
                return null;
            });
            if (frame != null) {
                return frame;
            }
            // A message box shown instead of the screen means the open failed. It is closed before
            // failing, so it cannot block the following tests.
            String message = SwingDriver.closeMessageBoxes();
            if (message != null) {
                fail("Message box shown: " + message);
            }
            Thread.sleep(50);
        }
        fail("The screen \"" + title + "\" was not opened");
        return null;
    }

    /** Opens the screen from the Report menu; fails on any message box. */
    static JInternalFrame openScreen(MainMDI mainMDI, String entry) throws Exception {
        clickReportMenu(mainMDI, entry);
        // The menu entry text must equal the frame title.
        return waitForScreen(mainMDI, entry);
    }

    static <C extends Component> C component(JInternalFrame screen, Class<C> type, String name) {
        C found = SwingDriver.find(screen.getContentPane(), type, name);
        assertNotNull("no " + type.getSimpleName() + " named " + name, found);
        return found;
    }

    /** Clicks the button on the event thread and waits; fails on any message box. */
    static void click(final AbstractButton button) throws Exception {
        run(button::doClick);
    }

    static void setText(final JTextField field, final String text) throws Exception {
        run(() -> field.setText(text));
    }

    /** The text of the Select/View button of a lookup field: "Select" when enabled, "View" when not. */
    static String lookupButtonText(final BaseLookup lookup) throws Exception {
        return call(() -> SwingDriver.find(lookup, AbstractButton.class, "selectButton").getText());
    }

    /**
     * Picks the row with the code in the lookup's dialog (typing the code into its filter and
     * pressing Enter), or closes the dialog with Escape when code is null.
     */
    static void choose(final BaseLookup lookup, final String code) throws Exception {
        // The lookup's dialog is modal, so the click is queued and this thread waits for the
        // dialog instead.
        EventQueue.invokeLater(lookup::doClick);
        final LookupDialog dialog = SwingDriver.waitForWindow(LookupDialog.class, null, null);
        final JTextField filter = SwingDriver.find(dialog, JTextField.class, "textField");
        final JTable table = SwingDriver.find(dialog, JTable.class, "table");
        if (code != null) {
            run(() -> SwingDriver.type(filter, code));
            List<List<Object>> rows = rows(table);
            // Enter picks the selected row, so the filter must leave exactly one row, holding the
            // code in its first column.
            assertEquals("rows in the lookup after typing " + code, 1, rows.size());
            assertEquals(code, rows.get(0).get(0));
        }
        run(() -> SwingDriver.press(table, code != null ? KeyEvent.VK_ENTER : KeyEvent.VK_ESCAPE));
        SwingDriver.waitUntilClosed(dialog);

        // The lookup's key may be set after the dialog closes. Poll until it equals the code, or
        // is null when the dialog was cancelled with Escape.
        long end = System.currentTimeMillis() + SwingDriver.TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end) {
            String key = call(lookup::getPrimaryKey);
            if (code == null ? key == null : code.equals(key)) {
                return;
            }
            Thread.sleep(20);
        }
        fail("the lookup did not take " + code);
    }

    // ------------------------------------------------------------------ tables

    static List<String> columns(final JTable table) throws Exception {
        return call(() -> {
            List<String> names = new ArrayList<>();
            for (int j = 0; j < table.getColumnCount(); j++) {
                names.add(table.getColumnName(j));
            }
            return names;
        });
    }

    /** The rows as shown (view order, view columns). */
    static List<List<Object>> rows(final JTable table) throws Exception {
        return call(() -> {
            List<List<Object>> rows = new ArrayList<>();
            for (int i = 0; i < table.getRowCount(); i++) {
                List<Object> row = new ArrayList<>();
                for (int j = 0; j < table.getColumnCount(); j++) {
                    row.add(table.getValueAt(i, j));
                }
                rows.add(row);
            }
            return rows;
        });
    }

    /** The shown row whose first column is the key, or null. */
    static List<Object> row(JTable table, String key) throws Exception {
        for (List<Object> row : rows(table)) {
            // The key must not be null. A row whose first column is not an equal String never
            // matches.
            if (key.equals(row.get(0))) {
                return row;
            }
        }
        return null;
    }

    /** The first column of the shown rows. */
    static List<Object> keys(JTable table) throws Exception {
        List<Object> keys = new ArrayList<>();
        for (List<Object> row : rows(table)) {
            keys.add(row.get(0));
        }
        return keys;
    }

    static void selectRow(final JTable table, final String key) throws Exception {
        boolean selected = call(() -> {
            for (int i = 0; i < table.getRowCount(); i++) {
                // Both getValueAt and setRowSelectionInterval take view indexes, so a sorted table
                // selects the row that matched.
                if (key.equals(table.getValueAt(i, 0))) {
                    table.setRowSelectionInterval(i, i);
                    return true;
                }
            }
            return false;
        });
        assertTrue("no row " + key, selected);
    }

    // ------------------------------------------------------------------ clipboard and reports

    static String clipboardText() throws Exception {
        // Throws when the clipboard holds no text flavor.
        return call(() -> (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    /** Closes every window (report viewers, dialogs, the main window). */
    static void closeAllWindows() throws Exception {
        // Open message boxes are closed first, so a modal one cannot hold up the dispose work
        // queued on the event thread.
        SwingDriver.closeMessageBoxes();
        run(() -> {
            // The main window is disposed as well, so the next test starts with no windows.
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    static void assertShows(List<String> text, String... expected) {
        for (String s : expected) {
            assertTrue("\"" + s + "\" not in " + text, text.contains(s));
        }
    }

    // ------------------------------------------------------------------ test rows

    /** Rows written by a test, removed in reverse order by the first column given. */
    static class TestRows {

        private final List<Object[]> written = new ArrayList<>();

        /** Inserts a row (the first column is the key the cleanup deletes by); returns the generated id, if any. */
        long insert(String table, Object... columnsAndValues) throws Exception {
            StringBuilder columns = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            // Columns sit at even indexes and values at odd ones, so the array length must be
            // even. The first pair is the cleanup key.
            for (int i = 0; i < columnsAndValues.length; i += 2) {
                columns.append(i == 0 ? "" : ", ").append(columnsAndValues[i]);
                marks.append(i == 0 ? "?" : ", ?");
            }
            // The row is recorded before the statement runs, so it is in the cleanup list even
            // when the insert throws.
            written.add(new Object[]{table, columnsAndValues[0], columnsAndValues[1]});
            try (Connection connection = SwingDriver.connect();
                    PreparedStatement ps = connection.prepareStatement("INSERT INTO " + table + " (" + columns
                            + ") VALUES (" + marks + ")", Statement.RETURN_GENERATED_KEYS)) {
                for (int i = 1; i < columnsAndValues.length; i += 2) {
                    // Value i = 1 binds parameter 1, i = 3 binds parameter 2, and so on.
                    ps.setObject(i / 2 + 1, columnsAndValues[i]);
                }
                ps.executeUpdate();
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    // Returns 0 when the table generates no key.
                    return keys.next() ? keys.getLong(1) : 0;
                }
            }
        }

        void deleteAll() {
            List<Object[]> rows = new ArrayList<>(written);
            // Reverse order deletes the rows written later, such as lines under a header, before
            // the rows they were written after.
            Collections.reverse(rows);
            try (Connection connection = SwingDriver.connect()) {
                for (Object[] row : rows) {
                    try (PreparedStatement ps = connection.prepareStatement(
                            "DELETE FROM " + row[0] + " WHERE " + row[1] + " = ?")) {
                        ps.setObject(1, row[2]);
                        ps.executeUpdate();
                    } catch (Exception e) {
                        System.err.println("cleanup " + row[0] + " " + row[2] + ": " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                System.err.println("cleanup: " + e.getMessage());
            }
            written.clear();
        }
    }
}
