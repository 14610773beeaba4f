/*
 * Drives a lookup field end to end on the event thread: each test writes two area rows over plain
 * JDBC, puts a lookup on a form that holds the test's entity manager, clicks it and works the
 * dialog it opens. The dialog is modal, so the click is queued with invokeLater. The test thread
 * then polls for the dialog, types into its filter, presses Enter and polls the field until an
 * entity comes back. removeRows disposes every window, rolls back and closes the entity manager,
 * and deletes both rows, so a failed test leaves nothing open for the next one.
 */
package lookup;

import entity.Area;

import form.BaseForm;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The shared Select path of every lookup field: the BaseLookup opens its dialog,
 * the text typed in the dialog's filter narrows the rows, and the row picked there
 * comes back as the managed entity.
 */
public class BaseLookupTest {

    /**
     * One factory for the class; each test opens its own entity manager from it in writeRows.
     */
    private static EntityManagerFactory factory;
    private EntityManager entityManager;
    /**
     * wanted and other share one unique prefix and differ only in the last letter, so typing
     * wanted must narrow the table to one row while other is a near miss.
     */
    private String wanted;
    private String other;

    @BeforeClass
    public static void createFactory() {
        factory = SwingDriver.createFactory();
    }

    @AfterClass
    public static void closeFactory() {
        if (factory != null) {
            factory.close();
        }
    }

    @Before
    public void writeRows() throws Exception {
        entityManager = factory.createEntityManager();
        // uniqueCode keeps nanoTime modulo 100000000 in upper-case base 36; a remainder of 36
        // gives "TL10", and the rows become "TL10A" and "TL10B".
        String code = SwingDriver.uniqueCode("TL");
        wanted = code + "A";
        other = code + "B";
        // Written over JDBC, whose connections auto-commit by default, so the dialog's query and
        // the entity manager read them as committed rows.
        SwingDriver.execute(
                "INSERT INTO area (AreaCode, AreaName) VALUES ('" + wanted + "', 'Lookup Area " + wanted + "')",
                "INSERT INTO area (AreaCode, AreaName) VALUES ('" + other + "', 'Lookup Area " + other + "')");
    }

    @After
    public void removeRows() throws Exception {
        // Windows are disposed before the entity manager closes, so a dialog left open by a failed
        // assertion does not carry over into the next test.
        SwingDriver.onEdt(new Runnable() {

            @Override
            public void run() {
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
            }
        });
        if (entityManager != null) {
            // JPA throws IllegalStateException on rollback of an inactive transaction, hence the
            // check.
            if (entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().rollback();
            }
            entityManager.close();
        }
        // executeQuietly prints failures instead of throwing, so cleanup also finishes when a row
        // was never written.
        SwingDriver.executeQuietly("DELETE FROM area WHERE AreaCode IN ('" + wanted + "', '" + other + "')");
    }

