/*
 * Binds six properties of one salesman, reached through an EntityContainer, to five text fields
 * and a status combo box, and lays them out as a labelled two-column form. The constructor builds
 * and binds the widgets, then hands each field to a BasePanel registration helper. setEntity and
 * getEntity move the salesman in and out of the container, which is the single source every
 * binding reads. All six bindings are READ_WRITE, so a change to a field's text or selection is
 * written back along the same path.
 */
package panel;

import entity.Salesman;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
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
 * Shows a salesman read-only.
 */
public class SalesmanPanel extends BasePanel {

    /**
     * initComponents has to run first, because every field is null until it creates them. Only the
     * code field goes to addBaseEditableOnAdd, and the other five go to addBaseEditableAlways;
     * that split is the only difference in how this constructor treats them.
     */
    public SalesmanPanel() {
        super();
        initComponents();
        addBaseEditableOnAdd(salesManCodeField);
        addBaseEditableAlways(salesManNameField);
        addBaseEditableAlways(typeField);
        addBaseEditableAlways(commissionField);
        addBaseEditableAlways(emailField);
        addBaseEditableAlways(statusField);
    }

    @Override
    public Object getEntity() {
        // Returns whatever the container currently holds as its salesman. Nothing is read from the
        // widgets here, because field edits travel through the bindings.
        return entityContainer.getSalesman();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-null object that is not a Salesman makes the cast throw ClassCastException. Null
        // passes the cast, and the text fields then show an empty string and the combo shows no
        // selection, because the null and the unreadable source values are both mapped that way.
        entityContainer.setSalesman((Salesman) entity);
    }

    /**
     * Each binding is added to one BindingGroup, and none is active until bind() at the end, so no
     * value is pushed before every widget exists.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        salesManCodeField = new JTextField();
        jLabel1 = new JLabel();
        salesManNameField = new JTextField();
        jLabel2 = new JLabel();
        typeField = new JTextField();
        jLabel3 = new JLabel();
        commissionField = new JTextField();
        jLabel4 = new JLabel();
        emailField = new JTextField();
        jLabel5 = new JLabel();
        statusField = new JComboBox();
        jLabel6 = new JLabel();

        // Every field starts disabled, and nothing in this class enables it.
        salesManCodeField.setEnabled(false);
        salesManCodeField.setName("salesManCodeField"); // NOI18N

        // READ_WRITE copies the code into the text and copies text changes back to
        // salesman.salesManCode. The last argument only names the binding within the group.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${salesman.salesManCode}"), salesManCodeField, BeanProperty.create("text"), "salesManCodeFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setText("Code:");
        jLabel1.setName("jLabel1"); // NOI18N

        salesManNameField.setEnabled(false);
        salesManNameField.setName("salesManNameField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${salesman.salesManName}"), salesManNameField, BeanProperty.create("text"), "salesManNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Name:");
        jLabel2.setName("jLabel2"); // NOI18N

        typeField.setEnabled(false);
        typeField.setName("typeField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${salesman.type}"), typeField, BeanProperty.create("text"), "typeFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel3.setText("Type:");
        jLabel3.setName("jLabel3"); // NOI18N

        commissionField.setEnabled(false);
        commissionField.setName("commissionField"); // NOI18N

        // No converter is set, so if commission is not a String the binding falls back on Beans
        // Binding's default conversions. Text that fails to convert is not written back.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${salesman.commission}"), commissionField, BeanProperty.create("text"), "commissionFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel4.setText("Commission:");
        jLabel4.setName("jLabel4"); // NOI18N

        emailField.setEnabled(false);
        emailField.setName("emailField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${salesman.email}"), emailField, BeanProperty.create("text"), "emailFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel5.setText("Email:");
        jLabel5.setName("jLabel5"); // NOI18N

        // The combo's items and the binding's converter both come from statusConverter, which is
        // inherited, so the listed entries and the converted status values share one source.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField"); // NOI18N

        // Binds selectedItem instead of text. A null or unreadable status maps to no selection,
        // and statusConverter translates between the status value and the combo entries in both
        // directions.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${salesman.status}"), statusField, BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        jLabel6.setText("Status:");
        jLabel6.setName("jLabel6"); // NOI18N

        // Labels are right-aligned in one column and fields left-aligned in the next. Each field
        // has a preferred width of 360 and a maximum of Short.MAX_VALUE, so widening the panel
        // widens only the fields.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4)
                    .addComponent(jLabel5)
                    .addComponent(jLabel6))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(salesManCodeField, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .addComponent(salesManNameField, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .addComponent(typeField, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .addComponent(commissionField, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .addComponent(emailField, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .addComponent(statusField, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Each row aligns a field and its label on their text baseline. Fields keep their
        // preferred height, and the last gap stretches so extra height collects below the final
        // row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(salesManCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(salesManNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(typeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(commissionField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Must follow every addBinding call so that each binding is bound. It also performs the
        // first sync from the container into the widgets.
        bindingGroup.bind();
    }

    private JTextField commissionField;
    private JTextField emailField;
    /**
     * Source object of every binding; replacing this field after bind() would leave the bindings
     * attached to the old container.
     */
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JTextField salesManCodeField;
    private JTextField salesManNameField;
    private JComboBox statusField;
    private JTextField typeField;
    private BindingGroup bindingGroup;
}
