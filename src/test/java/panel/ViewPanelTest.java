/*
 * Tests the record panels in two ways. First, seeded database rows are loaded through JPA and
 * opened with the View button of a disabled lookup. Second, panels in ADD state are typed into to
 * check that edits reach a new entity. Each test writes its own rows under a fresh code in
 * writeRows and removes them in removeRows. Swing work is passed to SwingDriver.onEdt, while the
 * click that opens a dialog is posted with invokeLater and the test thread then waits for the new
 * window. read and collect walk the shown panel's components to gather the texts and any editable
 * fields that checkView and the nested-view test assert on.
 */
package panel;

import entity.Area;
import entity.Bank;
import entity.Customer;
import entity.Employee;
import entity.Item;
import entity.Itemgroup;
import entity.Salesman;
import entity.Series;
import entity.Shipper;
import entity.Site;
import entity.Supplier;
import entity.Terms;
import entity.Unitofmeasure;
import entity.User;
import entity.Usergroup;

import form.BaseForm;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import lookup.BaseDialog;
import lookup.BaseLookup;
import lookup.BaseLookup.LookupType;
import lookup.SwingDriver;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * View on a disabled lookup shows the record's panel, read-only and holding the
 * record's values; a lookup inside the panel opens its own record in View too.
 */
public class ViewPanelTest {

    /**
     * Built once for the class and closed after the last test; each test makes its own
     * EntityManager from it.
     */
    private static EntityManagerFactory factory;
    /**
     * Opened in writeRows and closed in removeRows; the tests load their records from it with
     * find, by code or by generated key.
     */
    private EntityManager entityManager;
    /**
     * Fresh for each test and used as the key of every code-keyed row, so removeRows can delete
     * the rows this test wrote.
     */
    private String code;
    /**
     * Generated keys of the discount and series rows, which have no code column to key them by;
     * the customer row points at discountID and the Series record is looked up by seriesID.
     */
    private Integer discountID;
    private Integer seriesID;

    @BeforeClass
    public static void createFactory() {
        factory = SwingDriver.createFactory();
    }

    @AfterClass
    public static void closeFactory() {
        // Guards against createFactory having left the field null.
        if (factory != null) {
            factory.close();
        }
    }

    @Before
    public void writeRows() throws Exception {
        entityManager = factory.createEntityManager();
        code = SwingDriver.uniqueCode("TV");
        // The code quoted as an SQL string literal, reused in every statement below.
        String c = "'" + code + "'";
        // The discount and series rows are written first, one at a time, because their keys are
        // generated and the customer statement needs discountID.
        discountID = insertReturningKey("INSERT INTO discount (Percentage1) VALUES (0.1)");
        seriesID = insertReturningKey("INSERT INTO series (SeriesCode, SiteCode, LastNo) VALUES (" + c + ", '01', 7)");
        // Each row is inserted after the rows it names: area, salesman and terms before the
        // customer, item group and unit before the item, group and site before the user, and area
        // before the site. All code columns hold the same code, so the customer's AreaCode,
        // SalesManCode and TermCode all point at this test's rows.
        SwingDriver.execute(
                "INSERT INTO area (AreaCode, AreaName) VALUES (" + c + ", 'Area " + code + "')",
                "INSERT INTO bank (BankCode) VALUES (" + c + ")",
                "INSERT INTO employee (EmployeeCode) VALUES (" + c + ")",
                "INSERT INTO shipper (ShipperCode) VALUES (" + c + ")",
                "INSERT INTO terms (TermCode) VALUES (" + c + ")",
                "INSERT INTO salesman (SalesManCode, SalesManName, Commission, Status, Type, Email) VALUES ("
                        + c + ", 'Salesman " + code + "', 0.05, 'A', 'Agent', 's@example.com')",
                "INSERT INTO customer (CustomerCode, CustomerName, Address, ContactPerson, DiscountID, AreaCode, SalesManCode, TermCode, Status) VALUES ("
                        + c + ", 'Customer " + code + "', 'Street " + code + "', 'Contact', " + discountID + ", " + c + ", " + c + ", " + c + ", 'A')",
                "INSERT INTO itemgroup (ItemGroupCode, ItemGroupDesc, Inventory) VALUES (" + c + ", 'Group', 1)",
                "INSERT INTO unitofmeasure (UnitOfMeasureCode, UnitOfMeasureDesc, Status) VALUES (" + c + ", 'Unit', 'A')",
                "INSERT INTO item (ItemCode, ItemDesc, ItemSpecs, Type, Status, Conversion, SellingPrice, Cost, UseUnit, BuyUnit, ItemGroupCode) VALUES ("
                        + c + ", 'ITEM " + code + "', 'SPECS " + code + "', ' ', 'A', 1, 25.5, 10.25, " + c + ", " + c + ", " + c + ")",
                "INSERT INTO supplier (SupplierCode, SupplierName, Status) VALUES (" + c + ", 'Supplier " + code + "', 'A')",
                "INSERT INTO usergroup (GroupCode, GroupName) VALUES (" + c + ", 'Group " + code + "')",
                "INSERT INTO site (SiteCode, SiteName, AreaCode, CompanyName, Status) VALUES (" + c + ", 'Site " + code + "', " + c + ", 'Company', 'A')",
                "INSERT INTO user (UserCode, Password, LastName, FirstName, MiddleName, GroupCode, SiteCode, Status) VALUES ("
                        + c + ", 'secret', 'Last " + code + "', 'First', 'Middle', " + c + ", " + c + ", 'A')");
    }

