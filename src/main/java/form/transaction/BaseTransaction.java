package form.transaction;

import common.LoginInfo;

import converter.TransactionStatusConverter;

import entity.BaseEntity;
import entity.Receiving;
import entity.Series;
import entity.User;

import form.BaseForm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.persistence.LockModeType;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.swingbinding.JTableBinding;

/**
 * The base of the transaction screens: a list of headers with Add, Edit, Save, Cancel and Delete.
 * NORMAL never holds an open transaction; Add and Edit begin one that Save commits and Cancel rolls back.
 */
public class BaseTransaction extends BaseForm {

    /**
     * Every screen starts in NORMAL. formLoad sets it again so that the buttons and fields match.
     */
    protected FormState formState = FormState.NORMAL;
    protected TableCellRenderer statusRenderer = new DefaultTableCellRenderer() {

        @Override
        protected void setValue(Object value) {
            // The status column holds Character values. A null value shows as blank.
            setText(value == null ? "" : new TransactionStatusConverter().convertForward((Character) value));
        }
    };
    protected TableCellRenderer percentageRenderer = new DefaultTableCellRenderer() {

        @Override
        protected void setValue(Object value) {
            setHorizontalAlignment(SwingConstants.RIGHT);
            // Right-aligned with two decimals, so 0.125 shows as "12.50%" and 1 as "100.00%".
            // Anything that is not a Number shows blank.
            setText(value instanceof Number ? new DecimalFormat("0.00%").format(value) : "");
        }
    };
    private List baseList;
    private Class baseClass;
    private BindingGroup baseBindingGroup;
    private JButton addButton;
    private JButton saveButton;
    private JButton cancelButton;
    private JButton editButton;
    private JButton deleteButton;
    private JButton printButton;
    private List<JComponent> editableAlways = new ArrayList<JComponent>();
    private List<JComponent> editableOnAdd = new ArrayList<JComponent>();
    /**
     * True while reselect moves the selection, so that the listener below ignores the events this
     * causes.
     */
    private boolean reselecting;

    @Override
    protected void formLoad() {
        super.formLoad();
        setFormState(FormState.NORMAL);
    }