    @Test
    public void selectOpensTheDialogFiltersAndReturnsTheManagedEntity() throws Exception {
        // a lookup field on a form: it takes the form's entity manager
        final BaseLookup lookup = SwingDriver.onEdt(new Callable<BaseLookup>() {

            @Override
            public BaseLookup call() {
                BaseForm form = new BaseForm();
                form.setBaseEntityManager(entityManager);
                BaseLookup l = new BaseLookup();
                // The lookup type picks the dialog; for Area the test expects an AreaDialog, which
                // is what waitForWindow looks for below.
                l.setLookupType(BaseLookup.LookupType.Area);
                form.getContentPane().add(l);
                return l;
            }
        });

        // Select: the modal dialog blocks the event thread's caller, so click later
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Calling doClick inside onEdt instead would not return while the modal dialog
                // shows, and onEdt would fail on its timeout.
                lookup.doClick();
            }
        });
        // No content class and no exclusions: the first showing AreaDialog is taken.
        final AreaDialog dialog = SwingDriver.waitForWindow(AreaDialog.class, null, null);
        // Found by the Swing names "textField" and "table"; if the dialog renames them, find
        // returns null and the asserts below fail.
        final JTextField filterField = SwingDriver.find(dialog, JTextField.class, "textField");
        final JTable table = SwingDriver.find(dialog, JTable.class, "table");
        assertNotNull(filterField);
        assertNotNull(table);

        int rowsBefore = SwingDriver.onEdt(new Callable<Integer>() {

            @Override
            public Integer call() {
                return table.getRowCount();
            }
        });
        // At least two, not exactly two, because other areas in the database are listed too.
        assertTrue("both test areas listed: " + rowsBefore, rowsBefore >= 2);

        // type the code into the filter: only that row stays
        SwingDriver.onEdt(new Runnable() {

            @Override
            public void run() {
                SwingDriver.type(filterField, wanted);
            }
        });
        // All four values are read in one event-thread call, so they describe the table at the
        // same moment.
        Object[] shown = SwingDriver.onEdt(new Callable<Object[]>() {

            @Override
            public Object[] call() {
                return new Object[]{filterField.getText(), table.getRowCount(),
                    table.getRowCount() > 0 ? table.getValueAt(0, 0) : null, table.getSelectedRow()};
            }
        });
        assertEquals(wanted, shown[0]);
        assertEquals("rows after typing " + wanted, 1, shown[1]);
        assertEquals(wanted, shown[2]);
        // Enter picks the selected row, so the filter is expected to leave its single row
        // selected.
        assertEquals("the remaining row is selected", 0, shown[3]);

        // Enter on the table picks the selected row and closes the dialog
        SwingDriver.onEdt(new Runnable() {

            @Override
            public void run() {
                SwingDriver.press(table, KeyEvent.VK_ENTER);
            }
        });
        SwingDriver.waitUntilClosed(dialog);

        Object entity = null;
        // The entity is polled every 20 ms up to TIMEOUT_MILLIS, because it may arrive only after
        // the dialog closes and doClick returns on the event thread.
        long end = System.currentTimeMillis() + SwingDriver.TIMEOUT_MILLIS;
        while (entity == null && System.currentTimeMillis() < end) {
            entity = SwingDriver.onEdt(new Callable<Object>() {

                @Override
                public Object call() {
                    return lookup.getEntity();
                }
            });
            Thread.sleep(20);
        }
        assertNotNull("no entity came back", entity);
        assertTrue(entity instanceof Area);
        assertEquals(wanted, ((Area) entity).getAreaCode());
        assertEquals("Lookup Area " + wanted, ((Area) entity).getAreaName());
        // contains shows that the row was fetched through the form's entity manager and not
        // through another one.
        assertTrue("the entity is managed by the form's entity manager", entityManager.contains(entity));
        assertEquals(wanted, lookup.getPrimaryKey());
        // The lookup's own text field, also named "textField", is expected to show the entity's
        // toString.
        JTextField shownText = SwingDriver.find(lookup, JTextField.class, "textField");
        assertEquals(entity.toString(), shownText.getText());
    }

    /** A lookup field of the given type on a form that holds the test's entity manager. */
    private BaseLookup lookupOnForm(final BaseLookup.LookupType type) throws Exception {
        return SwingDriver.onEdt(new Callable<BaseLookup>() {

            @Override
            public BaseLookup call() {
                BaseForm form = new BaseForm();
                form.setBaseEntityManager(entityManager);
                BaseLookup l = new BaseLookup();
                l.setLookupType(type);
                form.getContentPane().add(l);
                return l;
            }
        });
    }

    @Test
    public void selectOnALookupTypeWithoutADialogKeepsTheField() throws Exception {
        final BaseLookup lookup = lookupOnForm(BaseLookup.LookupType.Gasoline);
        SwingDriver.onEdt(new Runnable() {

            @Override
            public void run() {
                // doClick runs synchronously here; a modal dialog would block it and onEdt would
                // fail on its timeout, so passing also means no dialog was shown.
                lookup.doClick();
            }
        });
        assertNull(lookup.getEntity());
    }

    @Test
    public void aBracketTypedIntoTheFilterIsSearchedAsText() throws Exception {
        // Puts a '[' into other's name; if the filter read the bracket as a pattern character, the
        // row would not match or the filter would fail.
        SwingDriver.execute("UPDATE area SET AreaName = 'Lookup Area [" + other + "' WHERE AreaCode = '" + other + "'");
        final BaseLookup lookup = lookupOnForm(BaseLookup.LookupType.Area);
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                lookup.doClick();
            }
        });
        final AreaDialog dialog = SwingDriver.waitForWindow(AreaDialog.class, null, null);
        final JTextField filterField = SwingDriver.find(dialog, JTextField.class, "textField");
        final JTable table = SwingDriver.find(dialog, JTable.class, "table");
        Object[] shown = SwingDriver.onEdt(new Callable<Object[]>() {

            @Override
            public Object[] call() {
                // Typing and reading happen in one call; the row left is expected to be other's,
                // by its code in column 0.
                SwingDriver.type(filterField, "[" + other);
                return new Object[]{table.getRowCount(), table.getRowCount() > 0 ? table.getValueAt(0, 0) : null};
            }
        });
        assertEquals(1, shown[0]);
        assertEquals(other, shown[1]);
    }
}
