/*
 * Runs the desktop application: main asks for credentials through LoginInfo and only then builds
 * the main window on the Swing event thread. The window holds a desktop pane under a Transaction
 * menu and a Report menu, and each menu entry keeps a factory for a BaseForm. Each click builds a
 * fresh form, titles it with the entry text, adds it to the pane and tries to maximise it. The
 * Return To Supplier entry first loads its Transactiontype by code through a short-lived
 * EntityManager taken from the factory LoginInfo holds.
 */
package form;

import common.LoginInfo;

import entity.Transactiontype;

import form.report.Inventory;
import form.report.ItemInventoryForWarranty;
import form.report.ReceivablesPerCustomer;
import form.transaction.AdjustmentEntry;
import form.transaction.DeliveryReceiptEntry;
import form.transaction.ReceivingReturnEntry;
import form.transaction.ReturnEntry;
import form.transaction.SalesEntry;
import form.transaction.StockInNewEntry;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.function.Supplier;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class MainMDI extends javax.swing.JFrame {

    private JDesktopPane desktopPane;
    private JMenuBar menuBar;
    private JMenu reportMenu;
    private JMenu transactionMenu;

    /** Creates new form MainMDI */
    public MainMDI() {
        initComponents();
        // Reads user and site from LoginInfo, so the window must be built only after a successful
        // login, as main ensures.
        setTitle("Lines and Stripes - " + LoginInfo.getUser() + " - " + LoginInfo.getSite());
    }

    private void initComponents() {

        desktopPane = new JDesktopPane();
        menuBar = new JMenuBar();
        transactionMenu = new JMenu();
        reportMenu = new JMenu();

        // Closing the main window ends the whole JVM, including every open inner form.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        transactionMenu.setText("Transaction");
        addScreen(transactionMenu, "Sales Order", SalesEntry::new);
        addScreen(transactionMenu, "Delivery Receipt", DeliveryReceiptEntry::new);
        addScreen(transactionMenu, "Return", ReturnEntry::new);
        addScreen(transactionMenu, "Stock In", StockInNewEntry::new);
        addScreen(transactionMenu, "Adjustment", AdjustmentEntry::new);
        // The lookup sits inside the lambda, so it queries the database on each click; if no RZ
        // row exists, find returns null and that null is passed to ReceivingReturnEntry.
        addScreen(transactionMenu, "Return To Supplier", () -> new ReceivingReturnEntry(findTransactiontype("RZ")));
        menuBar.add(transactionMenu);

        reportMenu.setText("Report");
        addScreen(reportMenu, "Inventory", Inventory::new);
        addScreen(reportMenu, "Item Inventory For Warranty", ItemInventoryForWarranty::new);
        addScreen(reportMenu, "Receivables Per Customer", ReceivablesPerCustomer::new);
        menuBar.add(reportMenu);

        setJMenuBar(menuBar);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The 1024 by 700 preferred size is what pack() uses; Short.MAX_VALUE lets the pane grow
        // when main maximises the frame.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(desktopPane, GroupLayout.DEFAULT_SIZE, 1024, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(desktopPane, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
        );

        pack();
    }

    /** Adds a menu entry that opens the screen, titled with the entry's text (the prefix of its right names). */
    private void addScreen(JMenu menu, final String title, final Supplier<BaseForm> screen) {
        JMenuItem menuItem = new JMenuItem(title);
        menuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // A new form is built on every click, so choosing the same entry twice opens two
                // independent windows.
                BaseForm form = screen.get();
                form.setTitle(title);
                desktopPane.add(form);
                form.setVisible(true);
                try {
                    // A vetoed maximise is ignored and the form keeps its own size.
                    form.setMaximum(true);
                } catch (PropertyVetoException e) {
                }
            }
        });
        menu.add(menuItem);
    }

    private Transactiontype findTransactiontype(String typeCode) {
        // The manager is closed in finally even if find throws; the entity it returns is detached
        // once the manager is closed.
        EntityManager entityManager = LoginInfo.getFactory().createEntityManager();
        try {
            return entityManager.find(Transactiontype.class, typeCode);
        } finally {
            entityManager.close();
        }
    }

    /**
     * Asks for the user code and password until they are accepted.
     * Returns false when the user cancels.
     */
    public static boolean login() {
        JTextField userCodeField = new JTextField();
        JPasswordField passwordField = new JPasswordField();
        JPanel loginPanel = new JPanel(new GridLayout(2, 2, 5, 5));
        loginPanel.add(new JLabel("User Code"));
        loginPanel.add(userCodeField);
        loginPanel.add(new JLabel("Password"));
        loginPanel.add(passwordField);

        while (true) {
            // Only the password is cleared each round, so the user code typed earlier stays filled
            // in for the retry.
            passwordField.setText("");
            // No parent component, since no window exists yet while logging in.
            int option = JOptionPane.showConfirmDialog(null, loginPanel, "Login",
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (option != JOptionPane.OK_OPTION) {
                return false;
            }
            // LoginInfo.login returns null on success and otherwise the message shown below; the
            // user code is trimmed, the password is passed as typed.
            String error = LoginInfo.login(userCodeField.getText().trim(), new String(passwordField.getPassword()));
            if (error == null) {
                return true;
            }
            JOptionPane.showMessageDialog(null, error, "Login", JOptionPane.ERROR_MESSAGE);
        }
    }

    public static void main(String args[]) {
        // Login runs on the calling thread before any window exists; cancelling the dialog exits
        // with status 0.
        if (!login()) {
            System.exit(0);
        }
        // Frame creation is queued on the event dispatch thread, where Swing components are meant
        // to be built.
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                MainMDI mainMDI = new MainMDI();
                mainMDI.setExtendedState(MAXIMIZED_BOTH);
                mainMDI.setVisible(true);
            }
        });
    }
}
