/*
 * Displays an Itemgroup by binding two text fields to the code and inventory properties of the
 * item group held in an EntityContainer. setEntity and getEntity pass the item group into and out
 * of that container. The READ_WRITE bindings carry values both ways, so text typed into an enabled
 * field flows back to the entity. Both fields start disabled, and the constructor then hands them
 * to the inherited addBaseEditableOnAdd and addBaseEditableAlways.
 */
package panel;

import entity.Itemgroup;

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
 * Shows an item group (category) read-only.
 */
public class ItemgroupPanel extends BasePanel {

    public ItemgroupPanel() {
        super();
        // initComponents must run first, since the fields passed below are created there.
        initComponents();
        addBaseEditableOnAdd(itemGroupCodeField);
        addBaseEditableAlways(inventoryField);
    }

    @Override
    public Object getEntity() {
        return entityContainer.getItemgroup();
    }

    @Override
    public void setEntity(Object entity) {
        // Because of the cast, any object other than an Itemgroup or null fails with a
        // ClassCastException.
        entityContainer.setItemgroup((Itemgroup) entity);
    }

    private void initComponents() {
        // The container and the group are created before any binding, because each binding names
        // the container as its source.
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        itemGroupCodeField = new JTextField();
        jLabel1 = new JLabel();
        inventoryField = new JTextField();
        jLabel2 = new JLabel();

        itemGroupCodeField.setEnabled(false);
        itemGroupCodeField.setName("itemGroupCodeField"); // NOI18N

        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${itemgroup.itemGroupCode}"), itemGroupCodeField, BeanProperty.create("text"), "itemGroupCodeFieldText");
        // A null code, or a path that can't be read, shows as an empty field instead of failing
        // the binding.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setText("Code:");
        jLabel1.setName("jLabel1"); // NOI18N

        inventoryField.setEnabled(false);
        inventoryField.setName("inventoryField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${itemgroup.inventory}"), inventoryField, BeanProperty.create("text"), "inventoryFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Inventory:");
        jLabel2.setName("jLabel2"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The labels share a right-aligned column, and both fields grow from a preferred width of
        // 360 to fill any extra width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(itemGroupCodeField, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .addComponent(inventoryField, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Rows align on the text baseline, and the flexible bottom gap takes any extra height,
        // which keeps both rows at the top.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(itemGroupCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(inventoryField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Binding starts only after every binding has been added; a binding added after this call
        // would not be bound by it.
        bindingGroup.bind();
    }

    /**
     * Source of both bindings: its itemgroup property is the object the fields read and write.
     */
    private EntityContainer entityContainer;
    private JTextField inventoryField;
    private JTextField itemGroupCodeField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private BindingGroup bindingGroup;
}