    /**
     * Runs one INSERT on its own connection and returns the first generated key; the connection,
     * statement and key result set are closed by try-with-resources.
     */
    private Integer insertReturningKey(String sql) throws Exception {
        try (Connection connection = SwingDriver.connect(); Statement statement = connection.createStatement()) {
            statement.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
            try (ResultSet keys = statement.getGeneratedKeys()) {
                // Moves onto the key row before reading column 1.
                keys.next();
                return keys.getInt(1);
            }
        }
    }

    @After
    public void removeRows() throws Exception {
        // Disposes every open window first, so a test that failed with dialogs still open does not
        // leave them for the next test.
        SwingDriver.onEdt(new Runnable() {

            @Override
            public void run() {
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
            }
        });
        if (entityManager != null) {
            entityManager.close();
        }
        String c = "'" + code + "'";
        // Deletes run in reverse of the insert order, each row before the rows it names, with
        // series and discount removed by their generated keys.
        SwingDriver.executeQuietly(
                "DELETE FROM user WHERE UserCode = " + c,
                "DELETE FROM site WHERE SiteCode = " + c,
                "DELETE FROM usergroup WHERE GroupCode = " + c,
                "DELETE FROM supplier WHERE SupplierCode = " + c,
                "DELETE FROM item WHERE ItemCode = " + c,
                "DELETE FROM unitofmeasure WHERE UnitOfMeasureCode = " + c,
                "DELETE FROM itemgroup WHERE ItemGroupCode = " + c,
                "DELETE FROM customer WHERE CustomerCode = " + c,
                "DELETE FROM salesman WHERE SalesManCode = " + c,
                "DELETE FROM terms WHERE TermCode = " + c,
                "DELETE FROM shipper WHERE ShipperCode = " + c,
                "DELETE FROM employee WHERE EmployeeCode = " + c,
                "DELETE FROM bank WHERE BankCode = " + c,
                "DELETE FROM area WHERE AreaCode = " + c,
                "DELETE FROM series WHERE SeriesID = " + seriesID,
                "DELETE FROM discount WHERE DiscountID = " + discountID);
    }

    /** A disabled lookup of the given type holding the entity, as forms have in NORMAL state. */
    private BaseLookup disabledLookup(final LookupType type, final Object entity) throws Exception {
        // Builds the lookup in a Callable passed to SwingDriver.onEdt and returns the Callable's
        // result. The lookup is disabled before the entity is set, and view expects its select
        // button to read View.
        return SwingDriver.onEdt(new Callable<BaseLookup>() {

            @Override
            public BaseLookup call() {
                BaseLookup lookup = new BaseLookup();
                lookup.setLookupType(type);
                lookup.setEnabled(false);
                lookup.setEntity(entity);
                return lookup;
            }
        });
    }

