/*
 * Runs a Swing form for stock adjustments, where each record pairs a Receivingsummary for stock in
 * with a Withdrawalsummary for stock out; the two share one number and the transaction type ADJ.
 * The left side lists adjustments that performFilter loads from the filter panel. Selecting one
 * makes rowSelectionChanged fill the stock-in and stock-out line tables and store the withdrawal
 * header in entityContainer. The base form drives add, edit, save and delete and calls back into
 * performAdd, canSave, customSave and customDelete, which keep the withdrawal header in step
 * because no table list holds it. Line buttons add items from an ItemDialog, remove lines, split a
 * quantity into single-unit lines, approve, and print the adjustment report or labels.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import converter.TransactionStatusConverter;

import editor.DoubleEditor;

import entity.Customer;
import entity.Item;
import entity.Itemgroup;
import entity.Receiving;
import entity.Receivingsummary;
import entity.Supplier;
import entity.Transactiontype;
import entity.Unitofmeasure;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import form.BaseForm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import lookup.BaseLookup;
import lookup.ItemDialog;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.EntityContainer;

/**
 * All persistence goes through the one entityManager made in initComponents. The constructor hands
 * the same manager, the summary table, its list and the action buttons to the base class, so add,
 * edit, save, delete and load act on receivingsummaryList rows, while this class handles the
 * paired withdrawal header and both line tables.
 */
public class AdjustmentEntry extends BaseTransaction {
    /**
     * Brand last chosen in the stock-out ItemDialog; it is passed back on the next opening so the
     * choice carries over, and it starts as null.
     */
    private String sourceBrand = null;
    /**
     * Brand last chosen in the stock-in ItemDialog, kept apart from sourceBrand so each dialog
     * remembers its own choice between openings.
     */
    private String resultBrand = null;

