package form;

import common.LoginInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import lookup.BaseLookup;
import lookup.LookupDialog;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Drives a screen opened from MainMDI's menu as a person would: its named fields and buttons, the message boxes
 * it shows and the lookup dialogs it opens. Clicks go through the event queue, so a modal dialog does not block
 * the test.
 */
public class Screen {

    /**
     * Milliseconds waitFor keeps polling before it fails.
     */
    private static final long TIMEOUT = 20000;
    private static MainMDI mainMDI;
    public final BaseForm form;

    private Screen(BaseForm form) {
        this.form = form;
    }

    /** Logs in (when the user changes), opens the main window once and the screen from its menu entry. */
    public static Screen open(String userCode, String password, String menuText) throws Exception {
        // Logs in again only for a different user. The old main window is then disposed, so a new
        // one is built after the new login.
        if (LoginInfo.getUser() == null || !LoginInfo.getUser().getUserCode().equals(userCode)) {
            String error = LoginInfo.login(userCode, password);
            if (error != null) {
                fail(error);
            }
            if (mainMDI != null) {
                EventQueue.invokeAndWait(() -> mainMDI.dispose());
                mainMDI = null;
            }
        }
        return onEdt(() -> {
            if (mainMDI == null) {
                mainMDI = new MainMDI();
                mainMDI.setVisible(true);
            }
            JDesktopPane desktopPane = find(mainMDI.getContentPane(), JDesktopPane.class, null);
            // Frames open before the click, so the new one can be told apart. If the entry opens
            // no new frame, the search goes on and ends in the error below.
            List<JInternalFrame> before = Arrays.asList(desktopPane.getAllFrames());
            for (int m = 0; m < mainMDI.getJMenuBar().getMenuCount(); m++) {
                JMenu menu = mainMDI.getJMenuBar().getMenu(m);
                for (int i = 0; i < menu.getItemCount(); i++) {
                    if (menu.getItem(i).getText().equals(menuText)) {
                        menu.getItem(i).doClick();
                        for (JInternalFrame frame : desktopPane.getAllFrames()) {
                            if (!before.contains(frame)) {
                                // Every screen opened from the menu must be a BaseForm.
                                return new Screen((BaseForm) frame);
                            }
                        }
                    }
                }
            }
            throw new AssertionError("no menu entry " + menuText);
        });
    }

    /** Closes the screen. */
    public void close() throws Exception {
        EventQueue.invokeAndWait(() -> form.dispose());
    }

    /**
     * The caller chooses the type. A wrong one fails with ClassCastException where the result is
     * used.
     */
    public <C> C get(String name) {
        Component component = find(form, Component.class, name);
        assertNotNull("no component " + name, component);
        return (C) component;
    }

    /** Clicks the named button and waits until its action is done or has opened a modal dialog. */
    public void click(String name) throws Exception {
        final AbstractButton button = get(name);
        // invokeLater, not invokeAndWait: an action that opens a modal dialog would otherwise
        // block the test thread until the dialog closes.
        EventQueue.invokeLater(() -> button.doClick());
        flush();
    }

    /** Opens the named lookup's dialog and picks the row whose first column is key. */
    public void pick(String lookupName, Object key) throws Exception {
        final BaseLookup lookup = get(lookupName);
        // Queued as in click, so the lookup dialog it opens does not block this thread.
        EventQueue.invokeLater(() -> lookup.doClick());
        flush();
        choose(key);
    }

