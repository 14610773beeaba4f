/*
 * Binds a supplier's code and name, reached through an EntityContainer, to two labelled text
 * fields, and moves the supplier in and out of that container through setEntity and getEntity. The
 * constructor builds and binds both fields before registering them with BasePanel helpers. Both
 * bindings are READ_WRITE, so edits to either field's text are written back to the supplier.
 */
package panel;

import entity.Supplier;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Shows a supplier read-only.
 */
public class SupplierPanel extends BasePanel {

    /**
     * The fields exist only after initComponents, so it runs first. The code field goes to
     * addBaseEditableOnAdd and the name field to addBaseEditableAlways, which is the only
     * difference in how the two are set up.
     */
    public SupplierPanel() {
        super();
        initComponents();
        addBaseEditableOnAdd(supplierCodeField);
        addBaseEditableAlways(supplierNameField);
    }

    @Override
    public Object getEntity() {
        return entityContainer.getSupplier();
    }

    @Override
    public void setEntity(Object entity) {
        // Throws ClassCastException for a non-null object that is not a Supplier. Null passes the
        // cast, and both fields then show an empty string.
        entityContainer.setSupplier((Supplier) entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        supplierCodeField = new JTextField();
        jLabel1 = new JLabel();
        supplierNameField = new JTextField();
        jLabel2 = new JLabel();

        // Starts disabled, and nothing in this class enables it.
        supplierCodeField.setEnabled(false);
        supplierCodeField.setName("supplierCodeField"); // NOI18N

        // A null or unreadable source value shows as an empty string. The last argument only names
        // the binding within the group.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${supplier.supplierCode}"), supplierCodeField, BeanProperty.create("text"), "supplierCodeFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setText("Code:");
        jLabel1.setName("jLabel1"); // NOI18N

        supplierNameField.setEnabled(false);
        supplierNameField.setName("supplierNameField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${supplier.supplierName}"), supplierNameField, BeanProperty.create("text"), "supplierNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Name:");
        jLabel2.setName("jLabel2"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Labels are right-aligned and fields left-aligned at a preferred width of 360 and free to
        // grow, so extra width goes to the fields.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(supplierCodeField, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .addComponent(supplierNameField, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Each row keeps field and label on one baseline, and the closing gap takes any extra
        // height below the last row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(supplierCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(supplierNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Placed after both addBinding calls so both bindings are active; it performs the first
        // sync from the container.
        bindingGroup.bind();
    }

    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JTextField supplierCodeField;
    private JTextField supplierNameField;
    private BindingGroup bindingGroup;
}
