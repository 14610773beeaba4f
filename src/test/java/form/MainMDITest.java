/*
 * Drives MainMDI's login dialog from the test thread while the login runs on a worker thread, then
 * checks the user, site and rights LoginInfo reports. Before the class, two users of a test group
 * TCLERK are inserted by JDBC, one active and one inactive, and they are removed afterward; the
 * admin user with site 01 must already exist. answerLogin finds the showing dialog that has a
 * password field, fills it on the event thread and presses a button.
 */
package form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import common.LoginInfo;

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

import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Logging in through MainMDI's own dialog, on the database the system properties name. */
public class MainMDITest {

    /**
     * Uses the same connection settings as the persistence tests.
     */
    private static Connection connection() throws Exception {
        return DriverManager.getConnection(System.getProperty("javax.persistence.jdbc.url"),
                System.getProperty("javax.persistence.jdbc.user"), System.getProperty("javax.persistence.jdbc.password"));
    }

    @BeforeClass
    public static void addClerk() throws Exception {
        try (Connection c = connection(); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO usergroup (GroupCode) VALUES ('TCLERK')");
            s.executeUpdate("INSERT INTO usergroupright (GroupCode, RightName) VALUES ('TCLERK', 'Sales Order - Edit')");
            // tclerk has status A and tgone has status I; both use password pw.
            s.executeUpdate("INSERT INTO user (UserCode, Password, GroupCode, SiteCode, Status) VALUES "
                    + "('tclerk', 'pw', 'TCLERK', '01', 'A'), ('tgone', 'pw', 'TCLERK', '01', 'I')");
        }
    }

    @AfterClass
    public static void removeClerk() throws Exception {
        try (Connection c = connection(); Statement s = c.createStatement()) {
            // Users go first, then rights, then the group they belong to.
            s.executeUpdate("DELETE FROM user WHERE GroupCode = 'TCLERK'");
            s.executeUpdate("DELETE FROM usergroupright WHERE GroupCode = 'TCLERK'");
            s.executeUpdate("DELETE FROM usergroup WHERE GroupCode = 'TCLERK'");
        }
    }

    @Test
    public void seededUserLogsInAndOpensMainWindow() throws Exception {
        ExecutorService main = Executors.newSingleThreadExecutor();
        // main runs on its own thread, so the test thread stays free to fill the dialog it opens.
        main.submit(() -> MainMDI.main(new String[0]));
        answerLogin("admin", "admin", "OK");

        // Polls until a showing MainMDI frame exists, so the asserts run only after the login has
        // gone through.
        MainMDI mainMDI = Screen.waitFor(() -> {
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof MainMDI && frame.isShowing()) {
                    return (MainMDI) frame;
                }
            }
            return null;
        });
        assertEquals("admin", LoginInfo.getUser().getUserCode());
        assertEquals("01", LoginInfo.getSite().getSiteCode());
        // The admin's group is expected to hold this right.
        assertTrue(LoginInfo.hasRights("Delivery Receipt - Delete All"));
        // Disposed on the event thread, where Swing components are handled.
        EventQueue.invokeAndWait(mainMDI::dispose);
        main.shutdown();
    }

    @Test
    public void wrongPasswordInactiveUserAndEmptyFieldAreRefusedUntilCancel() throws Exception {
        ExecutorService main = Executors.newSingleThreadExecutor();
        // login runs on the worker, and its result is read once Cancel closes the dialog.
        Future<Boolean> result = main.submit((Callable<Boolean>) MainMDI::login);

        answerLogin("admin", "wrong", "OK");
        // Each refusal shows a message, answered with OK, and the login dialog then comes back for
        // the next try.
        assertEquals("Invalid user code or password.", Screen.answer("OK"));
        answerLogin("tgone", "pw", "OK");
        assertEquals("User is inactive.", Screen.answer("OK"));
        answerLogin("", "pw", "OK");
        assertEquals("User Code is required.", Screen.answer("OK"));
        answerLogin("admin", "admin", "Cancel");

        // Cancel makes login return false; the 10-second limit keeps a hung dialog from blocking
        // the run.
        assertFalse(result.get(10, TimeUnit.SECONDS));
        main.shutdown();
    }

    @Test
    public void rightsAnswerFromTheGroupsRows() {
        // A null from login means the login went through.
        assertNull(LoginInfo.login("tclerk", "pw"));
        assertTrue(LoginInfo.hasRights("Sales Order - Edit"));
        // A right missing from TCLERK's rows is refused.
        assertFalse(LoginInfo.hasRights("Sales Order - Approve"));
    }

    /** Fills the login dialog and presses its button. */
    private static void answerLogin(String userCode, String password, String button) throws Exception {
        JDialog dialog = Screen.waitFor(() -> {
            for (Window window : Window.getWindows()) {
                // The login dialog is told apart from other showing dialogs by its password field.
                if (window instanceof JDialog && window.isShowing() && Screen.find(window, JPasswordField.class, null) != null) {
                    return (JDialog) window;
                }
            }
            return null;
        });
        // The fields are set on the event thread.
        Screen.onEdt(() -> {
            Screen.find(dialog, JTextField.class, null).setText(userCode);
            Screen.find(dialog, JPasswordField.class, null).setText(password);
            return null;
        });
        Screen.answer(button);
    }
}
