/*
 * Runs a Swing form where users list, create, approve and cancel receiving returns of one
 * transaction type, all through one shared EntityManager. Load runs performFilter, which fills
 * receivingreturnList and so the summary table. Selecting a row runs rowSelectionChanged, which
 * copies that return's details into receivingreturndetailList for the lower table and totals its
 * amount. Details come from existing receivings (Add Delivery) or from new Receiving rows built
 * for a chosen item (Add Item). On save, beforeSave and customSave attach the new receivings to a
 * Receivingsummary keyed by the return number. Approve and delete go through
 * performEdit(entityManager, ...), and then commit or roll back the manager's transaction.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import editor.DoubleEditor;

import entity.Item;
import entity.Receiving;
import entity.Receivingreturn;
import entity.Receivingreturndetail;
import entity.Receivingsummary;
import entity.Transactiontype;

import form.BaseForm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.table.TableRowSorter;

import lookup.BaseLookup;
import lookup.ItemDialog;
import lookup.ReceivingDialogForReturn;

import org.jdesktop.beansbinding.BindingGroup;

public class ReceivingReturnEntry extends BaseTransaction {
    /**
     * Transaction type given to the constructor. Its type code is the prefix that performFilter
     * requires on returnNo, and its series code is what customSave uses to number a new return.
     */
    Transactiontype typeCode;
    /**
     * Set by beforeSave to the summary stored under the current return number, or null when the
     * return has no number yet. customSave declares a local of the same name, so it never reads
     * this field.
     */
    Receivingsummary receivingsummary;
    private JButton addButton;
    private JButton addDetailButton;
    private JButton addItemButton;
    private JFormattedTextField amountField;
    private JButton approveButton;
    private BaseLookup approvedByField;
    private JDateChooser approvedDateField;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JTextField documentNoFilter;
    private JButton editButton;
    /**
     * The only persistence context on this form. The queries, the finds, refreshes, persists and
     * removes, and the commits in approve and delete all use it. It is also handed to the base
     * class, and from there to the lookup dialogs through getBaseEntityManager.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private BaseLookup preparedByField;
    private JDateChooser preparedDateField;
    /**
     * Observable list behind the summary table. performFilter clears it and refills it, and the
     * table follows through its binding.
     */
    private List<Receivingreturn> receivingreturnList;
    /**
     * Starts as a query that returns no rows. performFilter replaces it with a new query built for
     * each Load.
     */
    private Query receivingreturnQuery;
    /**
     * Observable list behind the detail table. It holds a copy of the selected return's details.
     * The add and delete handlers change this list and the return's own detail list together, so
     * the two stay the same.
     */
    private List<Receivingreturndetail> receivingreturndetailList;
    private Query receivingreturndetailQuery;
    private JTable receivingreturndetailTable;
    private JTextField referenceNoField;
    private JTextField remarksField;
    private JDateChooser returnDateField;
    private JTextField returnNoField;
    private JButton saveButton;
    private BaseLookup siteCodeField;
    private BaseLookup siteFilter;
    private JTable summaryTable;
    private BaseLookup supplierCodeField;
    private BaseLookup supplierCodeFilter;
    private JDateChooser toDateFilter;
    private JLabel withdrawalNoLabel;
    private JLabel withdrawalNoLabel1;
    /**
     * Holds every binding created in initComponents, and binds them all in one call at its end.
     */
    private BindingGroup bindingGroup;

    /**
     * Wires the generated components into the BaseTransaction machinery, then sets the site
     * defaults and site permissions from the logged-in user.
     */
    public ReceivingReturnEntry(final Transactiontype typeCode) {
        this.typeCode = typeCode;

        // Must run first. Every setBase and addBaseEditableAlways call below passes a field that
        // only initComponents creates, so moving it down would pass nulls.
        initComponents();

        // These calls give the base class the components and data it drives for add, edit, save,
        // cancel, delete and load. For example, the Load button is filterButton, and it ends up in
        // performFilter.
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(receivingreturnList);
        setBaseClass(Receivingreturn.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // Registers these controls with the base form's editable set. The site field joins that
        // set only for ADMIN users, in the else branch below.
        addBaseEditableAlways(supplierCodeField);
        addBaseEditableAlways(returnDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(referenceNoField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(addDetailButton);
        addBaseEditableAlways(deleteDetailButton);
        // The date filters are passed to the inherited setFieldProperties, the same as each other.
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);

        // Both the Load filter and the header's site field start out as the user's own site.
        siteFilter.setEntity(LoginInfo.getUser().getSiteCode());
        siteCodeField.setEntity(LoginInfo.getUser().getSiteCode());

        // Users outside the ADMIN group cannot change the site filter, so their Loads stay on
        // their own site. Only ADMIN users can edit the site of a return.
        if (!LoginInfo.getUser().getGroupCode().getGroupCode().equals("ADMIN")) {
            siteFilter.setEnabled(false);
        } else {
            addBaseEditableAlways(siteCodeField);
        }
    }

    private void initComponents() {
        // Builder-generated setup. It creates the persistence objects, the tables and their column
        // bindings, the header fields bound to the summary table's selected row, and the layout,
        // then binds the group.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // At design time there is no database, so the entity manager and the queries are null and
        // the lists are empty. At run time a new factory is built from the persistence unit named
        // PU.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 matches nothing, so both lists start empty until the first Load or
        // row selection.
        receivingreturnQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receivingreturn r WHERE 0 = 1");
        // The result is wrapped in an observable list so that later add, remove and clear calls
        // fire events that the table bindings redraw from.
        receivingreturnList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(receivingreturnQuery.getResultList());
        receivingreturndetailQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receivingreturndetail r WHERE 0=1");
        receivingreturndetailList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(receivingreturndetailQuery.getResultList());
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();
        jPanel1 = new JPanel();
        saveButton = new JButton();
        addDetailButton = new JButton();
        editButton = new JButton();
        addButton = new JButton();
        jScrollPane2 = new JScrollPane();
        receivingreturndetailTable = new JTable();
        deleteDetailButton = new JButton();
        approveButton = new JButton();
        jSeparator1 = new JSeparator();
        cancelButton = new JButton();
        jLabel2 = new JLabel();
        jLabel12 = new JLabel();
        withdrawalNoLabel1 = new JLabel();
        approvedDateField = new JDateChooser();
        returnDateField = new JDateChooser();
        returnNoField = new JTextField();
        jLabel5 = new JLabel();
        withdrawalNoLabel = new JLabel();
        jLabel14 = new JLabel();
        deleteButton = new JButton();
        jLabel8 = new JLabel();
        preparedDateField = new JDateChooser();
        jLabel10 = new JLabel();
        remarksField = new JTextField();
        jLabel11 = new JLabel();
        amountField = new JFormattedTextField();
        jLabel9 = new JLabel();
        supplierCodeField = new BaseLookup();
        preparedByField = new BaseLookup();
        approvedByField = new BaseLookup();
        addItemButton = new JButton();
        jLabel15 = new JLabel();
        referenceNoField = new JTextField();
        siteCodeField = new BaseLookup();
        jPanel2 = new JPanel();
        documentNoFilter = new JTextField();
        fromDateFilter = new JDateChooser();
        toDateFilter = new JDateChooser();
        filterButton = new JButton();
        jLabel1 = new JLabel();
        jLabel4 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        siteFilter = new BaseLookup();
        supplierCodeFilter = new BaseLookup();
        jLabel3 = new JLabel();

        // The frame can be resized. The GroupLayout groups below give the tables and the detail
        // panel the extra space.
        setResizable(true);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // With a row sorter, view row numbers and model row numbers can differ. This is why the
        // detail delete converts each selected row with convertRowIndexToModel before it indexes
        // the list.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // Read-write binding of the return list to the summary table. Each column below is marked
        // not editable, so the table only displays.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, receivingreturnList, summaryTable);
        // Columns are created in the order they are added: 0 Return No, 1 Supplier, 2 Return Date,
        // 3 Status. The index-based widths and renderers below depend on this order.
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${returnNo}"));
        columnBinding.setColumnName("Return No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${supplierCode.supplierName}"));
        columnBinding.setColumnName("Supplier");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${returnDate}"));
        columnBinding.setColumnName("Return Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        // Added to the group so that the bindingGroup.bind call at the end of the method covers it
        // as well.
        bindingGroup.addBinding(jTableBinding);
        // Bound at once so the column model exists for the column-count check just below.
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // The guard skips the tweaks when no columns were created. Indices 2 and 3 are the date
        // and status columns from the binding order above.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(0).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(2).setPreferredWidth(10);
            // dateRenderer, statusRenderer and amountRenderer are not declared in this class, so
            // they come from the superclass.
            summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(3).setMaxWidth(80);
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);
        }

        jPanel1.setName("jPanel1"); // NOI18N
        // Fixed preferred size for the header and detail panel. The outer layout can still widen
        // it.
        jPanel1.setPreferredSize(new Dimension(723, 500));

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N
        // Each button forwards its event to a handler method so that the handler bodies stay
        // outside the generated block.
        saveButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        addDetailButton.setMnemonic('t');
        addDetailButton.setText("Add Delivery");
        addDetailButton.setName("addDetailButton"); // NOI18N
        addDetailButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                addDetailButtonActionPerformed(evt);
            }
        });

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N
        addButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // Sorting is allowed here too. rowSelectionChanged puts in a new sorter on each selection,
        // which clears any sort the user chose.
        receivingreturndetailTable.setAutoCreateRowSorter(true);
        receivingreturndetailTable.setName("receivingreturndetailTable"); // NOI18N
        receivingreturndetailTable.setRowHeight(20);

        // The detail table shows each detail through its Receiving. The columns are 0 Receiving #,
        // 1 Description, 2 Size, 3 Batch, 4 Dispatch (the received quantity), 5 Return (this
        // detail's quantity), 6 Price and 7 Amount.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, receivingreturndetailList, receivingreturndetailTable, "withdrawalTableElements");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receivingID.receivingNo.receivingNo}"));
        columnBinding.setColumnName("Receiving #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receivingID.itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receivingID.itemCode.itemSpecs}"));
        columnBinding.setColumnName("Size");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receivingID.batchNo}"));
        columnBinding.setColumnName("Batch");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        // Dispatch shows the receiving's received quantity. Return, in the next column, is the
        // quantity this document sends back.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receivingID.receivedQuantity}"));
        columnBinding.setColumnName("Dispatch");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        // Marked not editable here. updateButtonState later calls enableColumn on this column and
        // on Price by name, depending on the form state.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${quantity}"));
        columnBinding.setColumnName("Return");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receivingID.price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        // Computed in EL and given no column class. For example, a return quantity of 3 at a price
        // of 12.5 shows 37.5 through amountRenderer.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${quantity * receivingID.price}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(receivingreturndetailTable);
        // Index-based tweaks that follow the binding order above. Column 5 (Return) gets a
        // DoubleEditor that uses the #,##0.## pattern.
        if (receivingreturndetailTable.getColumnModel().getColumnCount() > 0) {
            receivingreturndetailTable.getColumnModel().getColumn(0).setPreferredWidth(50);
            receivingreturndetailTable.getColumnModel().getColumn(1).setPreferredWidth(100);
            receivingreturndetailTable.getColumnModel().getColumn(4).setPreferredWidth(40);
            receivingreturndetailTable.getColumnModel().getColumn(5).setPreferredWidth(40);
            receivingreturndetailTable.getColumnModel().getColumn(5).setCellEditor(new DoubleEditor("#,##0.##"));
            receivingreturndetailTable.getColumnModel().getColumn(6).setPreferredWidth(40);
            // Price and Amount share the inherited amountRenderer.
            receivingreturndetailTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
            receivingreturndetailTable.getColumnModel().getColumn(7).setPreferredWidth(40);
            receivingreturndetailTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
        }

        deleteDetailButton.setText("Delete");
        deleteDetailButton.setName("deleteDetailButton"); // NOI18N
        deleteDetailButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteDetailButtonActionPerformed(evt);
            }
        });

        approveButton.setMnemonic('v');
        approveButton.setText("Approve");
        approveButton.setName("approveButton"); // NOI18N
        approveButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        jSeparator1.setName("jSeparator1"); // NOI18N

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        jLabel2.setHorizontalAlignment(11);
        jLabel2.setText("Prepared By:");
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel12.setHorizontalAlignment(11);
        jLabel12.setText("Return Date:");
        jLabel12.setName("jLabel12"); // NOI18N

        withdrawalNoLabel1.setHorizontalAlignment(11);
        withdrawalNoLabel1.setText("Approved By:");
        withdrawalNoLabel1.setName("withdrawalNoLabel1"); // NOI18N

        // dateFormat is inherited, so every date chooser on the form uses one pattern.
        approvedDateField.setDateFormatString(dateFormat);
        approvedDateField.setEnabled(false);
        approvedDateField.setName("approvedDateField"); // NOI18N

        // Each header field is bound read-write to a property of the summary table's
        // selectedElement. The field then shows, and writes back to, whichever return is selected.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.approvedDate}"), approvedDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "approvedDateFieldDate");
        // With no selection, or a null date, the chooser is cleared and does not fail.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        returnDateField.setDateFormatString(dateFormat);
        returnDateField.setEnabled(false);
        returnDateField.setName("returnDateField"); // NOI18N

        // Return date of the selected return. customSave uses it both as the numbering date and as
        // the summary's document and delivery dates.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.returnDate}"), returnDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "returnDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        returnNoField.setEnabled(false);
        returnNoField.setName("returnNoField"); // NOI18N

        // Text fields get an empty string for null or unreadable sources, so that no selection
        // shows as blank.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.returnNo}"), returnNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "returnNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel5.setHorizontalAlignment(11);
        jLabel5.setText("Approved Date:");
        jLabel5.setName("jLabel5"); // NOI18N

        withdrawalNoLabel.setHorizontalAlignment(11);
        withdrawalNoLabel.setText("Return No:");
        withdrawalNoLabel.setName("withdrawalNoLabel"); // NOI18N

        jLabel14.setHorizontalAlignment(4);
        jLabel14.setText("Remarks:");
        jLabel14.setName("jLabel14"); // NOI18N

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        jLabel8.setHorizontalAlignment(11);
        jLabel8.setText("Prepared Date:");
        jLabel8.setName("jLabel8"); // NOI18N

        preparedDateField.setDateFormatString(dateFormat);
        preparedDateField.setEnabled(false);
        preparedDateField.setName("preparedDateField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.preparedDate}"), preparedDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "preparedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel10.setHorizontalAlignment(11);
        jLabel10.setText("Supplier:");
        jLabel10.setName("jLabel10"); // NOI18N

        remarksField.setEnabled(false);
        remarksField.setName("remarksField"); // NOI18N

        // Remarks is one of the fields that stays editable, as registered in the constructor.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.remarks}"), remarksField, org.jdesktop.beansbinding.BeanProperty.create("text"), "remarksFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel11.setText("Site:");
        jLabel11.setName("jLabel11"); // NOI18N

        // Two fixed decimals with grouping, so a total of 1234.5 shows as 1,234.50.
        amountField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new DecimalFormat("#,##0.00"))));
        amountField.setEnabled(false);
        amountField.setName("amountField"); // NOI18N

        // Shows dispAmount, which rowSelectionChanged sets to the sum of quantity times price over
        // the details. This binding sets no null or unreadable values.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.dispAmount}"), amountField, org.jdesktop.beansbinding.BeanProperty.create("value"));
        bindingGroup.addBinding(binding);

        jLabel9.setText("Amount:");
        jLabel9.setName("jLabel9"); // NOI18N

        supplierCodeField.setEnabled(false);
        // The lookup type picks which entity kind the BaseLookup offers. Its entity property is
        // what the binding writes to the return.
        supplierCodeField.setLookupType(BaseLookup.LookupType.Supplier);
        supplierCodeField.setMinimumSize(new java.awt.Dimension(70, 24));
        supplierCodeField.setName("supplierCodeField"); // NOI18N

        // Setting a supplier here writes the entity straight into the selected return's
        // supplierCode. Both Add Delivery and Add Item refuse to run while it is null.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.supplierCode}"), supplierCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "supplierCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        preparedByField.setEnabled(false);
        // Prepared-by and approved-by are user lookups and are disabled.
        // approveButtonActionPerformed fills approvedBy with the logged-in user.
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        preparedByField.setMinimumSize(new java.awt.Dimension(70, 24));
        preparedByField.setName("preparedByField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.preparedBy}"), preparedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        approvedByField.setEnabled(false);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        approvedByField.setMinimumSize(new java.awt.Dimension(70, 24));
        approvedByField.setName("approvedByField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.approvedBy}"), approvedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "approvedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        addItemButton.setText("Add Item");
        addItemButton.setName("addItemButton"); // NOI18N
        addItemButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                addItemButtonActionPerformed(evt);
            }
        });

        jLabel15.setHorizontalAlignment(4);
        jLabel15.setText("Reference No:");
        jLabel15.setName("jLabel15"); // NOI18N

        referenceNoField.setEnabled(false);
        referenceNoField.setName("referenceNoField"); // NOI18N

        // No null or unreadable values are set for this binding, unlike the other text fields.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.referenceNo}"), referenceNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "referenceNoFieldText");
        bindingGroup.addBinding(binding);

        // Disabled at first. The constructor makes it editable for ADMIN users only.
        siteCodeField.setEnabled(false);
        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N

        // Generated GroupLayout for the detail panel. The header rows are on top, the action
        // buttons under them, then the detail table, and the detail buttons at the bottom.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jScrollPane2, Alignment.TRAILING)
                    .addComponent(jSeparator1)
                    .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(approveButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(addButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(saveButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(cancelButton))
                    .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(withdrawalNoLabel1, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel14, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel2, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(remarksField)
                            .addComponent(preparedByField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(approvedByField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(jLabel8, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel5, Alignment.TRAILING)
                            .addComponent(jLabel9, Alignment.TRAILING))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(preparedDateField, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(approvedDateField, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(amountField, Alignment.TRAILING)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(17, 17, 17)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(jLabel10, Alignment.TRAILING)
                                    .addComponent(withdrawalNoLabel, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(returnNoField)
                                    .addComponent(supplierCodeField, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(7, 7, 7)
                                .addComponent(jLabel15)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(referenceNoField)))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addComponent(addItemButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(addDetailButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(deleteDetailButton))
                            .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                                    .addComponent(jLabel11)
                                    .addComponent(jLabel12))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                                    .addComponent(returnDateField, GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
                                    .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))))))
                .addContainerGap())
        );

        // Makes the four right-hand fields one width, so the date choosers and the amount field
        // line up.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {amountField, approvedDateField, preparedDateField, returnDateField});

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(returnNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(withdrawalNoLabel)
                        .addComponent(jLabel11))
                    .addComponent(siteCodeField, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel12)
                    .addComponent(returnDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10)
                    .addComponent(supplierCodeField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(preparedDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(Alignment.TRAILING, jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel8)
                        .addComponent(referenceNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel5)
                            .addComponent(approvedDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(6, 6, 6)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(amountField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel9)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel2)
                            .addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(approvedByField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(withdrawalNoLabel1))
                        .addGap(6, 6, 6)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(remarksField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))))
                .addGap(17, 17, 17)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(editButton)
                    .addComponent(approveButton)
                    .addComponent(deleteButton))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 293, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(deleteDetailButton)
                    .addComponent(addDetailButton)
                    .addComponent(addItemButton))
                .addContainerGap())
        );

        // Each label is paired with its field in height, so that the rows line up vertically.
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel12, returnDateField});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {approvedDateField, jLabel5});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {returnNoField, withdrawalNoLabel});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel8, preparedDateField});

        jPanel2.setName("jPanel2"); // NOI18N

        documentNoFilter.setName("documentNoFilter"); // NOI18N

        // The Load date range. performFilter treats each bound as inclusive and skips any bound
        // left empty.
        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N

        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N

        // Alt+L triggers Load. The base class routes it, through setBaseFilterButton, to
        // performFilter.
        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        jLabel1.setText("Site:");
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel4.setText("Date:");
        jLabel4.setName("jLabel4"); // NOI18N

        jLabel6.setText("To:");
        jLabel6.setName("jLabel6"); // NOI18N

        jLabel7.setText("Search:");
        jLabel7.setName("jLabel7"); // NOI18N

        // Site filter. The constructor presets it to the user's site and disables it for users
        // outside ADMIN.
        siteFilter.setLookupType(BaseLookup.LookupType.Site);
        siteFilter.setMinimumSize(new java.awt.Dimension(70, 24));
        siteFilter.setName("siteFilter"); // NOI18N

        // Optional supplier filter. If empty, performFilter adds no supplier condition.
        supplierCodeFilter.setLookupType(BaseLookup.LookupType.Supplier);
        supplierCodeFilter.setMinimumSize(new java.awt.Dimension(70, 24));
        supplierCodeFilter.setName("supplierCodeFilter"); // NOI18N

        jLabel3.setText("Supplier:");
        jLabel3.setName("jLabel3"); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(siteFilter, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel7)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(documentNoFilter, GroupLayout.PREFERRED_SIZE, 195, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(supplierCodeFilter, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel4, Alignment.TRAILING)
                    .addComponent(jLabel6, Alignment.TRAILING))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(filterButton, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(toDateFilter, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                    .addComponent(fromDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING, false)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(siteFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(supplierCodeFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(documentNoFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel7)))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.TRAILING, false)
                            .addComponent(fromDateFilter, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel4, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))))
                .addGap(9, 9, 9)
                .addComponent(filterButton)
                .addContainerGap())
        );

        // The frame puts the filter panel above the summary table on the left and the detail panel
        // on the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 685, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 597, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE))
        );

        // Binds every binding in the group at once, now that all of them exist.
        bindingGroup.bind();

        // Sizes the frame to the preferred sizes of the layout.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Approves the selected return. A return with status N becomes A and gets the current user and
     * time as approver. Any other status is refused.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_approveButtonActionPerformed
        // A true result is followed by commit or rollback below, so this code depends on
        // performEdit leaving the entity manager's transaction open.
        if (performEdit(entityManager, summaryTable, receivingreturnList)) {
            // The return for the selected summary row, taken through the inherited
            // fetchEntityFromList.
            Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();
            // Only status N can be approved. Status A means it is already approved, and C is what
            // performDelete sets.
            if (receivingreturn.getStatus() == 'N') {
                receivingreturn.setStatus('A');
                // merge returns the instance managed by this entity manager, so approvedBy refers
                // to a managed user rather than the LoginInfo object.
                receivingreturn.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                // Approval time is the local clock when the button is pressed.
                receivingreturn.setApprovedDate(new Date());
                // Commits the status, approver and date together.
                entityManager.getTransaction().commit();
                
                JOptionPane.showMessageDialog(this, receivingreturn.getReturnNo() + " has been approved.");
            } else {
                // The message says "already approved" for any status other than N, including a
                // cancelled C.
                JOptionPane.showMessageDialog(this, "This record is already approved.");
                entityManager.getTransaction().rollback();
            }
            
            // Reloads the details and recomputes the button state, so Approve is disabled again
            // once the status is A.
            rowSelectionChanged();
        }
    }//GEN-LAST:event_approveButtonActionPerformed

    /**
     * Deletes the selected detail rows from the current return. It always keeps at least one row,
     * so a return is never left empty by this path.
     */
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteDetailButtonActionPerformed
        // Selected details are collected first. Removing from the list while walking the selection
        // would shift the indices of the rows not yet handled.
        List<Receivingreturndetail> list = new ArrayList<>();
        for (int i = 0; i < receivingreturndetailTable.getSelectedRows().length; i++) {
            // Turns each view row index into a model index, because sorting can reorder the table.
            list.add(receivingreturndetailList.get(receivingreturndetailTable.convertRowIndexToModel(receivingreturndetailTable.getSelectedRows()[i])));
        }

        // The row count is read live, and each removal shrinks the bound table. So with 3 rows all
        // selected, two are removed and the third gets the message.
        for (Receivingreturndetail detail : list) {
            if (receivingreturndetailTable.getRowCount() <= 1) {
                JOptionPane.showMessageDialog(this, "Cannot delete the last remaining detail. You may delete the header instead.");
            } else {

                // Unlinks the detail from its Receiving first, so that recomputeReturnQuantity
                // runs without it.
                detail.getReceivingID().getReceivingreturndetailList().remove(detail);
                // Runs the receiving's recomputation of its return quantity, now over its reduced
                // detail list.
                detail.getReceivingID().recomputeReturnQuantity();
                // Removing from the observable list takes the row out of the table.
                receivingreturndetailList.remove(detail);

                // The header's own list is also changed, so the return, the receiving and the
                // table all stop referring to the detail.
                Receivingreturn r = (Receivingreturn) fetchEntityFromList();
                r.getReceivingreturndetailList().remove(detail);

                // Marks the entity for removal in the persistence context.
                entityManager.remove(detail);
            }
        }
        
        // Selects the last row and puts the focus on column 5 (Return), so the user can carry on
        // entering quantities.
        selectRow(receivingreturndetailTable, receivingreturndetailList.size() - 1);
        receivingreturndetailTable.requestFocusInWindow();
        receivingreturndetailTable.setColumnSelectionInterval(5, 5);
    }//GEN-LAST:event_deleteDetailButtonActionPerformed

    /**
     * Adds one detail for each receiving picked in ReceivingDialogForReturn. The choice is limited
     * to the return's site and supplier, and receivings already on the return are excluded.
     */
    private void addDetailButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addDetailButtonActionPerformed
        // The selected return. Both the site and the supplier must be set before the dialog can be
        // filtered.
        Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();
        if (receivingreturn.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected");
        } else if (receivingreturn.getSupplierCode() == null) {
            JOptionPane.showMessageDialog(this, "No Supplier selected");
        } else {
            // Builds condition fragments that the dialog appends to its own query. Each starts
            // with AND.
            StringBuilder filter = new StringBuilder();
            for (Receivingreturndetail returndetail : receivingreturndetailList) {
                // Skips details whose receiving has no ID, such as Add Item rows not yet saved.
                // Their receivings are new and cannot be in the dialog anyway.
                if (returndetail.getReceivingID() != null && returndetail.getReceivingID().getReceivingID() != null) {
                    filter.append("AND ReceivingID <> ").append(returndetail.getReceivingID().getReceivingID().toString()).append(" ");
                }
            }

            // For example, details on receivings 10 and 12 and supplier S01 produce "AND
            // ReceivingID <> 10 AND ReceivingID <> 12 AND SupplierCode = 'S01' ".
            String supplierCode = receivingreturn.getSupplierCode().getSupplierCode();
            filter.append("AND SupplierCode = '").append(supplierCode).append("' ");

            // The site and supplier codes are also passed to the dialog on their own, beside the
            // filter string. The dialog uses the same entity manager as this form.
            ReceivingDialogForReturn receivingDialog = new ReceivingDialogForReturn(null, receivingreturn.getSiteCode().getSiteCode(), receivingreturn.getSupplierCode().getSupplierCode(), filter.toString(), getBaseEntityManager());
            // Puts the dialog's right edge level with the button's right edge, and its bottom 5 px
            // above the button's top.
            Point p = addDetailButton.getLocationOnScreen();
            // For example, a button at (600,500) that is 100 wide and a 400x300 dialog give
            // (600-400+100, 500-300-5) = (300,195).
            p.move(p.x - receivingDialog.getWidth() + addDetailButton.getWidth(), p.y - receivingDialog.getHeight() - 5);
            receivingDialog.setLocation(p);

            // Data loads before the dialog is shown. The picked keys are read only after
            // setVisible returns.
            receivingDialog.loadData();
            receivingDialog.setVisible(true);

            // One new detail for each picked key, in the order the dialog returns them.
            for (int k = 0; k < receivingDialog.getPrimaryKeyList().size(); k++) {
                // find returns the managed Receiving. refresh then reloads its state from the
                // database and drops unsaved changes in memory.
                Receiving receiving = entityManager.find(Receiving.class, receivingDialog.getPrimaryKeyList().get(k));
                // The refresh comes before the new detail is added below. A refresh after the add
                // would overwrite the receiving's detail list and lose the link.
                entityManager.refresh(receiving);
                Receivingreturndetail detail = new Receivingreturndetail();

                // Both sides of the relation are set: the receiving's list, the detail's
                // receivingID, the detail's returnNo and the return's list. Any of these left out
                // would leave one side stale.
                receiving.getReceivingreturndetailList().add(detail);
                detail.setReceivingID(receiving);
                detail.setReturnNo(receivingreturn);
                receivingreturn.getReceivingreturndetailList().add(detail);

                // Shown in the table now. persist makes the new detail managed, so it is written
                // with the next commit.
                receivingreturndetailList.add(detail);
                entityManager.persist(detail);

                // Moves the selection to the newest row and its Return column after each added
                // detail.
                selectRow(receivingreturndetailTable, receivingreturndetailList.size() - 1);
                receivingreturndetailTable.requestFocusInWindow();
                receivingreturndetailTable.setColumnSelectionInterval(5, 5);
            }
        }
    }//GEN-LAST:event_addDetailButtonActionPerformed

    /**
     * Adds a detail for an item instead of an existing delivery. It builds a new, unsaved
     * Receiving priced at the item's cost, and customSave later attaches it to the return's
     * summary.
     */
    private void addItemButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addItemButtonActionPerformed
        // Checks the supplier, the same as Add Delivery. The message for this case says Customer.
        Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();
        if (receivingreturn.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected");
        } else if(receivingreturn.getSupplierCode() == null) {
            JOptionPane.showMessageDialog(this, "No Customer selected");
        } else {
            // Fragments the ItemDialog adds to its item query. They hide item groups whose code
            // contains EXPENSE or PARTS OF STEEL.
            StringBuilder filter = new StringBuilder();
            filter.append("AND item.ItemGroupCode NOT LIKE \"%EXPENSE%\" ");
            filter.append("AND item.ItemGroupCode NOT LIKE \"%PARTS OF STEEL%\" ");

            // The item list is scoped to the return's site.
            ItemDialog itemDialog = new ItemDialog(null, receivingreturn.getSiteCode().getSiteCode(), filter.toString(), false, getBaseEntityManager());
            // Makes the dialog show the brand information.
            itemDialog.showBrand();
            // Placed from addDetailButton's position, not addItemButton's, with the same
            // right-aligned, 5 px above placement as Add Delivery.
            Point p = addDetailButton.getLocationOnScreen();
            p.move(p.x - itemDialog.getWidth() + addDetailButton.getWidth(), p.y - itemDialog.getHeight() - 5);
            itemDialog.setLocation(p);

            // Loads first, shows second, then reads getPrimaryKey after setVisible returns.
            itemDialog.loadData();
            itemDialog.setVisible(true);
            
            // A null key means no item was picked, and nothing changes.
            if (itemDialog.getPrimaryKey() != null) {
                // The picked item is resolved through this form's entity manager.
                Item item = entityManager.find(Item.class, itemDialog.getPrimaryKey());
                // The new Receiving has no receivingNo. That null is how customSave and beforeSave
                // later recognise it as an item row that this return created.
                Receiving receiving = new Receiving();
                receiving.setItemCode(item);
                
                Receivingreturndetail detail = new Receivingreturndetail();
                
                // A fresh list is set, because the new Receiving starts with no list of its own to
                // add the detail to.
                receiving.setReceivingreturndetailList(new ArrayList<Receivingreturndetail>());
                receiving.getReceivingreturndetailList().add(detail);
                // The item cost is stored twice. The price drives the Price and Amount columns
                // now, and customSave copies tempSellingPrice back into the price when saving.
                receiving.setPrice(item.getCost());
                detail.setTempSellingPrice(item.getCost());
                // Both directions of the detail-to-receiving link are set. The detail is also
                // linked to the return.
                detail.setReceivingID(receiving);
                detail.setReturnNo(receivingreturn);
                
                // The detail is added to the return's list and to the table. Unlike Add Delivery,
                // this handler neither persists the detail nor its receiving.
                receivingreturn.getReceivingreturndetailList().add(detail);
                receivingreturndetailList.add(detail);
                
                // Focuses the new row's Return column so the quantity can be typed straight away.
                selectRow(receivingreturndetailTable, receivingreturndetailList.size() - 1);
                receivingreturndetailTable.requestFocusInWindow();
                receivingreturndetailTable.setColumnSelectionInterval(5, 5);
                
            }
        }
    }//GEN-LAST:event_addItemButtonActionPerformed

    private void addButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
    }//GEN-LAST:event_addButtonActionPerformed

    private void saveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
    }//GEN-LAST:event_saveButtonActionPerformed

    /**
     * Hook from the base class. Returning true adds no condition of this form before a delete.
     */
    @Override
    protected boolean canDelete() {
        return true;
    }

    /**
     * Hook from the base class. Returning true adds no condition of this form before a save.
     */
    @Override
    protected boolean canSave() {
        return true;
    }

    /**
     * Runs when the summary selection changes. It clears the detail table, refills it from the
     * selected return, recomputes the return's dispAmount and refreshes the buttons, then passes
     * on to the base class.
     */
    @Override
    protected void rowSelectionChanged() {
        // A new sorter on the current model drops any sort the user applied to the previous
        // return's details.
        receivingreturndetailTable.setRowSorter(new TableRowSorter(receivingreturndetailTable.getModel()));
        // Clearing first means no selection, or a return with a null detail list, leaves the table
        // empty.
        receivingreturndetailList.clear();
        // Resizes and repaints the header so that the column layout updates after the list
        // changes.
        receivingreturndetailTable.getTableHeader().resizeAndRepaint();

        // Without a selected summary row, only the clear above and the super call run.
        if (summaryTable.getSelectedRow() != -1) {
            // A null detail list is skipped. The amount is then neither recomputed nor changed.
            if (( (Receivingreturn) fetchEntityFromList()).getReceivingreturndetailList() != null) {
                receivingreturndetailList.addAll(((Receivingreturn) fetchEntityFromList()).getReceivingreturndetailList());
                // Sum of quantity times receiving price. For example, details 2 at 50 and 1.5 at
                // 20 give 100 + 30 = 130.0, which amountField then shows.
                Double tempAmount = 0.0;
                // Runs over the refilled table list, which now matches the return's own detail
                // list.
                for (Receivingreturndetail rrd : receivingreturndetailList) {
                    tempAmount += rrd.getQuantity() * rrd.getReceivingID().getPrice();
                }
                Receivingreturn rr = (Receivingreturn) fetchEntityFromList();
                // Stored on the return so that the bound amountField shows the total.
                rr.setDispAmount(tempAmount);
            }
            
            // Selects the first detail and scrolls to the top. This selection also matters to
            // updateButtonState, which checks the detail table.
            if (!receivingreturndetailList.isEmpty()) {
                receivingreturndetailTable.setRowSelectionInterval(0, 0);
                //Scroll back to top
                receivingreturndetailTable.scrollRectToVisible(receivingreturndetailTable.getCellRect(0, 0, true));
            }
            
            // Called before super, and only while a return is selected.
            updateButtonState();
            
        }

        // Runs last, after the details and buttons for the new selection are set.
        super.rowSelectionChanged();
    }

    /**
     * Sets Approve, Edit and the editability of the Return and Price columns from the form state,
     * the return's status and the user's rights.
     */
    private void updateButtonState() {
        // Starts from disabled, so each path below only ever turns the buttons on.
        approveButton.setEnabled(false);
        editButton.setEnabled(false);

        // Outside NORMAL (for example while adding or editing), Return and Price stay enabled for
        // entry.
        enableColumn(receivingreturndetailTable, "Return", true);
        enableColumn(receivingreturndetailTable, "Price", true);

        // Checks the detail table's selection, not the summary's. A return with no details
        // therefore never gets Approve or Edit.
        if (receivingreturndetailTable.getSelectedRow() != -1) {
            Receivingreturn r = (Receivingreturn) fetchEntityFromList();
            // In NORMAL, browsing, both columns are locked, and the buttons depend on the status.
            if (formState == BaseForm.FormState.NORMAL) {
                enableColumn(receivingreturndetailTable, "Return", false);
                enableColumn(receivingreturndetailTable, "Price", false);
                
                // Right names are the base title plus a suffix. For a title T the check is "T -
                // Approve", and it applies only to status N.
                if (r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {
                    approveButton.setEnabled(true);
                }

                // Approved returns (A) are editable only with the separate "Edit Approved" right.
                // Status C matches none of these checks.
                if (r.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                    editButton.setEnabled(true);
                }

                // Unapproved returns (N) need the plain Edit right.
                if (r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                    editButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Keeps the detail table's selected row across the base edit. rowSelectionChanged selects row
     * 0, and the base call can run that, which would lose the user's row.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        // Taken before super runs, while it still refers to the user's row.
        int row = receivingreturndetailTable.getSelectedRow();
        // Starts the edit in the base class.
        super.performEdit(evt);
        // Restores the earlier detail row after the base edit.
        selectRow(receivingreturndetailTable, row);
        Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();
        if (receivingreturn.getStatus() == 'A') {
        }
    }

    /**
     * Builds and runs a JPQL query for Load from the filters. Empty filters add no condition, and
     * the type prefix condition is always added.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // The summary table empties at once, before the query runs.
        receivingreturnList.clear();
        // Named parameters are collected here and bound after the query is created, because the
        // query text is not final until every filter has been checked.
        HashMap param = new HashMap();
        StringBuilder query = new StringBuilder();
        // DISTINCT is needed because the LEFT JOIN below gives one row per detail, and without it
        // a return with three details would be listed three times.
        query.append(" SELECT DISTINCT receivingreturn ");
        query.append("   FROM Receivingreturn receivingreturn ");
        // A LEFT JOIN keeps returns that have no details, while the search can still match the
        // receiving and receipt numbers of linked details.
        query.append("LEFT JOIN receivingreturn.receivingreturndetailList a ");
        // The condition 1 = 1 lets each optional filter below start with AND, whatever filters
        // come before it.
        query.append("  WHERE 1 = 1 ");
        
        // Each filter compares the entity held by its lookup.
        if(siteFilter.getEntity() != null) {
            query.append("AND receivingreturn.siteCode = :site ");
            param.put("site", siteFilter.getEntity());
        }
        
        if (supplierCodeFilter.getEntity() != null) {
            query.append("AND receivingreturn.supplierCode = :supplier ");
            param.put("supplier", supplierCodeFilter.getEntity());
        }
        
        // An empty search box adds no condition. Anything typed is matched as a substring.
        if (!documentNoFilter.getText().isEmpty()) {
            // Matches the return number, or the receipt number or receiving number of any linked
            // detail's receiving. All three share the :filter parameter.
            query.append("AND (receivingreturn.returnNo LIKE :filter OR a.receivingID.receivingNo.receiptNo LIKE :filter or a.receivingID.receivingNo.receivingNo LIKE :filter) ");
            // For example, typing 105 binds %105%, which matches RR-1050 as well as 2105.
            param.put("filter", "%"+ documentNoFilter.getText() +"%");
        }
        
        // The From date is an inclusive lower bound on returnDate.
        if(fromDateFilter.getDate() != null) {
            query.append("AND receivingreturn.returnDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        
        // The To date is an inclusive upper bound. Any time part in either date takes part in the
        // comparison.
        if(toDateFilter.getDate() != null) {
            query.append("AND receivingreturn.returnDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        
        // Limits the result to this form's transaction type. With a type code of RR, only return
        // numbers starting with RR are listed.
        query.append(" AND receivingreturn.returnNo LIKE :type ");
        param.put("type", typeCode.getTypeCode() + "%");
        
        // A new query each time. The parameters are then bound from the map, so each placeholder
        // added above has its value.
        receivingreturnQuery = entityManager.createQuery(query.toString());
        // Every key put into param has a matching :name in the query text, so each setParameter
        // finds its placeholder.
        Iterator<String> keys = param.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();

            receivingreturnQuery.setParameter(key, param.get(key));
        }
        
        // Adding to the observable list fills the summary table.
        receivingreturnList.addAll(receivingreturnQuery.getResultList());
        // Refreshes the buttons for the new list.
        updateButtonState();
    }

    /**
     * Save hook. It numbers a new return, makes sure a Receivingsummary exists under that number,
     * and attaches the Add Item receivings to it.
     */
    @Override
    protected void customSave() {
        Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();
        // Only a return being added gets a number. Edited returns keep theirs.
        if (formState == BaseForm.FormState.ADD) {
            // The number is generated from the type's series code, the site code and the return
            // date, so all three must be set when saving a new return.
            receivingreturn.setReturnNo(generateTransactionSeries(typeCode.getSeriesCode(), receivingreturn.getSiteCode().getSiteCode(), receivingreturn.getReturnDate()));
        }
        
        // The return number is also the summary's key, so each return has at most one summary.
        Receivingsummary receivingsummary = entityManager.find(Receivingsummary.class, receivingreturn.getReturnNo());
        
        // The first save creates and persists the summary. Fields set on a managed entity after
        // persist are still written.
        if (receivingsummary == null) {
            receivingsummary = new Receivingsummary();
            // Persisted before its fields are filled in below. The persistence context tracks the
            // changes made after this call.
            entityManager.persist(receivingsummary);
        }
        
        // The header data is copied again on every save, so later edits to the date, supplier or
        // site reach the summary.
        receivingsummary.setDocumentDate(receivingreturn.getReturnDate());
        receivingsummary.setDeliveryDate(receivingreturn.getReturnDate());
        receivingsummary.setReceivingNo(receivingreturn.getReturnNo());
        receivingsummary.setSupplierCode(receivingreturn.getSupplierCode());
        receivingsummary.setSiteCode(receivingreturn.getSiteCode());
        // The summary type is looked up by the key RETURN, not from this form's typeCode.
        receivingsummary.setTypeCode(entityManager.find(Transactiontype.class, "RETURN"));
        // Replaces the summary's in-memory receiving list. It then holds only the receivings
        // attached during this save.
        receivingsummary.setReceivingList(new ArrayList<Receiving>());
        
        // Receivings from Add Delivery already have a receivingNo and keep their own summary.
        // Receivings attached on an earlier save also have one and are skipped.
        for (Receivingreturndetail receivingreturndetail : receivingreturndetailList) {
            // A null receivingNo marks a Receiving created by Add Item. Only these belong to this
            // return's summary.
            if(receivingreturndetail.getReceivingID().getReceivingNo() == null) {
                receivingreturndetail.getReceivingID().setReceivingNo(receivingsummary);
                // Copies the item cost kept in tempSellingPrice into the receiving's price.
                receivingreturndetail.getReceivingID().setPrice(receivingreturndetail.getTempSellingPrice());
                // A new item row starts with no received quantity. 0.0 is used so the value is not
                // null.
                if (receivingreturndetail.getReceivingID().getReceivedQuantity() == null) {
                    receivingreturndetail.getReceivingID().setReceivedQuantity(0.0);
                }
                // Added to the list set just above, so the summary refers to each receiving this
                // save attached.
                receivingsummary.getReceivingList().add(receivingreturndetail.getReceivingID());
            }
            
        }
        
        // Recomputes the header amount after the receivings are linked and priced.
        receivingreturn.recomputeAmount();
    }

    /**
     * Updates the buttons and the column locks after each state change, so that leaving NORMAL
     * makes Return and Price editable again.
     */
    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
        // Runs after super, so updateButtonState sees the new formState.
        updateButtonState();
    }

    /**
     * Cancels a return instead of deleting the row. Each detail's quantity goes to 0 and its link
     * to the return is removed, and then the status becomes C.
     */
    @Override
    protected void performDelete(ActionEvent evt) {
        // With no selection, only the message and the final updateButtonState run.
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else {
            // A true result is followed by commit or rollback below, so an open transaction is
            // expected here, as in approve.
            if (performEdit(entityManager, summaryTable, receivingreturnList)) {
                Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();

                // Answering No rolls back, which ends the transaction opened by performEdit.
                if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                    // Walks the table's copy of the details. Each is given quantity 0 and no
                    // return.
                    for (int i = 0; i < receivingreturndetailList.size(); i++) {
                        receivingreturndetailList.get(i).setQuantity(0.0);
                        // Removing returnNo unlinks the detail from this return. The detail entity
                        // itself is kept.
                        receivingreturndetailList.get(i).setReturnNo(null);
                    }
                    
                    // update runs on the return before the status is set to C.
                    receivingreturn.update();
                    // A status of C matches none of the approve or edit checks in
                    // updateButtonState.
                    receivingreturn.setStatus('C');
                    
                    // Commits the detail changes and the status together.
                    entityManager.getTransaction().commit();
                    JOptionPane.showMessageDialog(this, "Record deleted.");
                } else {
                    // Rollback for the No answer. This ends the transaction that performEdit left
                    // open.
                    entityManager.getTransaction().rollback();
                }
            }
        }
        // Runs on every path, including no selection and a declined confirmation.
        updateButtonState();
    }

    /**
     * Pre-save hook. It resets to 0 the received quantity of receivings belonging to this return's
     * own summary, then recomputes the header amount.
     */
    @Override
    protected void beforeSave() {
        Receivingreturn receivingreturn = (Receivingreturn) fetchEntityFromList();
        // A return without a number has no summary, so the lookup is skipped and the field becomes
        // null.
        receivingsummary = receivingreturn.getReturnNo() == null ? null : entityManager.find(Receivingsummary.class, receivingreturn.getReturnNo());
        // Walks the details shown in the table, which rowSelectionChanged and the add and delete
        // handlers keep equal to the return's list.
        for (Receivingreturndetail receivingreturndetail : receivingreturndetailList) {
            Receiving receiving = receivingreturndetail.getReceivingID();

            // A reference comparison. Inside one persistence context, find returns the same
            // instance for a key, so this picks out receivings attached to this summary. When the
            // summary is null, it picks the new Add Item receivings whose receivingNo is still
            // null.
            if (receiving.getReceivingNo() == receivingsummary) {
                // For example, an item row on an unnumbered return has a receivingNo of null,
                // which equals the null summary, so its received quantity becomes 0.0.
                receiving.setReceivedQuantity(0.0);
            }
        }

        // Recomputes the header amount after the received quantities are reset.
        receivingreturn.recomputeAmount();
    }
}