    @Override
    public void setBaseTable(JTable baseTable) {
        super.setBaseTable(baseTable);
        baseTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events of a drag and the events raised by reselect.
                if (!e.getValueIsAdjusting() && !reselecting) {
                    updateBaseButtonState();
                    rowSelectionChanged();
                }
            }
        });
    }

    public void setBaseList(List baseList) {
        this.baseList = baseList;
    }

    public void setBaseClass(Class baseClass) {
        this.baseClass = baseClass;
    }

    public void setBaseBindingGroup(BindingGroup baseBindingGroup) {
        this.baseBindingGroup = baseBindingGroup;
    }

    public void setBaseAddButton(JButton addButton) {
        this.addButton = addButton;
        addButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                performAdd(evt);
            }
        });
    }

    public void setBaseSaveButton(JButton saveButton) {
        this.saveButton = saveButton;
        saveButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                performSave(evt);
            }
        });
    }

    public void setBaseCancelButton(JButton cancelButton) {
        this.cancelButton = cancelButton;
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                performCancel(evt);
            }
        });
    }

    public void setBaseEditButton(JButton editButton) {
        this.editButton = editButton;
        editButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                performEdit(evt);
            }
        });
    }

    public void setBaseDeleteButton(JButton deleteButton) {
        this.deleteButton = deleteButton;
        deleteButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                performDelete(evt);
            }
        });
    }

    public void setBasePrintButton(JButton printButton) {
        this.printButton = printButton;
    }

    public void addBaseEditableAlways(JComponent component) {
        editableAlways.add(component);
        // Registered components stay disabled until setFormState enables them for ADD or EDIT.
        component.setEnabled(false);
    }

    public void addBaseEditableOnAdd(JComponent component) {
        editableOnAdd.add(component);
        component.setEnabled(false);
    }

    /** Sets the buttons and the editable fields: both sets in ADD, the "always" set in EDIT, none in NORMAL. */
    protected void setFormState(FormState formState) {
        this.formState = formState;
        updateBaseButtonState();
        setEditable(editableAlways, editableOnAdd, formState);
    }

    private void updateBaseButtonState() {
        boolean normal = formState == FormState.NORMAL;
        // Edit, Delete and Print need both NORMAL state and a selected row. This call may also
        // re-read a detached record into the list.
        boolean selected = normal && fetchEntityFromList() != null;
        enable(addButton, normal);
        enable(editButton, selected);
        enable(deleteButton, selected);
        enable(printButton, selected);
        enable(filterButton, normal);
        // The table is disabled outside NORMAL so the selection cannot leave the record being
        // added or edited.
        enable(baseTable, normal);
        enable(saveButton, !normal);
        enable(cancelButton, !normal);
    }

    private void enable(JComponent component, boolean enabled) {
        if (component != null) {
            component.setEnabled(enabled);
        }
    }

    /** Called when the selected header changes, after the base buttons are set. */
    protected void rowSelectionChanged() {
    }

    /**
     * Returning false stops the save silently. The transaction stays open and the form stays in
     * ADD or EDIT.
     */
    protected boolean canSave() {
        return true;
    }

    protected boolean canDelete() {
        return true;
    }

    protected void beforeSave() {
    }

    protected void customSave() {
    }

    protected void afterSave() {
    }

    /**
     * Runs inside the delete's transaction after confirmation. Ending that transaction here stops
     * the delete.
     */
    protected void customDelete() {
    }

    protected Object performAdd(ActionEvent evt) {
        EntityManager entityManager = getBaseEntityManager();
        // An open transaction is reused, since beginning a second one on the same entity manager
        // would throw.
        if (!entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().begin();
        }
        Object entity;
        try {
            // baseClass needs a public no-argument constructor. For the entities here, that is the
            // constructor that calls create().
            entity = baseClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        baseList.add(entity);
        // The new record becomes the last model row. The index is converted because a sorted table
        // may show that row elsewhere.
        selectRow(baseTable, baseTable.convertRowIndexToView(baseList.size() - 1));
        setFormState(FormState.ADD);
        return entity;
    }

    protected void performEdit(ActionEvent evt) {
        if (performEdit(getBaseEntityManager(), baseTable, baseList)) {
            ((BaseEntity) fetchEntityFromList()).addUpdateListener();
            setFormState(FormState.EDIT);
            rowSelectionChanged();
        }
    }

    /**
     * Locks and re-reads the record selected in the table, within a transaction that stays open for the caller
     * to commit or roll back. Returns false when no record is selected or it cannot be locked.
     */
    protected boolean performEdit(EntityManager entityManager, JTable table, List list) {
        if (table.getSelectedRow() == -1) {
            return false;
        }
        // The selection is in view order, while the list is in model order.
        int row = table.convertRowIndexToModel(table.getSelectedRow());
        BaseEntity entity = (BaseEntity) list.get(row);
        try {
            if (!entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().begin();
            }
            // The write lock is held until the transaction commits or rolls back, and refresh
            // replaces any cached state with the row as it is now. A lock timeout, or a record
            // deleted meanwhile (find returns null and refresh throws), ends in the catch below
            // with the same message.
            Object managed = entityManager.find(entity.getClass(), entity.getPrimarykey(), LockModeType.PESSIMISTIC_WRITE);
            entityManager.refresh(managed);
            if (managed != entity) {
                list.set(row, managed);
                // Only the base list drives the bound fields, so only its replacement needs the
                // row reselected.
                if (list == baseList) {
                    reselect();
                }
            }
            return true;
        } catch (Exception e) {
            if (entityManager.getTransaction().isActive()) {
                // The rollback releases any lock taken so far.
                entityManager.getTransaction().rollback();
            }
            JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
            return false;
        }
    }

    protected void performSave(ActionEvent evt) {
        // A value still being typed into a cell is committed to the record before the record is
        // checked.
        stopCellEditing();
        EntityManager entityManager = getBaseEntityManager();
        BaseEntity entity = (BaseEntity) fetchEntityFromList();
        try {
            // New records hold LoginInfo's user and site, read by the login's own entity manager. Read them here
            // too, so that the commit takes them for the rows they are even when the shared cache has let them go
            // (else it keeps them with empty backups, and the screen's next commit fails on their keys).
            if (LoginInfo.getUser() != null) {
                entityManager.find(User.class, LoginInfo.getUser().getUserCode());
            }
            entityManager.setFlushMode(FlushModeType.COMMIT); // beforeSave writes nothing yet: canSave reads what is saved
            try {
                beforeSave();
            } finally {
                entityManager.setFlushMode(FlushModeType.AUTO);
            }
            if (!canSave()) {
                return;
            }
            // getSaveError must not return null. Its result is compared with the no-error message
            // using equals.
            String error = entity.getSaveError();
            if (!error.equals(entity.msgNoError())) {
                JOptionPane.showMessageDialog(this, error);
                return;
            }
            customSave();
            if (formState == FormState.ADD) {
                // A new record is persisted. An edited one is already managed from performEdit, so
                // update() is called on it instead.
                entityManager.persist(entity);
            } else {
                entity.update();
            }
            entityManager.getTransaction().commit();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Record cannot be saved: " + e.getMessage());
            if (entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().rollback();
            }
            // After a failure a new transaction begins, so the form stays in ADD or EDIT. merge
            // gives a managed copy that replaces the record in the list, and indexOf finds the old
            // entry through the key-based equals.
            entityManager.getTransaction().begin();
            baseList.set(baseList.indexOf(entity), entityManager.merge(entity));
            return;
        }
        // Runs only after a successful commit, before the form returns to NORMAL.
        afterSave();
        setFormState(FormState.NORMAL);
        rowSelectionChanged();
    }

    private void performCancel(ActionEvent evt) {
        for (JTable table : getBoundTables()) {
            if (table.isEditing()) {
                // Cancel discards a cell value still being typed instead of committing it.
                table.getCellEditor().cancelCellEditing();
            }
        }
        EntityManager entityManager = getBaseEntityManager();
        BaseEntity entity = (BaseEntity) fetchEntityFromList();
        if (entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().rollback();
        }
        if (formState == FormState.ADD) {
            // Only a new record is dropped from the list. An edited one stays and is read again
            // when it is selected.
            baseList.remove(entity);
        }
        setFormState(FormState.NORMAL); // fetchEntityFromList re-reads the edited record, which the rollback detached
        rowSelectionChanged();
    }

    protected void performDelete(ActionEvent evt) {
        EntityManager entityManager = getBaseEntityManager();
        if (baseTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        // canDelete is asked before performEdit, so a refused delete takes no lock. performEdit
        // leaves a transaction open that every path below must end.
        if (!canDelete() || !performEdit(entityManager, baseTable, baseList)) {
            return;
        }
        if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation",
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
            // Declining rolls back, which releases the lock.
            entityManager.getTransaction().rollback();
            return;
        }
        customDelete();
        // customDelete may end the transaction to stop the delete, and then nothing is removed.
        if (!entityManager.getTransaction().isActive()) {
            return;
        }
        // performEdit has already put the managed, locked instance in the list, which is the
        // instance remove needs.
        Object entity = fetchEntityFromList();
        try {
            entityManager.remove(entity);
            entityManager.getTransaction().commit();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Record cannot be deleted: " + e.getMessage());
            if (entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().rollback();
            }
            rowSelectionChanged(); // fetchEntityFromList reads the record again, as the rollback left it
            return;
        }
        // The list loses the record only after the commit succeeds.
        baseList.remove(entity);
        JOptionPane.showMessageDialog(this, "Record deleted.");
    }

    /**
     * The header selected in the base table, or null. A rollback (a Cancel, a printout, a lookup list) detaches the
     * records of the list: a saved one that is selected is read again into the screen's entity manager first.
     */
    protected Object fetchEntityFromList() {
        if (baseTable == null || baseTable.getSelectedRow() == -1) {
            return null;
        }
        try {
            int row = baseTable.convertRowIndexToModel(baseTable.getSelectedRow());
            Object entity = baseList.get(row);
            Object key = ((BaseEntity) entity).getPrimarykey();
            // Unsaved records, either in ADD or with no key, are not looked up. If the row no
            // longer exists, find returns null and the detached instance is returned as it is.
            if (formState != FormState.ADD && key != null && !getBaseEntityManager().contains(entity)) {
                Object managed = getBaseEntityManager().find(entity.getClass(), key);
                if (managed != null) {
                    baseList.set(row, managed);
                    reselect();
                    return managed;
                }
            }
            return entity;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * After the selected header is replaced in the list: selects its row again, so that the fields bound to the
     * selected row take the new record, and runs the selection handling again, unless it is what is running.
     */
    private void reselect() {
        int row = baseTable.getSelectedRow();
        reselecting = true;
        // Clearing first makes the selection actually change even though the row is the same, so
        // bindings to the selected element pick up the new record.
        baseTable.clearSelection();
        baseTable.setRowSelectionInterval(row, row);
        reselecting = false;
        // Matches any method on the stack named rowSelectionChanged, in any class, so that the
        // handler is not run inside itself.
        if (!StackWalker.getInstance().walk(frames -> frames.anyMatch(frame -> frame.getMethodName().equals("rowSelectionChanged")))) {
            updateBaseButtonState();
            rowSelectionChanged();
        }
    }

    /** Selects the row of the table (a view index) and scrolls to it; an index out of range is ignored. */
    protected void selectRow(JTable table, int row) {
        if (row >= 0 && row < table.getRowCount()) {
            table.setRowSelectionInterval(row, row);
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }
    }

    /** Makes the named column of a bound table editable or not; an unknown name is ignored. */
    protected void enableColumn(JTable table, String columnName, boolean editable) {
        for (Binding binding : baseBindingGroup.getBindings()) {
            // Only tables bound in the base binding group are searched.
            if (binding instanceof JTableBinding && ((JTableBinding) binding).getTargetObject() == table) {
                for (Object column : ((JTableBinding) binding).getColumnBindings()) {
                    JTableBinding.ColumnBinding columnBinding = (JTableBinding.ColumnBinding) column;
                    if (columnName.equals(columnBinding.getColumnName())) {
                        columnBinding.setEditable(editable);
                    }
                }
            }
        }
    }

    private List<JTable> getBoundTables() {
        List<JTable> tables = new ArrayList<JTable>();
        for (Binding binding : baseBindingGroup.getBindings()) {
            if (binding instanceof JTableBinding) {
                tables.add((JTable) ((JTableBinding) binding).getTargetObject());
            }
        }
        return tables;
    }

    private void stopCellEditing() {
        for (JTable table : getBoundTables()) {
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
        }
    }

    /**
     * A new document number: the series code, the site and the month, and the next number of the series at the
     * site, counted in the series table under a lock within the caller's transaction.
     */
    protected String generateTransactionSeries(String seriesCode, String siteCode, Date date) {
        EntityManager entityManager = getBaseEntityManager();
        // The lock makes numbering at a site sequential. A second caller waits on the series row
        // until this transaction ends.
        List<Series> list = entityManager.createQuery("SELECT s FROM Series s WHERE s.seriesCode = :series AND s.siteCode = :site")
                .setParameter("series", seriesCode).setParameter("site", siteCode)
                .setFlushMode(FlushModeType.COMMIT) // the document is written by the save, once it has its number
                .setLockMode(LockModeType.PESSIMISTIC_WRITE).getResultList();
        Series series;
        // The first document of a series at a site creates that series row. The row is persisted
        // in the same transaction, so a rollback drops it too.
        if (list.isEmpty()) {
            series = new Series();
            series.setSeriesCode(seriesCode);
            series.setSiteCode(siteCode);
            entityManager.persist(series);
        } else {
            series = list.get(0);
        }
        // The increment is written with the document's transaction, so a rollback returns the
        // number to the series.
        series.setLastNo(series.getLastNo() + 1);
        // For example, series "SO", site "S1" and lastNo 7 give "SO-S1", then the date's yyMM,
        // then "-0007". A null date uses the current month, and numbers above 9999 print all their
        // digits.
        return seriesCode + "-" + siteCode + new SimpleDateFormat("yyMM").format(date != null ? date : new Date())
                + "-" + String.format("%04d", series.getLastNo());
    }

    /** The next batch number of the item with the prefix that neither the database nor the pending list uses. */
    protected String generateSerialNo(EntityManager entityManager, String itemCode, String prefix, List<Receiving> pendingList) {
        // Flush mode COMMIT keeps pending records from being written by this query, so the pending
        // list is added by hand below. Pending receivings of other items are ignored.
        Set<String> used = new HashSet<String>(entityManager.createQuery("SELECT r.batchNo FROM Receiving r WHERE r.itemCode.itemCode = :item AND r.batchNo LIKE :prefix")
                .setParameter("item", itemCode).setParameter("prefix", prefix + "%")
                .setFlushMode(FlushModeType.COMMIT).getResultList());
        for (Receiving receiving : pendingList) {
            if (receiving.getItemCode() != null && itemCode.equals(receiving.getItemCode().getItemCode())) {
                used.add(receiving.getBatchNo());
            }
        }
        // The lowest free number from 1 is taken, so gaps are reused: with prefix + "0001" and
        // prefix + "0003" in use, the result is prefix + "0002". Only batch numbers with exactly
        // four digits after the prefix block a number.
        int number = 1;
        while (used.contains(prefix + String.format("%04d", number))) {
            number++;
        }
        return prefix + String.format("%04d", number);
    }
}
