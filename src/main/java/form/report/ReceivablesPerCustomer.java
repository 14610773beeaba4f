/*
 * Shows a table of active customers with their unpaid balances, both in total and split into age
 * buckets by delivery date. The constructor builds the Swing components, passes the table and
 * entity manager to BaseReport, and runs the query once so the window opens already filled. The
 * Load button reruns the same SQL query, and Copy uses the inherited copyToClipboard. Because
 * initComponents creates the fields that are handed to the base class, it must run before
 * setBaseTable, setBaseEntityManager and the first load.
 */
package form.report;

import control.ResultSetTable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Beans;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

public class ReceivablesPerCustomer extends BaseReport {
    private JButton copyButton;
    /**
     * Null when the form is opened in a GUI builder at design time; otherwise each window gets its
     * own manager from a new factory for the persistence unit "PU".
     */
    private EntityManager entityManager;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private ResultSetTable resultTable;

    public ReceivablesPerCustomer() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        // The event argument is ignored by the handler, so passing null here is enough to trigger
        // the first load.
        loadButtonActionPerformed(null);
    }

    private void initComponents() {
        // Beans.isDesignTime() skips opening a persistence unit inside a visual designer, where no
        // database is available.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        copyButton = new JButton();
        loadButton = new JButton();
        // pack() at the end sizes the window from this preferred size.
        setPreferredSize(new Dimension(1367, 651));
        jScrollPane1.setName("jScrollPane1"); // NOI18N
        // Header clicks re-sort rows in the view only; the column indices used for renderers after
        // loading are unaffected.
        resultTable.setAutoCreateRowSorter(true);
        // An empty placeholder model, replaced when loadResultSet fills the table.
        resultTable.setModel(new DefaultTableModel(
                new Object[][]{}, new String[]{}
        ));
        resultTable.setName("resultTable"); // NOI18N
        // Forwards releases to resultTableMouseReleased, which currently does nothing.
        resultTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                resultTableMouseReleased(evt);
            }
        });
        jScrollPane1.setViewportView(resultTable);

        copyButton.setMnemonic('C');
        copyButton.setText("Copy"); // NOI18N
        copyButton.setName("copyButton"); // NOI18N
        copyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        loadButton.setMnemonic('L');
        loadButton.setText("Load"); // NOI18N
        loadButton.setName("loadButton"); // NOI18N
        loadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the scroll pane stretches across the window, while Load and Copy sit side
        // by side at the left with a flexible gap after them.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 932, Short.MAX_VALUE).addContainerGap()).addGroup(layout.createSequentialGroup().addComponent(loadButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(copyButton).addGap(0, 0, Short.MAX_VALUE)))));
        // Vertically, the button row sits on top, aligned on text baseline, and the scroll pane
        // below takes all extra height.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(loadButton).addComponent(copyButton)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 428, Short.MAX_VALUE).addContainerGap()));
        pack();
    }

    private void copyButtonActionPerformed(ActionEvent evt) {
        copyToClipboard();
    }

    /**
     * Each amount column sums a per-summary balance over the customer's active 'DR' withdrawal
     * summaries that have no CounterNo. For each summary, the inner IFNULL uses the matching
     * counter row's amount minus paidAmount minus discount if one exists. Otherwise it uses the
     * withdrawal's summed Amount minus the PaidAmount recorded in Counter for that withdrawalNo,
     * falling back to the withdrawal's own PaidAmount sum. For example, Amount 1000 with Counter
     * payments of 400 gives 600, and with no Counter rows but a withdrawal PaidAmount of 250 it
     * gives 750. The outer IFNULL turns a customer with no summaries into 0 rather than NULL.
     */
    private void loadButtonActionPerformed(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        sb.append("  SELECT CustomerName ");
        sb.append("         ,(SELECT IFNULL(SUM(IFNULL((SELECT (amount - paidAmount - discount) FROM counter WHERE counterNo = withdrawalsummary.counterNo),  ");
        sb.append("                  (SELECT (SUM(Amount) - IFNULL((SELECT SUM(PaidAmount) FROM Counter where WithdrawalNo = withdrawalsummary.withdrawalNo),   ");
        sb.append("                   SUM(PaidAmount))) FROM withdrawal WHERE withdrawal.withdrawalNo = withdrawalsummary.withdrawalNo ))), 0)  ");
        sb.append("           FROM withdrawalsummary  ");
        sb.append("           WHERE withdrawalsummary.TypeCode = 'DR'  ");
        sb.append("           AND withdrawalsummary.Status = 'A'  ");
        sb.append("           AND withdrawalsummary.CounterNo IS null  ");
        sb.append("           AND customercode =customer.customercode) 'Outstanding Balance' ");
        sb.append("         ,(SELECT IFNULL(SUM(IFNULL((SELECT (amount - paidAmount - discount) FROM counter WHERE counterNo = withdrawalsummary.counterNo),  ");
        sb.append("                  (SELECT (SUM(Amount) - IFNULL((SELECT SUM(PaidAmount) FROM Counter where WithdrawalNo = withdrawalsummary.withdrawalNo),   ");
        sb.append("                   SUM(PaidAmount))) FROM withdrawal WHERE withdrawal.withdrawalNo = withdrawalsummary.withdrawalNo ))), 0)  ");
        sb.append("           FROM withdrawalsummary  ");
        sb.append("           WHERE withdrawalsummary.TypeCode = 'DR'  ");
        sb.append("           AND withdrawalsummary.Status = 'A'  ");
        sb.append("           AND withdrawalsummary.CounterNo IS null  ");
        // The three buckets split on age in days since DeliveryDate: under 60, 60 to 120
        // inclusive, and over 120. They do not overlap, but a summary with a NULL DeliveryDate
        // fails every DATEDIFF comparison. It is therefore counted in the total but in no bucket.
        sb.append("           AND DATEDIFF(CURDATE(), DeliveryDate) < 60   ");
        sb.append("           AND customercode = customer.customercode) 'Less than 60 days' ");
        sb.append("         ,(SELECT IFNULL(SUM(IFNULL((SELECT (amount - paidAmount - discount) FROM counter WHERE counterNo = withdrawalsummary.counterNo),  ");
        sb.append("                  (SELECT (SUM(Amount) - IFNULL((SELECT SUM(PaidAmount) FROM Counter where WithdrawalNo = withdrawalsummary.withdrawalNo),   ");
        sb.append("                   SUM(PaidAmount))) FROM withdrawal WHERE withdrawal.withdrawalNo = withdrawalsummary.withdrawalNo ))), 0)  ");
        sb.append("           FROM withdrawalsummary  ");
        sb.append("           WHERE withdrawalsummary.TypeCode = 'DR'  ");
        sb.append("           AND withdrawalsummary.Status = 'A'  ");
        sb.append("           AND withdrawalsummary.CounterNo IS null  ");
        // Both ends are inclusive, so a delivery exactly 60 or exactly 120 days old lands here and
        // not in the neighbouring buckets.
        sb.append("           AND DATEDIFF(CURDATE(), DeliveryDate) >= 60 ");
        sb.append("           AND DATEDIFF(CURDATE(), DeliveryDate) <= 120 ");
        sb.append("           AND customercode = customer.customercode) '60-120 days' ");
        sb.append("         ,(SELECT IFNULL(SUM(IFNULL((SELECT (amount - paidAmount - discount) FROM counter WHERE counterNo = withdrawalsummary.counterNo),  ");
        sb.append("                  (SELECT (SUM(Amount) - IFNULL((SELECT SUM(PaidAmount) FROM Counter where WithdrawalNo = withdrawalsummary.withdrawalNo),   ");
        sb.append("                   SUM(PaidAmount))) FROM withdrawal WHERE withdrawal.withdrawalNo = withdrawalsummary.withdrawalNo ))), 0)  ");
        sb.append("           FROM withdrawalsummary  ");
        sb.append("           WHERE withdrawalsummary.TypeCode = 'DR'  ");
        sb.append("           AND withdrawalsummary.Status = 'A'  ");
        sb.append("           AND withdrawalsummary.CounterNo IS null  ");
        sb.append("           AND DATEDIFF(CURDATE(), DeliveryDate) > 120 ");
        sb.append("           AND customercode = customer.customercode) 'More than 120 days'  ");
        sb.append("  FROM customer  ");
        sb.append("  WHERE status = 'A'  ");
        // Grouping by customercode yields one row per active customer, so the correlated
        // subqueries above are evaluated per customer.
        sb.append("  GROUP BY customercode ");
        // This repeats the total-balance expression so that customers whose balance is exactly
        // zero are dropped. Negative balances are kept because the test is <> 0.
        sb.append("  HAVING SUM((SELECT IFNULL(SUM(IFNULL((SELECT (amount - paidAmount - discount) FROM counter WHERE counterNo = withdrawalsummary.counterNo),  ");
        sb.append("     (SELECT (SUM(Amount) - IFNULL((SELECT SUM(PaidAmount) FROM Counter where WithdrawalNo = withdrawalsummary.withdrawalNo),");
        sb.append("         SUM(PaidAmount))) FROM withdrawal WHERE withdrawal.withdrawalNo = withdrawalsummary.withdrawalNo ))), 0) ");
        sb.append("             FROM withdrawalsummary ");
        sb.append("             WHERE withdrawalsummary.TypeCode = 'DR'  ");
        sb.append("             AND withdrawalsummary.Status = 'A'  ");
        sb.append("             AND withdrawalsummary.CounterNo IS null  ");
        sb.append("             AND customercode =customer.customercode)) <> 0 ");
        // Sorts by the first selected column, the customer name.
        sb.append("ORDER BY 1 ");
        resultTable.loadResultSet(getResultSet(sb.toString()));
        // Column indices follow the SELECT order: 0 is the name, and 1 to 4 are the total and the
        // three age buckets. Reordering the query's columns requires changing these indices too.
        resultTable.getColumnModel().getColumn(0).setPreferredWidth(300);
        // amountRenderer is inherited from BaseReport and formats each of the four amount columns.
        resultTable.getColumnModel().getColumn(1).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
    }

    /**
     * Empty handler attached to the table's mouse releases; no action is taken on click.
     */
    private void resultTableMouseReleased(MouseEvent evt) {
    }
}
