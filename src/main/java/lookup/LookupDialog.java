/*
 * Shows a query result in a table under a text field and narrows the visible rows as the user
 * types; once the user confirms a selection with Enter or a double-click, it holds the primary-key
 * values of the selected rows. loadData fills the table either from a result set cached on a
 * BaseForm or by running the SQL in query, with the values in parameters, over the JDBC connection
 * unwrapped from the EntityManager. It then calls the format hook and filter. Callers read
 * getPrimaryKey or getPrimaryKeyList after the dialog hides. generateComponentTotal, refreshTotal
 * and generateAvailable compute stock figures per visible row from native queries bound to
 * siteCode and write them into the last table column.
 */
package lookup;

import common.LoginInfo;

import control.ResultSetTable;

import entity.Brand;
import entity.Item;
import entity.Itemitem;

import form.BaseForm;

import java.awt.Frame;
import java.awt.Robot;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.RowFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

public class LookupDialog extends BaseDialog {
    /**
     * Created on the first filter call and reused by every later call.
     */
    private TableRowSorter sorter;
    /**
     * Value in column primaryKeyIndex of the first selected row at the last confirm. It is set to
     * null on Escape and keeps its old value if the dialog closes any other way.
     */
    private Object primaryKey;
    /**
     * Replaced by a new list on every confirm or Escape, so a reference a caller took earlier does
     * not see later selections.
     */
    private List<Object> primaryKeyList = new ArrayList<>();
    /**
     * Used only while bCache is true. loadData then replays this form's result set, or stores a
     * fresh one on it.
     */
    private BaseForm baseForm;
    protected boolean bCache = false;
    /**
     * View column index passed to table.getValueAt when a selection is confirmed; 0 means the
     * first visible column.
     */
    private int primaryKeyIndex = 0;
    /**
     * Item code to Double total, filled by generateComponentTotal and read by refreshTotal.
     */
    public HashMap map = new HashMap();
    /**
     * Bound as the site parameter of every stock query in generate and generateAvailable, so it
     * must be set before those run.
     */
    public String siteCode = null;
    public EntityManager entityManager;

    public Object getPrimaryKey() {
        return primaryKey;
    }

    public List<Object> getPrimaryKeyList() {
        return primaryKeyList;
    }

    /**
     * Must be set before the user confirms, because both listeners read it at that moment.
     */
    public void setPrimaryKeyIndex(int primaryKeyIndex) {
        this.primaryKeyIndex = primaryKeyIndex;
    }
    /**
     * SQL run by loadData when no cached result set is used. Each '?' is filled in order from
     * parameters.
     */
    protected StringBuilder query = new StringBuilder();
    /**
     * Bound by position starting at 1: parameters.get(0) fills the first '?', parameters.get(1)
     * the second, and so on.
     */
    protected List<Object> parameters = new ArrayList<>();
    protected Class entityClass;

    public Class getEntityClass() {
        return entityClass;
    }

    public String getTextFieldText() {
        return textField.getText();
    }

    /**
     * Setting the text this way does not refilter, since filter runs only from a key release in
     * the field or from loadData.
     */
    public void setTextFieldText(String text) {
        this.textField.setText(text);
    }

    
    
    /**
     * Creates new form LookupDialog
     */
    public LookupDialog(Frame parent, EntityManager entityManager) {
        super(parent, true);
        // Must run before the listeners are attached, because textField and table are created
        // inside it.
        initComponents();
        this.entityManager = entityManager;
        // The same listener goes on the dialog, the field and the table, so Enter and Escape work
        // wherever the focus is.
        addKeyListener(keyListener);
        textField.addKeyListener(keyListener);
        table.addKeyListener(keyListener);
        table.addMouseListener(mouseListener);
        textField.requestFocusInWindow();
    }
    
    public void showBrand(){
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (Brand brand : LoginInfo.getBrandList()) {

            model.addElement(brand.getBrandName());

        }
    
    }
    
    

