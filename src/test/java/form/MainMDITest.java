package form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import common.LoginInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Logging in through MainMDI's own dialog, on the database the system properties name. */
public class MainMDITest {

    private static Connection connection() throws Exception {
        return DriverManager.getConnection(System.getProperty("javax.persistence.jdbc.url"),
                System.getProperty("javax.persistence.jdbc.user"), System.getProperty("javax.persistence.jdbc.password"));
    }

    @BeforeClass
    public static void addClerk() throws Exception {
        try (Connection c = connection(); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO usergroup (GroupCode) VALUES ('TCLERK')");
            s.executeUpdate("INSERT INTO usergroupright (GroupCode, RightName) VALUES ('TCLERK', 'Sales Order - Edit')");
            s.executeUpdate("INSERT INTO user (UserCode, Password, GroupCode, SiteCode, Status) VALUES "
                    + "('tclerk', 'pw', 'TCLERK', '01', 'A'), ('tgone', 'pw', 'TCLERK', '01', 'I')");
        }
    }

    @AfterClass
    public static void removeClerk() throws Exception {
        try (Connection c = connection(); Statement s = c.createStatement()) {
            s.executeUpdate("DELETE FROM user WHERE GroupCode = 'TCLERK'");
            s.executeUpdate("DELETE FROM usergroupright WHERE GroupCode = 'TCLERK'");
            s.executeUpdate("DELETE FROM usergroup WHERE GroupCode = 'TCLERK'");
        }
    }

    @Test
    public void seededUserLogsInAndOpensMainWindow() throws Exception {
        ExecutorService main = Executors.newSingleThreadExecutor();
        main.submit(() -> MainMDI.main(new String[0]));
        answerLogin("admin", "admin", "OK");

        MainMDI mainMDI = (MainMDI) waitFor(() -> {
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof MainMDI && frame.isShowing()) {
                    return frame;
                }
            }
            return null;
        });
        assertEquals("admin", LoginInfo.getUser().getUserCode());
        assertEquals("01", LoginInfo.getSite().getSiteCode());
        assertTrue(LoginInfo.hasRights("Delivery Receipt - Delete All"));
        EventQueue.invokeAndWait(mainMDI::dispose);
        main.shutdown();
    }

    @Test
    public void wrongPasswordInactiveUserAndEmptyFieldAreRefusedUntilCancel() throws Exception {
        ExecutorService main = Executors.newSingleThreadExecutor();
        Future<Boolean> result = main.submit((Callable<Boolean>) MainMDI::login);

        answerLogin("admin", "wrong", "OK");
        assertEquals("Invalid user code or password.", dismissMessage());
        answerLogin("tgone", "pw", "OK");
        assertEquals("User is inactive.", dismissMessage());
        answerLogin("", "pw", "OK");
        assertEquals("User Code is required.", dismissMessage());
        answerLogin("admin", "admin", "Cancel");

        assertFalse(result.get(10, TimeUnit.SECONDS));
        main.shutdown();
    }

    @Test
    public void rightsAnswerFromTheGroupsRows() {
        assertNull(LoginInfo.login("tclerk", "pw"));
        assertTrue(LoginInfo.hasRights("Sales Order - Edit"));
        assertFalse(LoginInfo.hasRights("Sales Order - Approve"));
    }

    private static void answerLogin(String userCode, String password, String button) throws Exception {
        JDialog dialog = waitForDialog("Login", JPasswordField.class);
        EventQueue.invokeAndWait(() -> {
            find(dialog, JTextField.class, 0).setText(userCode);
            find(dialog, JPasswordField.class, 0).setText(password);
            press(dialog, button);
        });
        waitFor(() -> dialog.isShowing() ? null : dialog);
    }

    private static String dismissMessage() throws Exception {
        JDialog dialog = waitForDialog("Login", JLabel.class);
        String[] message = new String[1];
        EventQueue.invokeAndWait(() -> {
            for (JLabel label : all(dialog, JLabel.class)) {
                if (label.getText() != null && !label.getText().isEmpty()) {
                    message[0] = label.getText();
                }
            }
            press(dialog, "OK");
        });
        waitFor(() -> dialog.isShowing() ? null : dialog);
        return message[0];
    }

    private static JDialog waitForDialog(String title, Class<? extends Component> holding) throws Exception {
        return (JDialog) waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())
                        && (holding != JLabel.class || all((JDialog) window, JPasswordField.class).isEmpty())
                        && !all((JDialog) window, holding).isEmpty()) {
                    return window;
                }
            }
            return null;
        });
    }

    private static Object waitFor(Callable<Object> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Object value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static void press(Container container, String text) {
        for (AbstractButton button : all(container, AbstractButton.class)) {
            if (text.equals(button.getText())) {
                button.doClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static <T> T find(Container container, Class<T> type, int index) {
        return all(container, type).get(index);
    }

    private static <T> java.util.List<T> all(Container container, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<T>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(all((Container) component, type));
            }
        }
        return found;
    }
}
