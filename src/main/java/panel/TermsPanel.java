/*
 * Binds the termCode of one Terms object, reached through an EntityContainer, to a single labelled
 * text field, with setEntity and getEntity moving the Terms in and out of that container. The
 * READ_WRITE binding writes text edits back to termCode.
 */
package panel;

import entity.Terms;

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
 * Shows payment terms read-only.
 */
public class TermsPanel extends BasePanel {

    /**
     * initComponents runs first so that termCodeField exists before it is passed to
     * addBaseEditableOnAdd.
     */
    public TermsPanel() {
        super();
        initComponents();
        addBaseEditableOnAdd(termCodeField);
    }

    @Override
    public Object getEntity() {
        return entityContainer.getTerms();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-null object that is not a Terms makes the cast throw. Null passes the cast, and
        // the field then shows an empty string.
        entityContainer.setTerms((Terms) entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        termCodeField = new JTextField();
        jLabel1 = new JLabel();

        // Starts disabled, and nothing in this class enables it.
        termCodeField.setEnabled(false);
        termCodeField.setName("termCodeField"); // NOI18N

        // The last argument only names the binding within its group; it is not a property path.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${terms.termCode}"), termCodeField, BeanProperty.create("text"), "termCodeFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setText("Code:");
        jLabel1.setName("jLabel1"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The label sits right-aligned beside a field that prefers a width of 360 and grows with
        // the panel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(termCodeField, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The closing gap stretches so extra height stays below the row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(termCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Runs after addBinding so the binding is active, making the first sync from the container
        // into the field.
        bindingGroup.bind();
    }

    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JTextField termCodeField;
    private BindingGroup bindingGroup;
}