    /** In the lookup dialog that is showing, selects the rows whose first column holds the keys and presses Enter. */
    public void choose(Object... keys) throws Exception {
        final LookupDialog dialog = waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof LookupDialog && window.isShowing()) {
                    return (LookupDialog) window;
                }
            }
            return null;
        });
        onEdt(() -> {
            JTable table = find(dialog, JTable.class, "table");
            table.clearSelection();
            for (Object key : keys) {
                for (int row = 0; row < table.getRowCount(); row++) {
                    // Keys are compared as strings, so 5 matches a cell holding 5 but not 5.0.
                    if (String.valueOf(key).equals(String.valueOf(table.getValueAt(row, 0)))) {
                        table.addRowSelectionInterval(row, row);
                    }
                }
            }
            // Each key must select exactly one row. A missing key or a key on two rows fails,
            // after the dialog is hidden so it does not outlive the test.
            if (table.getSelectedRowCount() != keys.length) {
                dialog.setVisible(false);
                throw new AssertionError("not all of the keys are listed");
            }
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        flush();
    }

    /**
     * Waits for a message box, presses its button with the given text ("OK", "Yes", "No") and returns its
     * message.
     */
    public static String answer(final String buttonText) throws Exception {
        final JDialog dialog = waitFor(() -> {
            for (Window window : Window.getWindows()) {
                // A message box is told apart from other dialogs by its JOptionPane.
                if (window instanceof JDialog && window.isShowing() && find(window, JOptionPane.class, null) != null) {
                    return (JDialog) window;
                }
            }
            return null;
        });
        String message = onEdt(() -> {
            JOptionPane pane = find(dialog, JOptionPane.class, null);
            for (AbstractButton button : all(dialog)) {
                if (buttonText.equals(button.getText())) {
                    button.doClick();
                    // The message is read on the event thread right after the click.
                    return String.valueOf(pane.getMessage());
                }
            }
            throw new AssertionError("no button " + buttonText + " by " + pane.getMessage());
        });
        flush();
        return message;
    }

    /**
     * Clicks the named print button, ticks only the given choice in the dialog it shows and presses OK. Returns the
     * text of the PDF the report writes into java.io.tmpdir (pointed at a folder of its own), or null.
     */
    public List<String> print(String buttonName, final String choice) throws Exception {
        String tmpdir = System.getProperty("java.io.tmpdir");
        File folder = Files.createTempDirectory("print").toFile();
        // Reports write their PDF into java.io.tmpdir, so pointing it at a fresh folder makes the
        // new PDF the only one there. The property is process-wide and is restored in finally.
        System.setProperty("java.io.tmpdir", folder.getPath());
        try {
            click(buttonName);
            final JDialog dialog = waitFor(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && find(window, JCheckBox.class, null) != null) {
                        return (JDialog) window;
                    }
                }
                return null;
            });
            onEdt(() -> {
                for (AbstractButton box : all(dialog)) {
                    if (box instanceof JCheckBox) {
                        // Every check box is set, so only the one whose text equals choice ends up
                        // ticked.
                        box.setSelected(choice.equals(box.getText()));
                    }
                }
                for (AbstractButton button : all(dialog)) {
                    if ("OK".equals(button.getText())) {
                        button.doClick();
                    }
                }
                return null;
            });
            flush();
            File file = pdfIn(folder);
            // null when the report wrote no PDF, or more than one.
            return file.isFile() ? pdfText(file) : null;
        } finally {
            System.setProperty("java.io.tmpdir", tmpdir);
            // With no single PDF this deletes a missing file and does nothing. The folder only
            // goes once it is empty.
            pdfIn(folder).delete();
            folder.delete();
        }
    }

    /** The PDF a report wrote into a folder of its own, or a file that is not there. */
    public static File pdfIn(File folder) {
        File[] pdfs = folder.listFiles((dir, name) -> name.endsWith(".pdf"));
        // Exactly one PDF counts. None or several give a path to none.pdf, which does not exist.
        return pdfs.length == 1 ? pdfs[0] : new File(folder, "none.pdf");
    }

    /** The report JasperViewer shows next, waited for; its window is closed. */
    public static JasperPrint shownReport() throws Exception {
        return waitFor(() -> {
            for (Frame frame : Frame.getFrames()) {
                // isDisplayable skips viewers already disposed, so the same report is not returned
                // twice.
                if (frame instanceof JasperViewer && frame.isDisplayable()) {
                    // The print is reachable only through the private fields viewer and
                    // viewerContext, so renaming either in JasperReports breaks this lookup.
                    Field viewer = JasperViewer.class.getDeclaredField("viewer");
                    viewer.setAccessible(true);
                    Field context = JRViewer.class.getDeclaredField("viewerContext");
                    context.setAccessible(true);
                    JasperPrint print = ((JRViewerController) context.get(viewer.get(frame))).getJasperPrint();
                    frame.dispose();
                    return print;
                }
            }
            return null;
        });
    }

    /** The texts of a filled report, one a text element. */
    public static List<String> text(JasperPrint print) {
        List<String> text = new ArrayList<String>();
        for (JRPrintPage page : print.getPages()) {
            for (JRPrintElement element : page.getElements()) {
                // Text elements without text are skipped.
                if (element instanceof JRPrintText && ((JRPrintText) element).getFullText() != null) {
                    text.add(((JRPrintText) element).getFullText());
                }
            }
        }
        return text;
    }

    /** The strings a PDF written by JasperReports shows (its page contents are deflated). */
    public static List<String> pdfText(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // ISO-8859-1 maps each byte to one char, so offsets in this string are byte offsets into
        // bytes.
        String pdf = new String(bytes, StandardCharsets.ISO_8859_1);
        StringBuilder contents = new StringBuilder();
        // The lookbehind keeps endstream from matching as the start of a stream.
        Matcher stream = Pattern.compile("(?<!end)stream\r?\n").matcher(pdf);
        while (stream.find()) {
            Inflater inflater = new Inflater();
            inflater.setInput(bytes, stream.end(), pdf.indexOf("endstream", stream.end()) - stream.end());
            // At most 1 << 20 = 1,048,576 bytes of each stream are kept, since inflate stops when
            // the buffer is full.
            byte[] buffer = new byte[1 << 20];
            try {
                contents.append(new String(buffer, 0, inflater.inflate(buffer), StandardCharsets.ISO_8859_1));
            } catch (DataFormatException e) {
                // not a deflated stream
            }
            inflater.end();
        }
        List<String> text = new ArrayList<String>();
        // Only strings drawn with Tj are collected, as written in the content with escapes
        // untouched. The lazy match ends at the first ')'.
        Matcher shown = Pattern.compile("\\((.*?)\\)\\s*Tj").matcher(contents);
        while (shown.find()) {
            text.add(shown.group(1));
        }
        return text;
    }

    /** Selects the row of the named table (a view index). */
    public void select(String tableName, final int row) throws Exception {
        final JTable table = get(tableName);
        onEdt(() -> {
            table.setRowSelectionInterval(row, row);
            return null;
        });
        // Flushed so that whatever the selection triggers has run before the test goes on.
        flush();
    }

    /** Types a value into a cell of the named table, as its editor would store it. */
    public void edit(String tableName, final int row, final String column, final Object value) throws Exception {
        final JTable table = get(tableName);
        onEdt(() -> {
            // The column is found by its identifier, which is the header text unless set
            // otherwise.
            int col = table.getColumnModel().getColumnIndex(column);
            // setValueAt alone would not check editability, so a read-only cell fails here as it
            // would for a person.
            if (!table.isCellEditable(row, col)) {
                throw new AssertionError(column + " is not editable");
            }
            table.setValueAt(value, row, col);
            return null;
        });
    }

    /** Sets the text of the named field. */
    public void type(String name, final String text) throws Exception {
        final javax.swing.text.JTextComponent field = get(name);
        onEdt(() -> {
            field.setText(text);
            return null;
        });
    }

    public Object cell(String tableName, final int row, final String column) throws Exception {
        final JTable table = get(tableName);
        return onEdt(() -> table.getValueAt(row, table.getColumnModel().getColumnIndex(column)));
    }

    public boolean enabled(String name) throws Exception {
        final Component component = get(name);
        return onEdt(() -> component.isEnabled());
    }

    /** Waits until the event queue has run what is queued, or a modal dialog is pumping it. */
    public static void flush() throws Exception {
        // The empty task runs after everything queued before it, or inside a modal dialog's event
        // loop, so this returns in both cases.
        EventQueue.invokeAndWait(() -> {
        });
    }

    public static <T> T onEdt(Callable<T> task) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        EventQueue.invokeAndWait(() -> {
            try {
                // Anything thrown on the event thread is carried back and rethrown here as an
                // AssertionError, so it fails the test.
                result.set(task.call());
            } catch (Throwable e) {
                result.set(e);
            }
        });
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        return (T) result.get();
    }

    public static <T> T waitFor(Callable<T> condition) throws Exception {
        // Polls every 50 ms for up to 20 s. The condition runs on the event thread, and null means
        // not yet.
        long end = System.currentTimeMillis() + TIMEOUT;
        while (System.currentTimeMillis() < end) {
            T value = onEdt(condition);
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Depth-first, and the first match wins. A null name matches any component of the type.
     */
    static <C> C find(Container container, Class<C> type, String name) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && (name == null || name.equals(component.getName()))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                C found = find((Container) component, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Every button at any depth, in component order.
     */
    private static List<AbstractButton> all(Container container) {
        List<AbstractButton> buttons = new ArrayList<AbstractButton>();
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton) {
                buttons.add((AbstractButton) component);
            }
            if (component instanceof Container) {
                buttons.addAll(all((Container) component));
            }
        }
        return buttons;
    }

    /** Runs statements on the test database. */
    public static void sql(String... statements) throws Exception {
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            // Runs in order on one connection, and the first failing statement stops the rest.
            for (String sql : statements) {
                statement.executeUpdate(sql);
            }
        }
    }

    /** The first column of the first row of a query, or null. */
    public static Object value(String query) throws Exception {
        try (Connection connection = connect(); Statement statement = connection.createStatement();
                ResultSet resultSet = statement.executeQuery(query)) {
            // Only the first column of the first row is read; no row gives null.
            return resultSet.next() ? resultSet.getObject(1) : null;
        }
    }

    private static Connection connect() throws Exception {
        return DriverManager.getConnection(System.getProperty("javax.persistence.jdbc.url"),
                System.getProperty("javax.persistence.jdbc.user"), System.getProperty("javax.persistence.jdbc.password"));
    }
}
