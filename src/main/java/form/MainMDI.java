package form;

import common.LoginInfo;

import java.awt.GridLayout;

import javax.swing.GroupLayout;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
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
        setTitle("Lines and Stripes - " + LoginInfo.getUser() + " - " + LoginInfo.getSite());
    }

    private void initComponents() {

        desktopPane = new JDesktopPane();
        menuBar = new JMenuBar();
        transactionMenu = new JMenu();
        reportMenu = new JMenu();

        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        transactionMenu.setText("Transaction");
        menuBar.add(transactionMenu);

        reportMenu.setText("Report");
        menuBar.add(reportMenu);

        setJMenuBar(menuBar);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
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
            passwordField.setText("");
            int option = JOptionPane.showConfirmDialog(null, loginPanel, "Login",
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (option != JOptionPane.OK_OPTION) {
                return false;
            }
            String error = LoginInfo.login(userCodeField.getText().trim(), new String(passwordField.getPassword()));
            if (error == null) {
                return true;
            }
            JOptionPane.showMessageDialog(null, error, "Login", JOptionPane.ERROR_MESSAGE);
        }
    }

    public static void main(String args[]) {
        if (!login()) {
            System.exit(0);
        }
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
