/*
 * Displays and edits one Usergroup through two Beans Binding links, one text field for the group
 * code and one for the group name. Both are resolved from an EntityContainer that holds the
 * entity. setEntity and getEntity only replace or read the container's usergroup, and the bindings
 * follow whatever it holds. Both fields start disabled. The constructor passes the code field to
 * addBaseEditableOnAdd and the name field to addBaseEditableAlways, which needs initComponents to
 * have created them first.
 */
package panel;

import entity.Usergroup;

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
 * Shows a user group (access group) read-only.
 */
public class UsergroupPanel extends BasePanel {

    public UsergroupPanel() {
        super();
        initComponents();
        addBaseEditableOnAdd(groupCodeField);
        addBaseEditableAlways(groupNameField);
    }

    @Override
    public Object getEntity() {
        return entityContainer.getUsergroup();
    }

    @Override
    public void setEntity(Object entity) {
        // Any type other than Usergroup fails the cast with ClassCastException.
        entityContainer.setUsergroup((Usergroup) entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        groupCodeField = new JTextField();
        jLabel1 = new JLabel();
        groupNameField = new JTextField();
        jLabel2 = new JLabel();

        groupCodeField.setEnabled(false);
        groupCodeField.setName("groupCodeField"); // NOI18N

        // READ_WRITE writes edits in the field back to groupCode as well as showing it. A null
        // code, or a path that cannot be read, shows as an empty field.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${usergroup.groupCode}"), groupCodeField, BeanProperty.create("text"), "groupCodeFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setText("Code:");
        jLabel1.setName("jLabel1"); // NOI18N

        // Starts disabled, like the code field.
        groupNameField.setEnabled(false);
        groupNameField.setName("groupNameField"); // NOI18N

        // Same two-way link for the name, again with an empty field for null or unreadable values.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${usergroup.groupName}"), groupNameField, BeanProperty.create("text"), "groupNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Name:");
        jLabel2.setName("jLabel2"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Labels sit right-aligned in one column and fields in a second, with a preferred width of
        // 360 that can grow to the panel's width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(groupCodeField, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .addComponent(groupNameField, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Rows align label and field on their baseline, and the final gap takes any spare height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(groupCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(groupNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Values only start flowing once bind runs, after every binding is added.
        bindingGroup.bind();
    }

    /**
     * Holds the usergroup that both bindings read and write.
     */
    private EntityContainer entityContainer;
    private JTextField groupCodeField;
    private JTextField groupNameField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private BindingGroup bindingGroup;
}
