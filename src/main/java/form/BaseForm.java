/*
 * Gives each internal screen a closable, maximizable and iconifiable frame that runs formLoad
 * once, on the first opened event. It also holds pieces its subclasses share: an entity manager, a
 * result set, a table, a filter button, and cell renderers for dates, quantities and amounts. The
 * static setEditable switches which fields are enabled according to the form state.
 */
package form;

import com.toedter.calendar.JDateChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.TableCellRenderer;

import renderer.AmountRenderer;
import renderer.DateRenderer;
import renderer.QuantityRenderer;

/**
 * The base of the screens opened inside MainMDI.
 */
public class BaseForm extends javax.swing.JInternalFrame {

    /**
     * Mode of the form passed to setEditable: browsing, adding a new record or editing an existing
     * one.
     */
    public enum FormState {

        NORMAL, ADD, EDIT
    }

    protected String baseTitle;
    /**
     * Pattern handed to each JDateChooser through setFieldProperties.
     */
    protected String dateFormat = "MM/dd/yyyy";
    protected TableCellRenderer dateRenderer = new DateRenderer();
    protected TableCellRenderer quantityRenderer = new QuantityRenderer();
    protected TableCellRenderer amountRenderer = new AmountRenderer();
    protected JTable baseTable;
    protected JButton filterButton;
    private EntityManager baseEntityManager;
    private ResultSet resultSet;
    /**
     * Guards formLoad against any later opened event, so it runs only on the first.
     */
    private boolean loaded = false;

    public BaseForm() {
        super();
        setClosable(true);
        setMaximizable(true);
        setIconifiable(true);
        addInternalFrameListener(new InternalFrameAdapter() {

            @Override
            public void internalFrameOpened(InternalFrameEvent e) {
                if (!loaded) {
                    loaded = true;
                    formLoad();
                }
            }
        });
    }

    /** Runs once, when the form is first shown, after its title is set. */
    protected void formLoad() {
        // A title a subclass already put in baseTitle is kept; otherwise the frame title at first
        // opening is taken.
        if (baseTitle == null) {
            baseTitle = getTitle();
        }
    }

    /** Enables the fields of the state: both sets in ADD, the "always" set in EDIT, none in NORMAL. */
    public static void setEditable(List<JComponent> editableAlways, List<JComponent> editableOnAdd, FormState formState) {
        for (JComponent component : editableAlways) {
            component.setEnabled(formState != FormState.NORMAL);
        }
        for (JComponent component : editableOnAdd) {
            // This loop runs after the first, so it decides for a component that sits in both
            // lists. In EDIT such a component stays enabled because it is also in the always list,
            // while an add-only field is disabled.
            component.setEnabled(formState == FormState.ADD || formState == FormState.EDIT && editableAlways.contains(component));
        }
    }

    /**
     * Does nothing here; it is the method the filter button's listener calls, and it is open to
     * override.
     */
    protected void performFilter(ActionEvent evt) {
    }

    public void setBaseTable(JTable baseTable) {
        this.baseTable = baseTable;
    }

    public void setBaseFilterButton(JButton filterButton) {
        this.filterButton = filterButton;
        // Each call adds another listener, so wiring the same button twice runs performFilter
        // twice per click.
        filterButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                performFilter(evt);
            }
        });
    }

    public void setFieldProperties(JDateChooser dateChooser) {
        dateChooser.setDateFormatString(dateFormat);
    }

    public EntityManager getBaseEntityManager() {
        return baseEntityManager;
    }

    public void setBaseEntityManager(EntityManager baseEntityManager) {
        this.baseEntityManager = baseEntityManager;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public void setResultSet(ResultSet resultSet) {
        this.resultSet = resultSet;
    }
}