    public void setFocusTable() {
        table.requestFocusInWindow();
    }
    public void setBrand(String brand) {
    }
     public String getBrand() {
         return "";
    }

    /**
     * Enter and Escape close the dialog on key press. Key releases either refilter or move focus
     * between the field and the table.
     */
    KeyAdapter keyListener = new KeyAdapter() {

        public void keyPressed(KeyEvent evt) {
            // Enter does nothing while no row is selected.
            if (evt.getKeyCode() == KeyEvent.VK_ENTER && table.getSelectedRow() != -1) {
                // getSelectedRow gives the first selected view row. For example, with rows 2 and 5
                // selected and primaryKeyIndex 0, primaryKey comes from row 2 and the list holds
                // the column-0 values of rows 2 and 5.
                primaryKey = table.getValueAt(table.getSelectedRow(), primaryKeyIndex);
                primaryKeyList = new ArrayList<>();
                for (int i = 0; i < table.getSelectedRows().length; i++) {
                    primaryKeyList.add(table.getValueAt(table.getSelectedRows()[i], primaryKeyIndex));
                }
                // Hiding the dialog lets the caller that showed it go on to read the keys.
                setVisible(false);
            } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
                // Escape clears both results, so the caller sees null and an empty list.
                primaryKey = null;
                primaryKeyList = new ArrayList<>();
                setVisible(false);
            }
        }