    /**
     * Registers the generated widgets with the base form before anything else uses them.
     * siteCodeField goes through addBaseEditableOnAdd and the reference, date, remarks and line
     * buttons through addBaseEditableAlways; the base form decides from these groups what is
     * enabled in each state.
     */
    public AdjustmentEntry() {
        initComponents();

        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(receivingsummaryList);
        setBaseClass(Receivingsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        setBasePrintButton(printButton);
        addBaseEditableOnAdd(siteCodeField);
        addBaseEditableAlways(receiptNoField);
        addBaseEditableAlways(receivedDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addSourceButton);
        addBaseEditableAlways(deleteSourceButton);
        addBaseEditableAlways(addResultButton);
        addBaseEditableAlways(deleteResultButton);
        addBaseEditableAlways(splitButton);

        // Applies the inherited date field setup to both filter choosers.
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);

        // Adds an All choice to the converter's status model and selects it, then drops Cancelled,
        // so the filter offers All plus the remaining statuses; performFilter adds a status
        // condition only for New or Approved.
        statusFilter.addItem("All");
        statusFilter.setSelectedItem("All");
        statusFilter.removeItem("Cancelled");

        // The site filter starts at the logged-in user's site; without the Site - View All right
        // it is disabled there, so every load is limited to that site.
        siteFilter.setEntity(LoginInfo.getUser().getSiteCode());

        if (!LoginInfo.hasRights("Site - View All")) {
            siteFilter.setEnabled(false);
        } else {
            // With the right, siteCodeField is also put in the always group, on top of its
            // add-only registration above.
            addBaseEditableAlways(siteCodeField);
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // Creates the form's only entity manager from the persistence unit PU; it is shared with
        // the base form and passed to every ItemDialog opened here.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        receivingsummaryQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receivingsummary r WHERE 0 = 1");
        receivingsummaryList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(receivingsummaryQuery.getResultList());
        receivingQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receiving r WHERE 0 = 1");
        receivingList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(receivingQuery.getResultList());
        entityContainer = new EntityContainer();
        withdrawalQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawal w WHERE 0 = 1");
        withdrawalList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(withdrawalQuery.getResultList());
        jSplitPane1 = new JSplitPane();
        jPanel3 = new JPanel();
        jPanel2 = new JPanel();
        toDateFilter = new JDateChooser();
        jLabel16 = new JLabel();
        jLabel15 = new JLabel();
        fromDateFilter = new JDateChooser();
        filterButton = new JButton();
        jLabel17 = new JLabel();
        searchFilter = new JTextField();
        statusFilter = new JComboBox<>();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        itemCodeFilter = new BaseLookup();
        jLabel4 = new JLabel();
        siteFilter = new BaseLookup();
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();
        jPanel1 = new JPanel();
        saveButton = new JButton();
        jLabel5 = new JLabel();
        preparedByField = new BaseLookup();
        addResultButton = new JButton();
        receivingNoField = new JTextField();
        documentDateField = new JDateChooser();
        approvedDateField = new JDateChooser();
        editButton = new JButton();
        addButton = new JButton();
        jLabel1 = new JLabel();
        jScrollPane2 = new JScrollPane();
        receivingTable = new JTable();
        deleteResultButton = new JButton();
        approveButton = new JButton();
        approvedByField = new BaseLookup();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        receivedDateField = new JDateChooser();
        jLabel13 = new JLabel();
        receiptNoField = new JTextField();
        jLabel6 = new JLabel();
        cancelButton = new JButton();
        jLabel7 = new JLabel();
        deleteButton = new JButton();
        jScrollPane3 = new JScrollPane();
        withdrawalTable = new JTable();
        addSourceButton = new JButton();
        deleteSourceButton = new JButton();
        siteCodeField = new BaseLookup();
        jLabel14 = new JLabel();
        printButton = new JButton();
        remarksField = new JTextField();
        jLabel8 = new JLabel();
        printLabelButton = new JButton();
        splitButton = new JButton();

        setPreferredSize(new Dimension(1250, 620));

        jSplitPane1.setDividerLocation(500);
        jSplitPane1.setName("jSplitPane1"); // NOI18N

        jPanel3.setName("jPanel3");

        jPanel2.setName("jPanel2");

        // dateFormat is inherited, so all date choosers on the form use one display pattern.
        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter");

        jLabel16.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel16.setText("To:");
        jLabel16.setName("jLabel16");

        jLabel15.setText("Date:");
        jLabel15.setName("jLabel15");

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter");

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton");

        jLabel17.setText("Search:");
        jLabel17.setName("jLabel17");

        searchFilter.setName("searchFilter");

        // The status choices come from TransactionStatusConverter's model; the constructor then
        // adds All and removes Cancelled from it.
        statusFilter.setModel(new TransactionStatusConverter().getModel()
        );
        statusFilter.setName("statusFilter");

        jLabel2.setText("Status:");
        jLabel2.setName("jLabel2");

        jLabel3.setText("Site:");
        jLabel3.setName("jLabel3");

        itemCodeFilter.setLookupType(BaseLookup.LookupType.Item);
        itemCodeFilter.setName("itemCodeFilter");

        jLabel4.setText("Item:");
        jLabel4.setName("jLabel4");

        siteFilter.setFilter(null);
        siteFilter.setLookupType(BaseLookup.LookupType.Site);
        siteFilter.setName("siteFilter");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(jLabel17))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel3, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel4, GroupLayout.Alignment.TRAILING))))
                .addGap(6, 6, 6)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(searchFilter, GroupLayout.PREFERRED_SIZE, 179, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(itemCodeFilter, GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE)
                            .addComponent(siteFilter, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel15, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel2, GroupLayout.Alignment.TRAILING))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(filterButton, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
                    .addComponent(statusFilter, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
                    .addComponent(fromDateFilter, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
                    .addComponent(toDateFilter, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // Gives the status and both date filters one shared width.
        jPanel2Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {fromDateFilter, statusFilter, toDateFilter});

        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel3)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(statusFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel2)))
                    .addComponent(siteFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(fromDateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(itemCodeFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel4))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel16)
                                .addComponent(searchFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                            .addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(filterButton))
                    .addComponent(jLabel15))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Keeps the date labels and choosers at equal height so the rows line up.
        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {fromDateFilter, jLabel15, jLabel16, toDateFilter});
        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {itemCodeFilter, jLabel4});

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Clicking a header sorts the table, so view rows can differ from model rows; the handlers
        // convert with convertRowIndexToModel before indexing the lists.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // The summary columns read receiptNo, actualReceivedDate and status from each
        // Receivingsummary, so the Document No. column shows the reference number and not the
        // adjustment number.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, receivingsummaryList, summaryTable, "summaryTableElements");
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receiptNo}"));
        columnBinding.setColumnName("Document No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${actualReceivedDate}"));
        columnBinding.setColumnName("Received Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // Widths and renderers are set only if the binding produced columns; indices 0 to 2 follow
        // the order of the column bindings above, with the date and status renderers taken from
        // the base class.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(0).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(1).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(2).setMaxWidth(80);
            summaryTable.getColumnModel().getColumn(2).setCellRenderer(statusRenderer);
        }

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, 0, 487, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE)
                .addContainerGap())
        );

        jSplitPane1.setLeftComponent(jPanel3);

        jPanel1.setName("jPanel1");
        jPanel1.setPreferredSize(new Dimension(723, 500));

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton");

        jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel5.setText("Approved Date:");
        jLabel5.setName("jLabel5");

        // The detail fields below are bound READ_WRITE to summaryTable's selectedElement, so they
        // follow the selected Receivingsummary and an edit in an enabled field writes straight
        // into that entity. Prepared by and approved by are disabled and not registered with the
        // base form; approval and edit fill them in code.
        preparedByField.setEnabled(false);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        preparedByField.setName("preparedByField");

        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.preparedBy}"), preparedByField, BeanProperty.create("entity"), "preparedByFieldEntity");
        // A null or unreadable source, as when no row is selected, clears the lookup.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        addResultButton.setMnemonic('t');
        addResultButton.setText("Add Stock In");
        addResultButton.setName("addResultButton");
        addResultButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addResultButtonActionPerformed(evt);
            }
        });

        receivingNoField.setEnabled(false);
        receivingNoField.setName("receivingNoField");

        // receivingNo stays empty for a new header until customSave generates it.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.receivingNo}"), receivingNoField, BeanProperty.create("text"), "receivingNoFieldText");
        // Text bindings map a null source to the empty string, so the field is blank when nothing
        // is selected.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        documentDateField.setDateFormatString(dateFormat);
        documentDateField.setEnabled(false);
        documentDateField.setName("documentDateField");

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.documentDate}"), documentDateField, BeanProperty.create("date"), "documentDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        approvedDateField.setDateFormatString(dateFormat);
        approvedDateField.setEnabled(false);
        approvedDateField.setName("approvedDateField");

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedDate}"), approvedDateField, BeanProperty.create("date"), "approvedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton");

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton");

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Adjustment No.:");
        jLabel1.setName("jLabel1");

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // Stock-in columns in order: 0 #, 1 Group, 2 Description, 3 Model, 4 Unit, 5 In Qty, 6
        // Serial No; the handlers select column 2 or 3 by these indices.
        receivingTable.setAutoCreateRowSorter(true);
        receivingTable.setName("receivingTable"); // NOI18N
        receivingTable.setRowHeight(20);

        jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, receivingList, receivingTable, "receivingTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivingSeq}"));
        columnBinding.setColumnName("#");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemGroupCode}"));
        columnBinding.setColumnName("Group");
        columnBinding.setColumnClass(Itemgroup.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemSpecs}"));
        columnBinding.setColumnName("Model");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${unit}"));
        columnBinding.setColumnName("Unit");
        columnBinding.setColumnClass(Unitofmeasure.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivedQuantity}"));
        columnBinding.setColumnName("In Qty");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${batchNo}"));
        columnBinding.setColumnName("Serial No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(receivingTable);
        if (receivingTable.getColumnModel().getColumnCount() > 0) {
            receivingTable.getColumnModel().getColumn(0).setMaxWidth(50);
            receivingTable.getColumnModel().getColumn(2).setPreferredWidth(400);
            receivingTable.getColumnModel().getColumn(5).setPreferredWidth(100);
            receivingTable.getColumnModel().getColumn(5).setMaxWidth(100);
            // Column 5 (In Qty) is edited with the pattern #,##0, grouped with no decimals, and
            // drawn by the shared quantity renderer.
            receivingTable.getColumnModel().getColumn(5).setCellEditor(new DoubleEditor("#,##0"));
            receivingTable.getColumnModel().getColumn(5).setCellRenderer(quantityRenderer);
        }

        deleteResultButton.setText("Delete Stock In");
        deleteResultButton.setName("deleteResultButton");
        deleteResultButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteResultButtonActionPerformed(evt);
            }
        });

        approveButton.setMnemonic('v');
        approveButton.setText("Approve");
        approveButton.setName("approveButton");
        approveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        approvedByField.setEnabled(false);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        approvedByField.setName("approvedByField");

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedBy}"), approvedByField, BeanProperty.create("entity"), "approvedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel11.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel11.setText("Adjustment Date:");
        jLabel11.setName("jLabel11");

        jLabel12.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel12.setText("Document Date:");
        jLabel12.setName("jLabel12");

        receivedDateField.setDateFormatString(dateFormat);
        receivedDateField.setEnabled(false);
        receivedDateField.setName("receivedDateField");

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.actualReceivedDate}"), receivedDateField, BeanProperty.create("date"), "receivedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel13.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel13.setText("Prepared By:");
        jLabel13.setName("jLabel13");

        receiptNoField.setEnabled(false);
        receiptNoField.setName("receiptNoField");

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.receiptNo}"), receiptNoField, BeanProperty.create("text"), "receiptNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("Reference #:");
        jLabel6.setName("jLabel6");

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton");

        jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel7.setText("Approved By:");
        jLabel7.setName("jLabel7");

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton");

        jScrollPane3.setName("jScrollPane3"); // NOI18N

        withdrawalTable.setAutoCreateRowSorter(true);
        withdrawalTable.setName("withdrawalTable"); // NOI18N
        withdrawalTable.setRowHeight(20);

        // Stock-out columns in order: 0 #, 1 Group, 2 Description, 3 Model, 4 Unit, 5 Out Qty;
        // there is no serial column.
        jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, withdrawalList, withdrawalTable, "withdrawalTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${seq}"));
        columnBinding.setColumnName("#");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemGroupCode}"));
        columnBinding.setColumnName("Group");
        columnBinding.setColumnClass(Itemgroup.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemSpecs}"));
        columnBinding.setColumnName("Model");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${unit}"));
        columnBinding.setColumnName("Unit");
        columnBinding.setColumnClass(Unitofmeasure.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${releasedQuantity}"));
        columnBinding.setColumnName("Out Qty");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        jTableBinding.setSourceNullValue(null);
        jTableBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane3.setViewportView(withdrawalTable);
        if (withdrawalTable.getColumnModel().getColumnCount() > 0) {
            withdrawalTable.getColumnModel().getColumn(0).setMaxWidth(50);
            withdrawalTable.getColumnModel().getColumn(2).setPreferredWidth(400);
            withdrawalTable.getColumnModel().getColumn(5).setPreferredWidth(100);
            withdrawalTable.getColumnModel().getColumn(5).setMaxWidth(100);
            // Out Qty is edited with two decimals, unlike In Qty, which has none.
            withdrawalTable.getColumnModel().getColumn(5).setCellEditor(new DoubleEditor("#,##0.00"));
            withdrawalTable.getColumnModel().getColumn(5).setCellRenderer(quantityRenderer);
        }

        addSourceButton.setMnemonic('c');
        addSourceButton.setText("Add Stock Out");
        addSourceButton.setName("addSourceButton");
        addSourceButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addSourceButtonActionPerformed(evt);
            }
        });

        deleteSourceButton.setText("Delete Stock Out");
        deleteSourceButton.setName("deleteSourceButton");
        deleteSourceButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteSourceButtonActionPerformed(evt);
            }
        });

        siteCodeField.setEnabled(false);
        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField");

        // siteCodeField shows the site of the selected receiving header; canSave copies that site
        // to the withdrawal header, and both ItemDialogs are opened with its code.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.siteCode}"), siteCodeField, BeanProperty.create("entity"), "siteCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel14.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel14.setText("Site:");
        jLabel14.setName("jLabel14");

        printButton.setText("Print");
        printButton.setName("printButton");
        printButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        remarksField.setEnabled(false);
        remarksField.setName("remarksField");

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.remarks}"), remarksField, BeanProperty.create("text"), "remarksFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel8.setText("Remarks:");
        jLabel8.setName("jLabel8");

        printLabelButton.setText("Labels");
        printLabelButton.setName("printLabelButton");
        printLabelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                printLabelButtonActionPerformed(evt);
            }
        });

        splitButton.setMnemonic('B');
        splitButton.setText("Split Batch");
        splitButton.setName("splitButton");
        splitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                splitButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane3, GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(addSourceButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteSourceButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(splitButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addResultButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteResultButton))
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                                    .addComponent(jLabel8))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(receivingNoField)
                                            .addComponent(receiptNoField)
                                            .addComponent(approvedByField, GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)
                                            .addComponent(preparedByField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addGap(19, 19, 19)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(jLabel14, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(jLabel12, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(jLabel11, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(jLabel5, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(siteCodeField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 183, Short.MAX_VALUE)
                                            .addComponent(approvedDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 188, Short.MAX_VALUE)
                                            .addComponent(documentDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 183, Short.MAX_VALUE)
                                            .addComponent(receivedDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 183, Short.MAX_VALUE)))
                                    .addComponent(remarksField)))
                            .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                                .addComponent(printLabelButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(printButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(approveButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(addButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(editButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(deleteButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(saveButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cancelButton)))))
                .addGap(6, 6, 6))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .addComponent(receivingNoField, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .addComponent(receiptNoField, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addComponent(receivedDateField, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                            .addComponent(documentDateField, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                            .addComponent(approvedDateField, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                            .addComponent(approvedByField, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(remarksField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(editButton)
                    .addComponent(approveButton)
                    .addComponent(deleteButton)
                    .addComponent(printButton)
                    .addComponent(printLabelButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(deleteSourceButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(addSourceButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(deleteResultButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(addResultButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(splitButton))))
                .addContainerGap())
        );
        // Links label and field heights in the header grid so each row keeps one height.
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel6, receiptNoField});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {documentDateField, receivingNoField});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel11, jLabel13, jLabel5, preparedByField, receivedDateField});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {approvedByField, jLabel7});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel14, siteCodeField});

        jSplitPane1.setRightComponent(jPanel1);

        // The split pane fills the frame with no gaps: filters and the summary list on the left,
        // header fields, buttons and both line tables on the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1100, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.Alignment.TRAILING)
        );

        // Binds the group, which holds the field bindings to the summary selection as well as the
        // three table bindings, before the frame is packed.
        bindingGroup.bind();

        pack();
    }// </editor-fold>

    /**
     * Adds stock-in lines to the selected adjustment, one new Receiving per primary key returned
     * by the ItemDialog, in the order the dialog returns them. The selected header must have a
     * site, since its code is passed to the dialog.
     */
    private void addResultButtonActionPerformed(ActionEvent evt) {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();

        ItemDialog itemDialog = new ItemDialog(null, receivingsummary.getSiteCode().getSiteCode(),
                                                null, false, getBaseEntityManager());

        itemDialog.showBrand();

        // Puts the dialog's right edge under the button's right edge and its bottom 5 pixels above
        // the button: a button at x 900 with width 120 and a dialog 600 wide gives x 420, so both
        // right edges sit at 1020.
        Point p = addResultButton.getLocationOnScreen();
        p.move(p.x - itemDialog.getWidth() + addResultButton.getWidth(), p.y - itemDialog.getHeight() - 5);

        itemDialog.setLocation(p);
        itemDialog.loadData();
        itemDialog.setBrand(resultBrand);
        itemDialog.setVisible(true);

        // Keeps the brand picked this time for the next opening.
        resultBrand = itemDialog.getBrand();

        for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
            // The item is looked up and refreshed from the database, so the line takes the item's
            // current use unit and warranty flag.
            Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));

            entityManager.refresh(item);

            Receiving receiving = new Receiving();
            receiving.setReceivingNo(receivingsummary);

            // The count before and after adding the line is fired as a numberOfItems change, so
            // anything listening to the summary sees the new count.
            int oldNumberOfItems = receivingsummary.getNumberOfItems();

            receivingsummary.getReceivingList().add(receiving);
            receivingsummary.firePropertyChange("numberOfItems", oldNumberOfItems,
                                                    receivingsummary.getNumberOfItems());

            receiving.setItemCode(item);
            // A new line takes the item's use unit and a price of 0.0.
            receiving.setUnit(item.getUseUnit());
            receiving.setPrice(0.0);

            // The sequence is one past the current line count: with 4 lines the new one gets 5.
            receiving.setReceivingSeq(receivingList.size() + 1);

            // Only warranty items get a serial number. It is built from the item code, a prefix
            // formatted from the header's received date as yyMM- (two-digit year, two-digit month
            // and a dash) and the current lines. The received date must not be null, which
            // performAdd ensures for new headers by setting it to now.
            if (item.isWithWarranty()) {
                receiving.setBatchNo(generateSerialNo(entityManager,
                                                receiving.getItemCode().getItemCode(),
                                                new SimpleDateFormat("yyMM-").format(receivingsummary.getActualReceivedDate()),
                                                receivingList));
            }

            // Adding to the observable list shows the line; the last model index is then selected
            // and focus moves to column 3 (Model).
            receivingList.add(receiving);

            selectRow(receivingTable, receivingList.size() - 1);

            receivingTable.requestFocusInWindow();
            receivingTable.setColumnSelectionInterval(3, 3);
        }
    }

    /**
     * Approves the selected adjustment and its withdrawal header together in one commit.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {
        // Both branches below either commit or roll back, so a true result must leave a
        // transaction active on entityManager.
        if (performEdit(entityManager, summaryTable, receivingsummaryList)) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();

            // Only status 'N' moves to 'A'. Both headers get the current user, merged into this
            // manager, and the current time as approver and approval date.
            if (receivingsummary.getStatus() == 'N') {
                receivingsummary.setStatus('A');
                receivingsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                receivingsummary.setApprovedDate(new Date());

                withdrawalsummary.setStatus('A');
                withdrawalsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                withdrawalsummary.setApprovedDate(new Date());

                entityManager.getTransaction().commit();

                JOptionPane.showMessageDialog(this, receivingsummary.getReceivingNo() + " has been approved.");
            } else {
                // For any other status only a message is shown, and the rollback ends the active
                // transaction without changes.
                JOptionPane.showMessageDialog(this, "This record is already approved.");
                entityManager.getTransaction().rollback();
            }

            // Reloading the line tables and the button state shows the outcome; it runs whether or
            // not approval happened, but only after performEdit returned true.
            rowSelectionChanged();
        }
    }

    /**
     * Removes the selected stock-in line unless withdrawals are linked to it.
     */
    private void deleteResultButtonActionPerformed(ActionEvent evt) {
        if (receivingTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No row selected to delete.");
        } else {
            // The view row is converted to a model row because sorting may reorder the table.
            Receiving receiving = receivingList.get(receivingTable.convertRowIndexToModel(receivingTable.getSelectedRow()));
            // the line of a header not yet saved is not in the entity manager: it is only dropped from the lists
            receiving = formState == FormState.ADD ? receiving : entityManager.merge(receiving);

            // A line with linked withdrawals is kept and a message shown; a null withdrawal list
            // counts as having none.
            if (receiving.getWithdrawalList()!= null && !receiving.getWithdrawalList().isEmpty()) {
                JOptionPane.showMessageDialog(this, "This item has issuances and cannot be deleted.");
            } else {
                // The line is taken off the item's list, then the header's list (with a
                // numberOfItems change for listeners), then the table list, so none of these
                // collections still holds it.
                receiving.getItemCode().getReceivingList().remove(receiving);

                Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();

                int oldNumberOfItems = receivingsummary.getNumberOfItems();
                receivingsummary.getReceivingList().remove(receiving);

                receivingsummary.firePropertyChange("numberOfItems", oldNumberOfItems, receivingsummary.getNumberOfItems());
                receivingList.remove(receiving);

                // entityManager.remove runs only outside ADD state, matching the merge above.
                if (formState != FormState.ADD) {
                    entityManager.remove(receiving);
                }

                // Selection moves to the last remaining row and focus to column 2 (Description).
                selectRow(receivingTable, receivingList.size() - 1);

                receivingTable.requestFocusInWindow();
                receivingTable.setColumnSelectionInterval(2, 2);
            }
        }
    }

    /**
     * Adds stock-out lines to the withdrawal header kept in entityContainer, one per key chosen in
     * the ItemDialog. Compared with addResultButtonActionPerformed, it fires no numberOfItems
     * change and sets no serial number, and it still needs a selected receiving header for the
     * site code.
     */
    private void addSourceButtonActionPerformed(ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();

        ItemDialog itemDialog = new ItemDialog(null, receivingsummary.getSiteCode().getSiteCode(),
                                                null, false, getBaseEntityManager());

        itemDialog.showBrand();

        // Puts the dialog's left edge at the button's left edge and its bottom 5 pixels above the
        // button.
        Point p = addSourceButton.getLocationOnScreen();
        p.move(p.x, p.y - itemDialog.getHeight() - 5);

        itemDialog.setLocation(p);
        itemDialog.loadData();
        itemDialog.setBrand(sourceBrand);
        itemDialog.setVisible(true);

        // Keeps the stock-out brand apart from the stock-in one.
        sourceBrand = itemDialog.getBrand();

        for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
            // The item is looked up and refreshed, so the line takes its current use unit.
            Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));

            entityManager.refresh(item);

            Withdrawal withdrawal = new Withdrawal();
            withdrawal.setItemCode(item);
            // The line is linked both ways: it points to the withdrawal header and is added to
            // that header's list.
            withdrawal.setWithdrawalNo(withdrawalsummary);

            withdrawalsummary.getWithdrawalList().add(withdrawal);
            withdrawal.setPrice(0.0);

            withdrawal.setUnit(item.getUseUnit());
            // The sequence is one past the current stock-out count: with 2 lines the new one gets
            // 3.
            withdrawal.setSeq(withdrawalList.size() + 1);

            // Adding to the observable list shows the line; the last row is selected and focus
            // moves to column 3 (Model).
            withdrawalList.add(withdrawal);

            selectRow(withdrawalTable, withdrawalList.size() - 1);

            withdrawalTable.requestFocusInWindow();
            withdrawalTable.setColumnSelectionInterval(3, 3);
        }
    }

    /**
     * Removes the selected stock-out line unless it carries payments.
     */
    private void deleteSourceButtonActionPerformed(ActionEvent evt) {
        if (withdrawalTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No row selected to delete.");
        } else {
            // The view row is converted to a model row, as in the stock-in delete.
            Withdrawal withdrawal = withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRow()));

            // Any paid amount above zero blocks the delete; zero or less lets it go ahead.
            if (withdrawal.getPaidAmount() > 0) {
                JOptionPane.showMessageDialog(this, "Cannot delete the withdrawal due to dependency of payments.");
            } else {
                Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();

                // Fires numberOfItems with the counts before and after removal so listeners on the
                // withdrawal header update.
                int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
                withdrawalsummary.getWithdrawalList().remove(withdrawal);

                withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems,
                                                     withdrawalsummary.getNumberOfItems());

                // The line leaves the table list and then the entity manager; selection then moves
                // to the last remaining row and focus to column 2.
                withdrawalList.remove(withdrawal);
                entityManager.remove(withdrawal);

                selectRow(withdrawalTable, withdrawalList.size() - 1);

                withdrawalTable.requestFocusInWindow();
                withdrawalTable.setColumnSelectionInterval(2, 2);
            }
        }
    }

    /**
     * Opens the adjustment report for the selected header, keyed by its adjustment number. With no
     * selection nothing happens, and a report error is shown as a message.
     */
    private void printButtonActionPerformed(ActionEvent evt) {
        try {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();

            if (receivingsummary != null) {
                ReportLoader.showAdjustment(receivingsummary.getReceivingNo(), entityManager);
            }
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    /**
     * Builds a two-column table model, SerialNo and OrderDate, with one row per unit of received
     * quantity, and hands it to the LabelForReceiving report as PDF.
     */
    private void printLabelButtonActionPerformed(ActionEvent evt) {

        DefaultTableModel model = new DefaultTableModel();
        model.addColumn("SerialNo");
        model.addColumn("OrderDate");

        // Walks the lines loaded for the current selection. Lines with a null quantity print
        // nothing. The inner loop runs while i is below the quantity, so a fraction rounds up: 2.5
        // gives rows for i = 0, 1 and 2, three labels, and 0 gives none. Each row repeats the
        // line's serial number and its header's received date.
        for (Receiving r: receivingList) {
            if (r.getReceivedQuantity() != null) {
                for (int i = 0; i < r.getReceivedQuantity(); i++) {
                    model.addRow(new Object[]{r.getBatchNo(), r.getReceivingNo().getActualReceivedDate()});
                }

            }

        }

        // A report error is shown as a message, and the label data is dropped.
        try {
            ReportLoader.loadReportAsPDF("LabelForReceiving", model);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }

    }

    /**
     * Splits the selected stock-in line into lines of at most one unit each; for a warranty item
     * each new line gets its own serial number.
     */
    private void splitButtonActionPerformed(ActionEvent evt) {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();

        if (receivingTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No row selected to split.");
            return;
        }

        Receiving receiving = receivingList.get(receivingTable.convertRowIndexToModel(receivingTable.getSelectedRow()));

        // A null quantity is rejected with the required-value message, and so is a negative one.
        if (receiving.getReceivedQuantity() == null || receiving.getReceivedQuantity() < 0) {
            JOptionPane.showMessageDialog(this, receiving.msgValueRequired("Quantity"));
        } else {
            try {
                int count = 0;
                // row is the view index, used after the loop to restore the selection.
                int row = receivingTable.getSelectedRow();
                double quantity = receiving.getReceivedQuantity();

                // The original keeps min(quantity, 1) and the rest is counted down by 1 per copy:
                // 3.5 leaves 1.0 on the original and makes copies of 1.0, 1.0 and 0.5, so count is
                // 3; 0.4 stays on the original with no copies; 0 makes none.
                if (quantity > 0) {
                    receiving.setReceivedQuantity(Math.min(quantity, 1.0));
                    quantity -= 1.0;
                } else {
                    receiving.setReceivedQuantity(quantity);
                    quantity = 0;
                }

                while (quantity > 0) {
                    Receiving copy = new Receiving();

                    // Each copy takes the header, item, price and both percentages from the
                    // original, but its unit is set to the item's use unit rather than copied from
                    // the line.
                    copy.setReceivingNo(receiving.getReceivingNo());
                    copy.setItemCode(receiving.getItemCode());
                    copy.setUnit(receiving.getItemCode().getUseUnit());
                    copy.setPrice(receiving.getPrice());
                    copy.setPercentage1(receiving.getPercentage1());
                    copy.setPercentage2(receiving.getPercentage2());
                    copy.setReceivedQuantity(Math.min(quantity, 1.0));

                    // Each serial is generated against the current receivingList, which by then
                    // holds the copies made in earlier passes.
                    if (receiving.getItemCode().isWithWarranty()) {
                        copy.setBatchNo(generateSerialNo(entityManager,
                                                         receiving.getItemCode().getItemCode(),
                                                         new SimpleDateFormat("yyMM-").format(receivingsummary.getActualReceivedDate()),
                                                         receivingList));
                    }

                    // Sequences continue from the line count: 5 lines before the split give copies
                    // 6, 7 and so on.
                    copy.setReceivingSeq(receivingList.size() + 1);
                    quantity -= 1.0;

                    // Each copy goes into both the table list and the selected header's own list,
                    // so the header and the table hold the same lines; no numberOfItems change is
                    // fired here.
                    receivingList.add(copy);
                    ((Receivingsummary) fetchEntityFromList()).getReceivingList().add(copy);

                    count++;
                }

                // Reselects the original row, then adds the appended copies, which are the last
                // count model rows: 10 lines after 3 copies adds rows 7 to 9.
                receivingTable.setRowSelectionInterval(row, row);
                if (count > 0) {
                    receivingTable.addRowSelectionInterval(receivingList.size() - count, receivingList.size() - 1);
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
            }
        }
    }

    /**
     * Lets the base form always proceed to delete; the check for linked withdrawals is made in
     * customDelete.
     */
    @Override
    protected boolean canDelete() {
        return true;
    }

    /**
     * Before validating, copies the site, the reference number as document number and the delivery
     * date from the receiving header to the withdrawal header, since the form's fields are bound
     * only to the receiving header.
     */
    @Override
    protected boolean canSave() {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();

        withdrawalsummary.setSiteCode(receivingsummary.getSiteCode());
        withdrawalsummary.setDocumentNo(receivingsummary.getReceiptNo());
        withdrawalsummary.setDeliveryDate(receivingsummary.getDeliveryDate());

        // Save is refused for any error other than the no-detail one, so an adjustment with
        // stock-in lines and no stock-out lines can still be saved. Both tests compare the exact
        // message text.
        String withdrawalError = withdrawalsummary.getSaveError();

        if (!withdrawalError.equals(withdrawalsummary.msgNoError()) &&
            !withdrawalError.equals("Record must have at least one detail.")) {
            JOptionPane.showMessageDialog(this, withdrawalError);

            return false;
        }

        return true;
    }

    /**
     * Reloads both line tables for the selected header and records its withdrawal header.
     */
    @Override
    protected void rowSelectionChanged() {
        // A fresh row sorter drops any column sort the user applied, so rows show in the order the
        // sort below gives them.
        receivingTable.setRowSorter(new TableRowSorter<>(receivingTable.getModel()));
        receivingList.clear();
        receivingTable.getTableHeader().resizeAndRepaint();

        withdrawalTable.setRowSorter(new TableRowSorter<>(withdrawalTable.getModel()));
        withdrawalList.clear();
        withdrawalTable.getTableHeader().resizeAndRepaint();

        // With no selection both tables stay empty and the buttons keep their last state; only the
        // base handling runs.
        if (summaryTable.getSelectedRow() != -1) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            receivingList.addAll(receivingsummary.getReceivingList());

            // Sorts the stock-in lines by the natural ordering of Receiving.
            Collections.sort(receivingList);

            // Selects and scrolls to the first line when there is one.
            if (!receivingList.isEmpty()) {
                receivingTable.setRowSelectionInterval(0, 0);
                receivingTable.scrollRectToVisible(receivingTable.getCellRect(0, 0, true));
            }

            // Only a header with a number has a stored withdrawal header, found under the same key
            // because customSave gives both headers one number. For a new header, entityContainer
            // keeps the one performAdd made.
            if (receivingsummary.getReceivingNo() != null) {
                // find returns an instance managed by this manager, and merge of a managed
                // instance returns that same instance.
                Withdrawalsummary withdrawalsummary = entityManager.merge(entityManager.find(Withdrawalsummary.class, receivingsummary.getReceivingNo()));

                withdrawalList.addAll(withdrawalsummary.getWithdrawalList());
                Collections.sort(withdrawalList);

                // Stored for the stock-out handlers, approval, canSave, customSave and
                // customDelete.
                entityContainer.setWithdrawalsummary(withdrawalsummary);

                if (withdrawalTable.getRowCount() > 0) {
                    withdrawalTable.setRowSelectionInterval(0, 0);
                }
            }

            updateButtonState();
        }

        // The base handling runs last, after both lists are filled.
        super.rowSelectionChanged();
    }

    /**
     * Resets approve, edit and delete to off and calls enableColumn with true for In Qty, # and
     * Out Qty. Only in NORMAL state with a row selected are those columns switched with false and
     * the buttons turned back on by status and rights; in every other state the buttons stay off.
     */
    private void updateButtonState() {
        approveButton.setEnabled(false);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);

        enableColumn(receivingTable, "In Qty", true);
        enableColumn(withdrawalTable, "#", true);
        enableColumn(withdrawalTable, "Out Qty", true);

        if (summaryTable.getSelectedRow() != -1) {
            Receivingsummary r = (Receivingsummary) fetchEntityFromList();

            if (formState == BaseForm.FormState.NORMAL) {
                enableColumn(receivingTable, "In Qty", false);
                enableColumn(withdrawalTable, "#", false);
                enableColumn(withdrawalTable, "Out Qty", false);

                // Rights are named from baseTitle: approve needs status 'N' and the Approve right.
                if (r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {approveButton.setEnabled(true);}

                // Editing an 'A' record needs the Edit Approved right and an 'N' record the Edit
                // right; any other status leaves Edit off.
                if (r.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {editButton.setEnabled(true);}
                if (r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) {editButton.setEnabled(true);}

                // Delete is allowed for every status except 'C' with the Delete right.
                if (r.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete")) {deleteButton.setEnabled(true);}
            }
        }
    }

    /**
     * Lets the base create the new receiving header and pairs it with a new withdrawal header.
     * Both get type ADJ and the user's site; the delivery and received dates default to now. The
     * withdrawal header goes into entityContainer because no table list holds it, and its list
     * starts empty so stock-out lines can be added before the first save.
     */
    @Override
    protected Object performAdd(ActionEvent evt) {
        Receivingsummary receivingsummary = (Receivingsummary) super.performAdd(evt);
        Withdrawalsummary withdrawalsummary = new Withdrawalsummary();

        receivingsummary.setTypeCode(entityManager.find(Transactiontype.class, "ADJ"));
        withdrawalsummary.setTypeCode(entityManager.find(Transactiontype.class, "ADJ"));

        receivingsummary.setSiteCode(LoginInfo.getUser().getSiteCode());
        withdrawalsummary.setSiteCode(LoginInfo.getUser().getSiteCode());

        withdrawalsummary.setDeliveryDate(new Date());

        receivingsummary.setActualReceivedDate(new Date());
        withdrawalsummary.setWithdrawalList(new ArrayList<Withdrawal>());

        entityContainer.setWithdrawalsummary(withdrawalsummary);

        return receivingsummary;
    }

    @Override
    protected void performEdit(ActionEvent evt) {
        // Line selections are read before the base edit and reapplied after it.
        int receivingRow = receivingTable.getSelectedRow();
        int withdrawalRow = withdrawalTable.getSelectedRow();

        super.performEdit(evt);

        if (receivingRow != -1) {
            selectRow(receivingTable, receivingRow);
        }

        if (withdrawalRow != -1) {
            selectRow(withdrawalTable, withdrawalRow);
        }

        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();

        // Editing an approved record stamps its approval again with the current user and time, so
        // the user who edits becomes the approver.
        if (receivingsummary.getStatus() == 'A') {
            receivingsummary.setApprovedDate(new Date());
            receivingsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
        }
    }

    /**
     * Runs only for new records. Sets the ADJ supplier and customer, generates the adjustment
     * number from the type's series code, the site and the received date, and gives the withdrawal
     * header the same number, which rowSelectionChanged and the item filter use to find it again.
     */
    @Override
    protected void customSave() {
        if (formState == BaseForm.FormState.ADD) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();

            receivingsummary.setSupplierCode(entityManager.find(Supplier.class, "ADJ"));
            withdrawalsummary.setCustomerCode(entityManager.find(Customer.class, "ADJ"));

            receivingsummary.setReceivingNo(generateTransactionSeries(receivingsummary.getTypeCode().getSeriesCode(),
                                                                      receivingsummary.getSiteCode().getSiteCode(),
                                                                      receivingsummary.getActualReceivedDate()));

            withdrawalsummary.setWithdrawalNo(receivingsummary.getReceivingNo());
            // The withdrawal header takes the receiving header's preparer.
            withdrawalsummary.setPreparedBy(receivingsummary.getPreparedBy());

            // Manually saving because this is not attached to a JTable
            entityManager.persist(withdrawalsummary);
        }
    }

    /**
     * Each state change recomputes buttons and columns after the base class has applied the new
     * state.
     */
    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);

        updateButtonState();
    }

    /**
     * Rebuilds the summary list from a JPQL query put together from the filters; each condition is
     * ANDed to the fixed ADJ type condition.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        receivingsummaryList.clear();

        // Parameters are collected by name while the text grows and are bound only after
        // createQuery, since the query must exist before they can be set.
        HashMap param = new HashMap();
        StringBuilder query= new StringBuilder();

        query.append(" SELECT DISTINCT receivingsummary ");
        query.append("   FROM Receivingsummary receivingsummary ");
        query.append("  WHERE receivingsummary.typeCode.typeCode = 'ADJ' ");

        // The site condition compares whole entities.
        if (siteFilter.getEntity() != null) {
            query.append("AND receivingsummary.siteCode = :site ");
            param.put("site", siteFilter.getEntity());
        }

        // Collects the numbers of ADJ headers whose stock-in lines or stock-out lines use the
        // item. The stock-out numbers match receiving headers because both headers of an
        // adjustment share one number; repeated numbers make no difference to IN.
        if (itemCodeFilter.getEntity() != null) {
            Query tempQuery1 = entityManager.createQuery("SELECT DISTINCT r.receivingNo.receivingNo FROM Receiving r WHERE r.itemCode = :item AND r.receivingNo.typeCode.typeCode = 'ADJ'");
            tempQuery1.setParameter("item", itemCodeFilter.getEntity());

            List<String> tempList = tempQuery1.getResultList() ;

            Query tempQuery2 = entityManager.createQuery("SELECT DISTINCT w.withdrawalNo.withdrawalNo FROM Withdrawal w WHERE w.itemCode = :item AND w.withdrawalNo.typeCode.typeCode = 'ADJ'");
            tempQuery2.setParameter("item", itemCodeFilter.getEntity());

            tempList.addAll(tempQuery2.getResultList());

            // With no matching numbers, 0 = 1 makes the query return nothing instead of binding an
            // empty collection to IN.
            if (tempList.isEmpty()) {
                query.append(" AND 0 = 1 ");
            } else {
                query.append(" AND receivingsummary.receivingNo IN :itemList ");
                param.put("itemList", tempList);
            }
        }

        // Approved maps to 'A' and New to 'N'; All adds no condition. Both branches use the name
        // :status, and only one can match.
        if (statusFilter.getSelectedItem().toString().equals("Approved")) {
            query.append("AND receivingsummary.status = :status ");
            param.put("status", 'A');
        }

        if (statusFilter.getSelectedItem().toString().equals("New")) {
            query.append("AND receivingsummary.status = :status ");
            param.put("status", 'N');
        }

        // Search is a substring match on reference or adjustment number: typing 12 binds %12%.
        if (!searchFilter.getText().isEmpty()) {
            query.append("AND (receivingsummary.receiptNo LIKE :search OR receivingsummary.receivingNo LIKE :search) ");
            param.put("search", "%" + searchFilter.getText() + "%");
        }

        // Both date bounds are inclusive and compare the full Date values chosen.
        if (fromDateFilter.getDate() != null) {
            query.append("AND receivingsummary.actualReceivedDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }

        if (toDateFilter.getDate() != null) {
            query.append("AND receivingsummary.actualReceivedDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }

        receivingsummaryQuery = entityManager.createQuery(query.toString());

        Iterator<String> keys = param.keySet().iterator();

        while (keys.hasNext()) {
            String key = keys.next();
            receivingsummaryQuery.setParameter(key, param.get(key));
        }

        // Adding to the observable list refreshes the summary table.
        receivingsummaryList.addAll(receivingsummaryQuery.getResultList());
    }

    /**
     * Deletes the selected adjustment's stock-in and stock-out lines and its withdrawal header,
     * after checking that no stock-in line has withdrawals.
     */
    @Override
    protected void customDelete() {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        Withdrawalsummary withdrawalsummary = entityManager.merge(entityContainer.getWithdrawalsummary());

        // If any line is linked to withdrawals, the message is shown, the active transaction is
        // rolled back and nothing is removed.
        for (int i = 0; i < receivingList.size(); i++) {
            if (receivingList.get(i).getWithdrawalList() != null && !receivingList.get(i).getWithdrawalList().isEmpty()) {
                JOptionPane.showMessageDialog(this, "This item has issuances and cannot be deleted.");
                entityManager.getTransaction().rollback();
                return;
            }
        }

        // The update i--, i++ leaves i at 0, so each pass takes the first remaining line; removing
        // it shrinks the list, and the loop ends once it is empty.
        for (int i = 0; i < receivingList.size(); i--, i++) {
            Receiving receiving = receivingList.get(i);

            // The quantity is set to zero, then the line leaves the table list, is merged and
            // removed from the manager, and is taken off the header's list.
            receiving.setReceivedQuantity(0.0);

            receivingList.remove(receiving);
            entityManager.remove(entityManager.merge(receiving));

            receivingsummary.getReceivingList().remove(receiving);
        }

        // Stock-out lines are drained the same way, with their released quantity set to zero
        // before removal.
        for (int i = 0; i < withdrawalList.size(); i--, i++) {
            Withdrawal withdrawal = withdrawalList.get(i);

            withdrawal.setReleasedQuantity(0.0);

            withdrawalList.remove(withdrawal);
            entityManager.remove(entityManager.merge(withdrawal));

            withdrawalsummary.getWithdrawalList().remove(withdrawal);
        }

        // Manually removing because this is not attached to a JTable
        entityManager.remove(withdrawalsummary);
    }

    @Override
    protected void performSave(ActionEvent evt) {
        super.performSave(evt);
    }


    // Variables declaration - do not modify
    private JButton addButton;
    /**
     * Opens the stock-in ItemDialog.
     */
    private JButton addResultButton;
    /**
     * Opens the stock-out ItemDialog.
     */
    private JButton addSourceButton;
    private JButton approveButton;
    private BaseLookup approvedByField;
    private JDateChooser approvedDateField;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton deleteResultButton;
    private JButton deleteSourceButton;
    private JDateChooser documentDateField;
    private JButton editButton;
    /**
     * Holds the withdrawal header paired with the selected or new receiving header; performAdd and
     * rowSelectionChanged set it, and the stock-out, approve, save and delete code read it.
     */
    private EntityContainer entityContainer;
    /**
     * The form's only entity manager, shared with the base class and every ItemDialog.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private BaseLookup itemCodeFilter;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JSplitPane jSplitPane1;
    private BaseLookup preparedByField;
    private JButton printButton;
    private JButton printLabelButton;
    private JTextField receiptNoField;
    private JDateChooser receivedDateField;
    /**
     * Stock-in lines of the selected header shown in receivingTable; refilled on each selection
     * and edited in place by the line handlers.
     */
    private List<Receiving> receivingList;
    private JTextField receivingNoField;
    private Query receivingQuery;
    private JTable receivingTable;
    /**
     * Summary rows shown in summaryTable; performFilter clears and refills it.
     */
    private List<Receivingsummary> receivingsummaryList;
    /**
     * Replaced by each load with the query performFilter builds.
     */
    private Query receivingsummaryQuery;
    private JTextField remarksField;
    private JButton saveButton;
    private JTextField searchFilter;
    private BaseLookup siteCodeField;
    private BaseLookup siteFilter;
    private JButton splitButton;
    private JComboBox statusFilter;
    private JTable summaryTable;
    private JDateChooser toDateFilter;
    /**
     * Stock-out lines of the paired withdrawal header shown in withdrawalTable.
     */
    private List<Withdrawal> withdrawalList;
    private Query withdrawalQuery;
    private JTable withdrawalTable;
    /**
     * Holds every binding made in initComponents.
     */
    private BindingGroup bindingGroup;
    // End of variables declaration
}
