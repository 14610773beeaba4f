package panel;

import converter.StatusConverter;

import form.BaseForm;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The base of the panels that show one record. Their fields are created
 * disabled, so a panel is a read-only view of the entity it is given.
 */
public abstract class BasePanel extends JPanel {

    protected StatusConverter statusConverter = new StatusConverter();
    private EntityManager baseEntityManager;
    private final List<JComponent> editableAlways = new ArrayList<>();
    private final List<JComponent> editableOnAdd = new ArrayList<>();

    public BasePanel() {
        super();
    }

    public abstract Object getEntity();

    public abstract void setEntity(Object entity);

    /**
     * Registers a field that is editable when a record is added or edited.
     */
    public void addBaseEditableAlways(JComponent component) {
        if (!editableAlways.contains(component)) {
            editableAlways.add(component);
        }
    }

    /**
     * Registers a field that is editable only when a record is added.
     */
    public void addBaseEditableOnAdd(JComponent component) {
        if (!editableOnAdd.contains(component)) {
            editableOnAdd.add(component);
        }
    }

    /** Enables the fields registered for the state: both sets in ADD, the "always" set in EDIT, none in NORMAL. */
    public void setFormState(BaseForm.FormState formState) {
        BaseForm.setEditable(editableAlways, editableOnAdd, formState);
    }

    public EntityManager getBaseEntityManager() {
        return baseEntityManager;
    }

    public void setBaseEntityManager(EntityManager baseEntityManager) {
        this.baseEntityManager = baseEntityManager;
    }
}