        public void keyReleased(KeyEvent evt) {
            
            if (evt.getSource() instanceof JTextField) {
                // A navigation key in the field moves focus to the table and replays the key press
                // through Robot, so the same keystroke already moves the table selection. Any
                // exception from Robot is ignored and focus stays on the table.
                if (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_PAGE_UP || evt.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
                    try {
                        table.requestFocus();
                        Robot robot = new Robot();
                        robot.keyPress(evt.getKeyCode());
                    } catch (Exception e) {
                    }
                } else {
                    // Every other key released in the field reapplies the filter to the current
                    // text.
                    filter();
                }
            } else if (evt.getSource() instanceof JTable) {
                // Any non-navigation key in the table sends focus back to the field, so the next
                // keystrokes extend the filter text.
                if (evt.getKeyCode() != KeyEvent.VK_UP && evt.getKeyCode() != KeyEvent.VK_DOWN && evt.getKeyCode() != KeyEvent.VK_PAGE_UP && evt.getKeyCode() != KeyEvent.VK_PAGE_DOWN) {
                    textField.requestFocus();
                }
            }
        }
    };
    /**
     * A double-click confirms the selection the same way Enter does and closes the dialog.
     */
    MouseAdapter mouseListener = new MouseAdapter() {

        public void mousePressed(MouseEvent evt) {
            // The press that brings the click count to 2 confirms; a single click only selects.
            if (evt.getClickCount() == 2) {
                primaryKey = table.getValueAt(table.getSelectedRow(), primaryKeyIndex);
                primaryKeyList = new ArrayList<>();
                for (int i = 0; i < table.getSelectedRows().length; i++) {
                    primaryKeyList.add(table.getValueAt(table.getSelectedRows()[i], primaryKeyIndex));
                }
                setVisible(false);
            }
        }
    };

    /**
     * The text is split on '&'. Every part must appear, case-insensitively and as a plain
     * substring, in at least one column whose identifier does not start with "EXCLUDE". For
     * example, "abc&12" keeps a row with "ABCD" in one column and "312" in another, but drops a
     * row that has only "abc".
     */
    private void filter() {
        if (sorter == null) {
            sorter = new TableRowSorter(table.getModel());
        }
        List<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(textField.getText().split("&")));
        // Each term gets one OR filter over its columns, and all the OR filters are ANDed
        // together.
        List<RowFilter<Object, Object>> andFilters = new ArrayList<>(),
                orFilters = new ArrayList<>();
        for (String item : list) {
            for (int j = 0; j < table.getColumnModel().getColumnCount(); j++) {
                if (!table.getColumnModel().getColumn(j).getIdentifier().toString().startsWith("EXCLUDE")) {
                    // Pattern.quote makes typed characters such as '.' or '(' match literally, and
                    // (?i) ignores case; regexFilter matches anywhere in the cell text.
                    orFilters.add(RowFilter.regexFilter
                                    ("(?i)" + Pattern.quote(item), j));
                }
            }
            andFilters.add(RowFilter.orFilter(orFilters));
            // Cleared so the next term starts with only its own column filters.
            orFilters.clear();
        }
        sorter.setRowFilter(RowFilter.andFilter(andFilters));
        table.setRowSorter(sorter);
        // Selecting the first visible row lets Enter confirm straight away. When no row passes the
        // filter, nothing is selected.
        if (table.getRowCount() > 0) {
            table.setRowSelectionInterval(0, 0);
        }
    }

    public void loadData() {
        // Cached path: all three conditions must hold. Otherwise the query runs again.
        if (bCache && baseForm != null && baseForm.getResultSet() != null) {
            try {
                // first followed by previous leaves the cursor before the first row, so loading
                // reads from the start. This needs a scrollable result set.
                baseForm.getResultSet().first();
                baseForm.getResultSet().previous();
                table.loadResultSet(baseForm.getResultSet(), false);
            } catch (SQLException e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
            }
        } else {
            // A transaction is begun only when none is active, and only that one is rolled back
            // afterwards; a transaction opened by the caller is left as it was.
            boolean closeConnection = false;
            if (!entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().begin();
                closeConnection = true;
            }
            Connection conn = entityManager.unwrap(Connection.class);
            try {
                // For example, with parameters holding "A1" and "S2", the statement gets "A1" at
                // index 1 and "S2" at index 2.
                PreparedStatement stmt = conn.prepareStatement(query.toString());
                for (int i = 0; i < parameters.size(); i++) {
                    stmt.setObject(i + 1, parameters.get(i));
                }
                // With caching on, the fresh result set is stored on the form, so later loads with
                // bCache take the first branch and run no query.
                if (bCache && baseForm != null) {
                    baseForm.setResultSet(stmt.executeQuery());
                    table.loadResultSet(baseForm.getResultSet(),false);
                }else
                    table.loadResultSet(stmt.executeQuery());
            } catch (Exception ex) {
                // Any failure in preparing, binding or running the query is only shown in a
                // message box; format and filter still run afterwards.
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
            if (closeConnection)
                entityManager.getTransaction().rollback();
        }
        // format runs before filter, so column changes made in format are in place when the row
        // sorter is attached.
        format();
        filter();
    }

    /**
     * Empty hook that runs after every load; subclasses can override it to adjust the loaded
     * table.
     */
    protected void format() {
    }
    
    
    /**
     * Returns a running quantity for one item at one site from six native queries, each grouped
     * per document. From each result row it adds the first column and subtracts the second when
     * they are not null. For example, a receiving row of 10.0 and a withdrawal row of 3.0 give
     * 7.0. The Double casts assume the database returns these sums as Double. itemList must not be
     * empty, because the third query needs at least one value in its IN list.
     */
    private Double generate(String itemCode,String siteCode,List itemList) {
        StringBuilder query = new StringBuilder();
        List componentList = null;
        Double running = 0.0;
        
        // Receiving per receiving number, excluding status 'C'. Quantities are taken as they are
        // for TypeCode 'ADJ' and multiplied by Conversion otherwise. OUT is filled only for
        // receiving numbers that match 'ST%' but not 'STI%'.
        query.append("   SELECT SUM(CASE WHEN receivingsummary.TypeCode = 'ADJ' THEN ReceivedQuantity ELSE  (Conversion * ReceivedQuantity) END) 'IN' ");
        query.append("         ,CASE WHEN (receiving.ReceivingNo LIKE 'ST%' AND receiving.ReceivingNo NOT LIKE 'STI%') THEN SUM(IssuedQuantity) ELSE NULL END AS 'OUT' ");
        query.append("     FROM receivingsummary ");
        query.append("     JOIN receiving ");
        query.append("       ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = receiving.itemCode ");
        query.append("     LEFT JOIN supplier ");
        query.append("       ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        query.append("    WHERE receiving.ItemCode = ? ");
        query.append("      AND SiteCode = ? ");
        query.append("      AND receivingsummary.status != 'C' ");
        query.append(" GROUP BY receiving.ReceivingNo ");
        componentList = entityManager.createNativeQuery(query.toString())
                .setParameter(1, itemCode).setParameter(2, siteCode).getResultList();
        for (int i = 0; i < componentList.size(); i++) {
            Object[] objectList = (Object[]) componentList.get(i);
            if (objectList[0] != null)
                running = running + (Double) objectList[0];
            if (objectList[1] != null)
                running = running - (Double) objectList[1];
        }
            
        // Withdrawals at the site with status 'A' and TypeCode other than 'SI', that have a
        // released quantity and no memo number. Only the second column is used, and it is
        // subtracted.
        query = new StringBuilder();
        query.append("   SELECT NULL ");
        query.append("         ,SUM(CASE WHEN withdrawalsummary.TypeCode = 'ADJ' THEN ReleasedQuantity ELSE (Conversion * ReleasedQuantity) END)");
        query.append("     FROM withdrawalsummary ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = withdrawal.itemCode ");
        query.append("     LEFT JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("    WHERE withdrawal.ItemCode = ? ");
        query.append("      AND SiteCode = ? ");
        query.append("      AND TypeCode != 'SI' ");
        query.append("      AND withdrawalsummary.Status = 'A'");
        query.append("      AND ReleasedQuantity IS NOT NULL ");
        query.append("      AND MemoNo IS NULL ");
        query.append(" GROUP BY withdrawal.WithdrawalNo ");
        componentList = entityManager.createNativeQuery(query.toString())
                .setParameter(1, itemCode).setParameter(2, siteCode).getResultList();
        for (int i = 0; i < componentList.size(); i++) {
            Object[] objectList = (Object[]) componentList.get(i);
            if (objectList[1] != null)
                running = running - (Double) objectList[1];
        }
        
        // Withdrawals of the component item codes with TypeCode 'DR'. Unless TypeCode is 'ADJ',
        // the released quantity is scaled by itemitem.Quantity; the result is subtracted.
        query = new StringBuilder();
        query.append("   SELECT NULL ");
        query.append("         ,SUM(CASE WHEN withdrawalsummary.TypeCode = 'ADJ' THEN ReleasedQuantity ELSE  (itemitem.Quantity * ReleasedQuantity) END) ");
        query.append("     FROM withdrawalsummary ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = withdrawal.itemCode ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON itemitem.item1 = item.itemCode ");
        query.append("     LEFT JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("    WHERE withdrawal.ItemCode IN (");
        // one placeholder per component item code
        for (int i = 0; i < itemList.size(); i++) {
            query.append(i == 0 ? "?" : ", ?");
        }
        query.append(") ");
        query.append("      AND SiteCode = ? ");
        query.append("      AND TypeCode = 'DR' ");
        query.append("      AND withdrawalsummary.Status = 'A'");
        query.append(" GROUP BY withdrawal.WithdrawalNo ");
        Query componentQuery = entityManager.createNativeQuery(query.toString());
        for (int i = 0; i < itemList.size(); i++) {
            componentQuery.setParameter(i + 1, itemList.get(i));
        }
        // The site placeholder comes after the IN list. With three codes, indexes 1 to 3 take the
        // codes and index 4 takes the site.
        componentQuery.setParameter(itemList.size() + 1, siteCode);
        componentList = componentQuery.getResultList();
        for (int i = 0; i < componentList.size(); i++) {
            Object[] objectList = (Object[]) componentList.get(i);
            if (objectList[1] != null)
                running = running - (Double) objectList[1];
        }
        
        // Returned withdrawal quantities with Quantity above zero at the site, added to the total.
        query = new StringBuilder();
        query.append("   SELECT SUM(CASE WHEN withdrawalsummary.TypeCode = 'ADJ' THEN Quantity ELSE  (Conversion * Quantity) END) ");
        query.append("         ,NULL ");
        query.append("     FROM withdrawalreturndetail ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = withdrawal.itemCode ");
        query.append("     JOIN withdrawalreturn ");
        query.append("       ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo ");
        query.append("     JOIN withdrawalsummary ");
        query.append("       ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        query.append("     JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("    WHERE withdrawal.ItemCode = ? ");
        query.append("      AND withdrawalsummary.SiteCode = ? ");
        query.append("      AND Quantity > 0 ");
        query.append(" GROUP BY withdrawal.WithdrawalNo ");
        componentList = entityManager.createNativeQuery(query.toString())
                .setParameter(1, itemCode).setParameter(2, siteCode).getResultList();
        for (int i = 0; i < componentList.size(); i++) {
            Object[] objectList = (Object[]) componentList.get(i);
            if (objectList[0] != null)
                running = running + (Double) objectList[0];
        }
        
        // Requested quantities of transfers whose SiteCode1 is this site, subtracted.
        query = new StringBuilder();
        query.append("   SELECT NULL ");
        query.append("         ,SUM(Requested) ");
        query.append("     FROM transfer ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = transfer.itemCode ");
        query.append("     JOIN transfersummary ");
        query.append("       ON transfersummary.TransferNo = transfer.TransferNo ");
        query.append("    WHERE transfer.ItemCode = ? ");
        query.append("      AND transfersummary.SiteCode1 = ? ");
        query.append(" GROUP BY transfer.TransferNo ");
        componentList = entityManager.createNativeQuery(query.toString())
                .setParameter(1, itemCode).setParameter(2, siteCode).getResultList();
        for (int i = 0; i < componentList.size(); i++) {
            Object[] objectList = (Object[]) componentList.get(i);
            if (objectList[1] != null)
                running = running - (Double) objectList[1];
        }
        
        // Positive transfer quantities whose SiteCode2 is this site, added.
        query = new StringBuilder();
        query.append("   SELECT SUM(Quantity) ");
        query.append("         ,NULL ");
        query.append("     FROM transfer ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = transfer.itemCode ");
        query.append("     JOIN transfersummary ");
        query.append("       ON transfersummary.TransferNo = transfer.TransferNo ");
        query.append("    WHERE transfer.ItemCode = ? ");
        query.append("      AND transfersummary.SiteCode2 = ? ");
        query.append("      AND transfer.Quantity > 0");
        query.append(" GROUP BY transfer.TransferNo ");
        componentList = entityManager.createNativeQuery(query.toString())
                .setParameter(1, itemCode).setParameter(2, siteCode).getResultList();
        for (int i = 0; i < componentList.size(); i++) {
            Object[] objectList = (Object[]) componentList.get(i);
            if (objectList[0] != null)
                running = running + (Double) objectList[0];
        }
       
        return running;
        
    }
    
    /**
     * For each visible row with a value in column 0, it loads that Item and collects the item1
     * codes of every Itemitem whose item2 is that item. It stores generate's result in map only
     * when at least one such code exists. map is rebuilt on each call, so entries from an earlier
     * run do not survive.
     */
    public void generateComponentTotal() {
        
        map = new HashMap();
        if (table.getRowCount()>0) {
            // getRowCount and getValueAt work on view rows, so only rows that pass the current
            // filter are processed.
            for (int i = 0; i < table.getRowCount(); i++) {
                if (table.getValueAt(i, 0)!= null) {
                    
                    String itemCode = table.getValueAt(i, 0).toString();
                    List<String> itemCode1List = new ArrayList();
                    Item item = null;
                    
                    if (itemCode != null)
                        item = entityManager.find(Item.class, itemCode);
                    
                    if (itemCode != null && item != null) {
                        
                        // JPQL query that binds the Item entity itself to item2.
                        List<Itemitem> itemitemList = entityManager.createQuery(" SELECT i FROM Itemitem i WHERE i.item2 =:item2")
                        .setParameter("item2", item)
                        .getResultList();
                        if (!itemitemList.isEmpty()) {
                            for (Itemitem itemitem : itemitemList) {
                                if (itemitem.getItem1() != null)
                                    itemCode1List.add(itemitem.getItem1().getItemCode());
                            }
                        }

                    }
                    // Items without components get no map entry, which also keeps the IN list in
                    // generate from being empty.
                    if (!itemCode1List.isEmpty()) {
                        Double qty = generate(itemCode, siteCode, itemCode1List);
                        map.put(itemCode, qty);
                    }
                        
                }
            }
        }
        
    }
    
    /**
     * Writes each map total into the last column of its visible row; rows without an entry keep
     * their current value. The cell value in column 0 is used directly as the key, so it must
     * equal the String code that generateComponentTotal stored.
     */
    public void refreshTotal() {
        if (table.getRowCount()>0) {
            for (int i = 0; i < table.getRowCount(); i++) {
                if (table.getValueAt(i, 0)!= null) {
                    if (map.get(table.getValueAt(i, 0)) != null)
                        table.setValueAt(map.get(table.getValueAt(i, 0)), i, table.getColumnCount() - 1);
                }
            }
        }
            
    }
    
    /**
     * Starts from the value already in the last column, or 0.0 when that cell is empty. It adds
     * withdrawal returns at the site, subtracts withdrawals with status 'A' that are not 'SI', and
     * subtracts receiving returns, then writes the result back into the same cell. Because it
     * builds on that cell, each call applies the adjustments again on top of the previous result.
     */
    public void generateAvailable() {
        if (table.getRowCount()>0) {
            for (int i = 0; i < table.getRowCount(); i++) {
                if (table.getValueAt(i, 0)!= null) {
                    String itemCode = table.getValueAt(i, 0).toString();
                    StringBuilder query = new StringBuilder();
                    List componentList = null;
                    Double running = 0.0;
                    if (table.getValueAt(i, table.getColumnCount() - 1) != null)
                        running = (Double) table.getValueAt(i, table.getColumnCount() - 1);
                    // This query has no GROUP BY and returns one column, so the result list holds
                    // the single sum as a plain value; that value is null when nothing matches.
                    query.append("    SELECT SUM(CASE WHEN withdrawalsummary.TypeCode = 'ADJ' THEN Quantity ELSE  (Conversion * Quantity)  END) ");
                    query.append("      FROM withdrawalreturndetail  ");
                    query.append("      JOIN withdrawal  ");
                    query.append("        ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID  ");
                    query.append(" LEFT JOIN item ");
                    query.append("        ON item.itemCode = withdrawal.itemCode ");
                    query.append("      JOIN withdrawalsummary  ");
                    query.append("        ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo   ");
                    query.append("      JOIN withdrawalreturn   ");
                    query.append("        ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo  "); 
                    query.append(" LEFT JOIN site   ");
                    query.append("        ON site.SiteCode = withdrawalreturn.SiteCode ");
                    query.append("     WHERE withdrawal.ItemCode = ?"); 
                    query.append("      AND withdrawalreturn.SiteCode = ?"); 
                    componentList = entityManager.createNativeQuery(query.toString())
                            .setParameter(1, itemCode).setParameter(2, siteCode).getResultList();
                    for (int j = 0; j < componentList.size(); j++) {
                        if (componentList.get(j) != null)
                            running = running + (Double) componentList.get(j);
                    }
                    
                    // Withdrawals with status 'A' and TypeCode other than 'SI' at the site, scaled
                    // by Conversion unless TypeCode is 'ADJ'; the sum is subtracted.
                    query = new StringBuilder();
                    query.append("      SELECT SUM(CASE WHEN withdrawalsummary.TypeCode = 'ADJ' THEN ReleasedQuantity ELSE (Conversion * ReleasedQuantity)  END)"); 
                    query.append("        FROM withdrawal");
                    query.append("   LEFT JOIN item ");
                    query.append("          ON item.itemCode = withdrawal.itemCode ");
                    query.append("        JOIN withdrawalsummary  ");
                    query.append("          ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo  ");
                    query.append("   LEFT JOIN site  ");
                    query.append("          ON site.SiteCode = withdrawalsummary.SiteCode   ");
                    query.append("       WHERE withdrawalsummary.Status = 'A' ");
                    query.append("         AND TypeCode != 'SI' ");
                    query.append("         AND withdrawal.ItemCode = ?");  
                    query.append("         AND withdrawalsummary.SiteCode = ?"); 

                    componentList = entityManager.createNativeQuery(query.toString())
                            .setParameter(1, itemCode).setParameter(2, siteCode).getResultList();
                    for (int j = 0; j < componentList.size(); j++) {
                        if (componentList.get(j) != null)
                            running = running - (Double) componentList.get(j);
                    }
                    
                    // Receiving returns at the site, scaled the same way; the sum is subtracted.
                    query = new StringBuilder();
                    query.append("    SELECT SUM(CASE WHEN receivingsummary.TypeCode = 'ADJ' THEN Quantity ELSE (Conversion * Quantity)  END) "); 
                    query.append("      FROM receivingreturndetail   ");
                    query.append("      JOIN receiving ");
                    query.append("        ON receiving.ReceivingID = receivingreturndetail.ReceivingID  ");
                    query.append(" LEFT JOIN item ");
                    query.append("        ON item.itemCode = receiving.itemCode ");
                    query.append("      JOIN receivingsummary ");
                    query.append("        ON receivingsummary.ReceivingNo = receiving.ReceivingNo  ");
                    query.append("      JOIN receivingreturn   ");
                    query.append("        ON receivingreturn.ReturnNo = receivingreturndetail.ReturnNo   ");
                    query.append(" LEFT JOIN site  ");
                    query.append("        ON site.SiteCode = receivingreturn.SiteCode ");
                    query.append("     WHERE receiving.ItemCode = ?");  
                    query.append("      AND receivingreturn.SiteCode = ?"); 
                    componentList = entityManager.createNativeQuery(query.toString())
                            .setParameter(1, itemCode).setParameter(2, siteCode).getResultList();
                    for (int j = 0; j < componentList.size(); j++) {
                        if (componentList.get(j) != null)
                            running = running - (Double) componentList.get(j);
                    }
                    // Writes to the last column of the view row being processed.
                    table.setValueAt(running, i, table.getColumnCount() - 1);
                }
                
            }
        }
            
    }
    

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        textField = new JTextField();
        jScrollPane1 = new JScrollPane();
        table = new ResultSetTable();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        textField.setName("textField"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // The table starts with an empty model and gets its columns and rows from loadData.
        table.setModel(new DefaultTableModel(new Object[][]{}, new String[]{}));
        table.setName("table");
        table.setRowHeight(20);
        jScrollPane1.setViewportView(table);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The text field sits above the scrolling table. Both stretch horizontally, and only the
        // table area grows vertically.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 788, Short.MAX_VALUE)
                    .addComponent(textField))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                .addContainerGap())
        );

        // pack sizes the dialog from the preferred sizes in the layout: 788 wide for the table,
        // and 356 high for the table plus the field and the gaps.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JScrollPane jScrollPane1;
    protected ResultSetTable table;
    private JTextField textField;
    // End of variables declaration//GEN-END:variables
}