    /** Presses the lookup's View button and returns the dialog that shows the panel. */
    private BaseDialog view(final BaseLookup lookup, Class<? extends BasePanel> panelClass) throws Exception {
        // Windows open before the click, so the dialog that appears can be told apart from ones
        // already showing.
        final List<Window> before = new ArrayList<>();
        SwingDriver.onEdt(new Runnable() {

            @Override
            public void run() {
                before.addAll(Arrays.asList(Window.getWindows()));
                // Fails before anything is clicked if the lookup's select button does not read
                // View.
                AbstractButton button = SwingDriver.find(lookup, AbstractButton.class, "selectButton");
                assertEquals("View", button.getText());
            }
        });
        // The click is posted rather than passed to onEdt, so the test thread does not wait on it
        // and goes straight on to waiting for the new window.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                lookup.doClick();
            }
        });
        // Hands the dialog class, the panel class and the before list to SwingDriver.waitForWindow
        // and returns the dialog it yields.
        return SwingDriver.waitForWindow(BaseDialog.class, panelClass, before);
    }

    private void close(final Window window) throws Exception {
        SwingDriver.onEdt(new Runnable() {

            @Override
            public void run() {
                window.dispose();
            }
        });
        // Dispose is requested on the EDT and the test thread then waits until the window is
        // closed, so the next view's before list does not still hold it.
        SwingDriver.waitUntilClosed(window);
    }

    /** What the panel shows: the text of its text fields and the selected status. */
    private static class Shown {

        /**
         * Texts of every JTextField found in the panel, in depth-first order.
         */
        final List<String> texts = new ArrayList<>();
        /**
         * Names of components that are editable; checkView expects this list to be empty.
         */
        final List<String> enabled = new ArrayList<>();
        /**
         * Selected item of the combo named statusField, or null when the panel has none.
         */
        Object status;
    }

    private Shown read(final BaseDialog dialog, final Class<? extends BasePanel> panelClass) throws Exception {
        return SwingDriver.onEdt(new Callable<Shown>() {

            @Override
            public Shown call() {
                Shown shown = new Shown();
                // Finds the panel of the given class inside the dialog, passing null as the name.
                BasePanel panel = SwingDriver.find(dialog, panelClass, null);
                collect(panel, shown);
                JComboBox status = SwingDriver.find(panel, JComboBox.class, "statusField");
                // Panels without a statusField leave status null, which matches the null expected
                // for them in checkView.
                shown.status = status != null ? status.getSelectedItem() : null;
                return shown;
            }
        });
    }

    /**
     * Depth-first walk over the component tree that descends into every Container, so text fields
     * nested at any depth are reached.
     */
    private static void collect(Container container, Shown shown) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTextField) {
                shown.texts.add(((JTextField) component).getText());
            }
            // A text field, combo box or check box counts as editable when enabled; components
            // named textField are left out of this check.
            if ((component instanceof JTextField || component instanceof JComboBox || component instanceof JCheckBox)
                    && component.isEnabled() && !"textField".equals(component.getName())) {
                shown.enabled.add(component.getName());
            }
            if (component instanceof BaseLookup) {
                AbstractButton button = SwingDriver.find((BaseLookup) component, AbstractButton.class, "selectButton");
                // A lookup whose select button reads anything but View counts as editable, even
                // though its own enabled flag is not checked here.
                if (!"View".equals(button.getText())) {
                    shown.enabled.add(component.getName());
                }
            }
            if (component instanceof Container) {
                collect((Container) component, shown);
            }
        }
    }

    /**
     * Opens the record's panel through View, then checks that each expected text appears in some
     * text field, that nothing is editable, and that the status combo holds status. The texts are
     * matched with contains, so their order and any extra fields do not matter.
     */
    private void checkView(LookupType type, Object entity, Class<? extends BasePanel> panelClass, String status,
            String... texts) throws Exception {
        BaseDialog dialog = view(disabledLookup(type, entity), panelClass);
        try {
            Shown shown = read(dialog, panelClass);
            for (String text : texts) {
                assertTrue(panelClass.getSimpleName() + " shows " + text + " among " + shown.texts, shown.texts.contains(text));
            }
            assertTrue(panelClass.getSimpleName() + " is read-only, but these are editable: " + shown.enabled, shown.enabled.isEmpty());
            assertEquals(panelClass.getSimpleName() + " status", status, shown.status);
        } finally {
            // Closes the dialog even after a failed assertion, so later checks in the same test
            // start without it.
            close(dialog);
        }
    }

    @Test
    public void viewShowsEachRecordInItsPanel() throws Exception {
        String n = code;
        // Each record is loaded by the code written in writeRows; a null status is expected for
        // panels that have no statusField.
        checkView(LookupType.Area, entityManager.find(Area.class, n), AreaPanel.class, null, n, "Area " + n);
        checkView(LookupType.Bank, entityManager.find(Bank.class, n), BankPanel.class, null, n);
        checkView(LookupType.Employee, entityManager.find(Employee.class, n), EmployeePanel.class, null, n);
        // Inventory was inserted as 1 and is expected as the text 1.
        checkView(LookupType.Itemgroup, entityManager.find(Itemgroup.class, n), ItemgroupPanel.class, null, n, "1");
        checkView(LookupType.Salesman, entityManager.find(Salesman.class, n), SalesmanPanel.class, "Active",
                n, "Salesman " + n, "Agent", "0.05", "s@example.com");
        // The Series record is keyed by its generated ID, which is expected as text alongside the
        // code, the site code 01 and the last number 7.
        checkView(LookupType.Series, entityManager.find(Series.class, seriesID), SeriesPanel.class, null,
                String.valueOf(seriesID), n, "01", "7");
        checkView(LookupType.Shipper, entityManager.find(Shipper.class, n), ShipperPanel.class, null, n);
        checkView(LookupType.Supplier, entityManager.find(Supplier.class, n), SupplierPanel.class, null, n, "Supplier " + n);
        checkView(LookupType.Terms, entityManager.find(Terms.class, n), TermsPanel.class, null, n);
        checkView(LookupType.Unitofmeasure, entityManager.find(Unitofmeasure.class, n), UnitofmeasurePanel.class, "Active", n);
        checkView(LookupType.Usergroup, entityManager.find(Usergroup.class, n), UsergroupPanel.class, null, n, "Group " + n);
        // the item's category and units are lookups: their fields show the entities' text
        checkView(LookupType.Item, entityManager.find(Item.class, n), ItemPanel.class, "Active",
                n, "ITEM " + n, "SPECS " + n, "25.5", "10.25", "1.0");
        // the panels of the first commit
        checkView(LookupType.Customer, entityManager.find(Customer.class, n), CustomerPanel.class, "Active",
                "Customer " + n, "Street " + n, "Contact", n + " - Area " + n, "Salesman " + n);
        checkView(LookupType.Site, entityManager.find(Site.class, n), SitePanel.class, "Active", n, "Site " + n, "Company");
        // The user's group lookup is expected to show the code joined to the group name, as code -
        // Group code.
        checkView(LookupType.User, entityManager.find(User.class, n), UserPanel.class, "Active",
                n, "Last " + n, "First", "Middle", n + " - Group " + n);
    }

    @Test
    public void emptyFieldsOfASiteShowNoText() throws Exception {
        // The site row sets only code, name, area, company and status, so its other columns stay
        // empty.
        BaseDialog dialog = view(disabledLookup(LookupType.Site, entityManager.find(Site.class, code)), SitePanel.class);
        try {
            Shown shown = read(dialog, SitePanel.class);
            // An empty column must not appear as the text null in any field.
            assertFalse(shown.texts.toString(), shown.texts.contains("null"));
        } finally {
            close(dialog);
        }
    }

    /** Shows the new record in the panel in ADD and types the texts into the named fields, which must be editable. */
    private static void add(BasePanel panel, Object entity, String... namesAndTexts) {
        // The entity is set before the state changes to ADD.
        panel.setEntity(entity);
        panel.setFormState(BaseForm.FormState.ADD);
        // namesAndTexts alternates field name and text, so an odd count fails with an index out of
        // range on the last name.
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            JTextField field = SwingDriver.find(panel, JTextField.class, namesAndTexts[i]);
            // The field name is the assertion message, so a field left disabled in ADD is named in
            // the failure.
            assertTrue(namesAndTexts[i], field.isEnabled());
            // No save step follows; the test expects setText alone to update the entity.
            field.setText(namesAndTexts[i + 1]);
        }
    }

    @Test
    public void whatIsTypedInAddReachesTheRecord() throws Exception {
        // All panels are built and typed into inside one Runnable passed to onEdt, and none is
        // shown in a window.
        SwingDriver.onEdt(new Runnable() {

            @Override
            public void run() {
                Area area = new Area();
                add(new AreaPanel(), area, "areaCodeField", "A1", "areaNameField", "North");
                assertEquals("A1 North", area.getAreaCode() + " " + area.getAreaName());
                Bank bank = new Bank();
                add(new BankPanel(), bank, "bankCodeField", "B1");
                assertEquals("B1", bank.getBankCode());
                Employee employee = new Employee();
                add(new EmployeePanel(), employee, "employeeCodeField", "E1");
                assertEquals("E1", employee.getEmployeeCode());
                Itemgroup itemgroup = new Itemgroup();
                add(new ItemgroupPanel(), itemgroup, "itemGroupCodeField", "G1", "inventoryField", "2");
                // The typed 2 is expected back as the inventory's string form, 2.
                assertEquals("G1 2", itemgroup.getItemGroupCode() + " " + itemgroup.getInventory());
                Salesman salesman = new Salesman();
                add(new SalesmanPanel(), salesman, "salesManCodeField", "S1", "salesManNameField", "Sam",
                        "typeField", "Agent", "commissionField", "0.05", "emailField", "s@example.com");
                assertEquals("S1 Sam Agent 0.05 s@example.com", salesman.getSalesManCode() + " "
                        + salesman.getSalesManName() + " " + salesman.getType() + " " + salesman.getCommission()
                        + " " + salesman.getEmail());
                Series series = new Series();
                add(new SeriesPanel(), series, "seriesCodeField", "SR", "siteCodeField", "01", "lastNoField", "7");
                assertEquals("SR 01 7", series.getSeriesCode() + " " + series.getSiteCode() + " " + series.getLastNo());
            }
        });
    }

    /** Presses View on the lookup field of that name inside the dialog's panel. */
    private BaseDialog viewNested(BaseDialog outer, String fieldName, Class<? extends BasePanel> panelClass) throws Exception {
        // Looks up the lookup by component name inside the outer dialog.
        BaseLookup nested = SwingDriver.find(outer, BaseLookup.class, fieldName);
        assertNotNull(fieldName, nested);
        return view(nested, panelClass);
    }

    @Test
    public void viewInsideAPanelShowsTheInnerRecord() throws Exception {
        BaseDialog customerDialog = view(disabledLookup(LookupType.Customer, entityManager.find(Customer.class, code)),
                CustomerPanel.class);

        // The customer dialog stays open while each nested dialog is opened from it and closed.
        BaseDialog salesmanDialog = viewNested(customerDialog, "salesManCodeField", SalesmanPanel.class);
        Shown salesman = read(salesmanDialog, SalesmanPanel.class);
        assertTrue(salesman.texts.toString(), salesman.texts.contains("Salesman " + code));
        // A record opened from within a read-only panel must be read-only too.
        assertTrue(salesman.enabled.toString(), salesman.enabled.isEmpty());
        close(salesmanDialog);

        BaseDialog areaDialog = viewNested(customerDialog, "areaCodeField", AreaPanel.class);
        Shown area = read(areaDialog, AreaPanel.class);
        assertTrue(area.texts.toString(), area.texts.contains("Area " + code));
        close(areaDialog);

        BaseDialog termsDialog = viewNested(customerDialog, "termCodeField", TermsPanel.class);
        assertTrue(read(termsDialog, TermsPanel.class).texts.contains(code));
        close(termsDialog);
        // Nested dialogs are closed before the dialog they were opened from.
        close(customerDialog);

        BaseDialog itemDialog = view(disabledLookup(LookupType.Item, entityManager.find(Item.class, code)), ItemPanel.class);
        BaseDialog groupDialog = viewNested(itemDialog, "itemGroupCodeField", ItemgroupPanel.class);
        assertTrue(read(groupDialog, ItemgroupPanel.class).texts.contains(code));
        close(groupDialog);
        // Only useUnitField is checked; BuyUnit points at the same unit row.
        BaseDialog unitDialog = viewNested(itemDialog, "useUnitField", UnitofmeasurePanel.class);
        Shown unit = read(unitDialog, UnitofmeasurePanel.class);
        assertTrue(unit.texts.contains(code));
        assertEquals("Active", unit.status);
        close(unitDialog);
        close(itemDialog);

        BaseDialog userDialog = view(disabledLookup(LookupType.User, entityManager.find(User.class, code)), UserPanel.class);
        BaseDialog groupOfUser = viewNested(userDialog, "groupCodeField", UsergroupPanel.class);
        assertTrue(read(groupOfUser, UsergroupPanel.class).texts.contains("Group " + code));
        close(groupOfUser);
        BaseDialog siteDialog = viewNested(userDialog, "siteCodeField", SitePanel.class);
        assertTrue(read(siteDialog, SitePanel.class).texts.contains("Site " + code));
        // Three levels deep: user, then site, then the site's area, each opened from the dialog
        // above it.
        BaseDialog areaOfSite = viewNested(siteDialog, "areaCodeField", AreaPanel.class);
        assertTrue(read(areaOfSite, AreaPanel.class).texts.contains("Area " + code));
        close(areaOfSite);
        close(siteDialog);
        close(userDialog);
        // The customer dialog was closed earlier; this checks that it is still not showing after
        // the later dialogs opened.
        assertFalse(customerDialog.isShowing());
    }
}
