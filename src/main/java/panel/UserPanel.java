/*
 * Swing form for viewing and editing one User. `initComponents` builds the labels and input fields
 * and ties each field to a property of the user held in an `EntityContainer` through Beans
 * Binding. It also lays the fields out in a two-column `GroupLayout`. The constructor then
 * registers every input with the base panel's editability lists. `getEntity` and `setEntity` read
 * and swap the container's user, and the live bindings carry the new values into the fields.
 */
package panel;

import entity.User;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Each field shows `entityContainer.user` through `bindingGroup`, so callers work with the entity
 * and never touch the widgets.
 */
public class UserPanel extends BasePanel {

    private BaseLookup siteCodeField;
    /**
     * Binding source for every field: every EL path below starts at its `user` property, so
     * replacing the user moves all fields at once.
     */
    private EntityContainer entityContainer;
    private JTextField firstNameField;
    private BaseLookup groupCodeField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JTextField lastNameField;
    private JTextField middleNameField;
    private JPasswordField passwordField;
    private JComboBox statusField;
    private JTextField userCodeField;
    /**
     * Holds all eight field bindings so they can be activated together in one `bind()` call.
     */
    private BindingGroup bindingGroup;

    /** Creates new form UserPanel */
    public UserPanel() {
        // Must run first, because the registration calls below need non-null field references.
        initComponents();

        // Only the user code goes into the on-add list, apart from the seven fields that follow.
        addBaseEditableOnAdd(userCodeField);
        // Password, names, both lookups and status are all registered through the always-editable
        // call.
        addBaseEditableAlways(passwordField);
        addBaseEditableAlways(lastNameField);
        addBaseEditableAlways(firstNameField);
        addBaseEditableAlways(middleNameField);
        addBaseEditableAlways(groupCodeField);
        addBaseEditableAlways(siteCodeField);
        addBaseEditableAlways(statusField);
    }

    @Override
    public Object getEntity() {
        // Returns whatever user the container currently holds, which may be null if none was ever
        // set.
        return entityContainer.getUser();
    }

    @Override
    public void setEntity(Object entity) {
        // Any non-User argument fails here with a `ClassCastException`; null passes the cast and
        // is stored as is.
        entityContainer.setUser((User)entity);
    }

    private void initComponents() {
        // Created before any binding so each `addBinding` below has a group to join.
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        userCodeField = new JTextField();
        jLabel6 = new JLabel();
        statusField = new JComboBox();
        jLabel1 = new JLabel();
        lastNameField = new JTextField();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        middleNameField = new JTextField();
        jLabel4 = new JLabel();
        firstNameField = new JTextField();
        groupCodeField = new BaseLookup();
        jLabel7 = new JLabel();
        siteCodeField = new BaseLookup();
        jLabel8 = new JLabel();
        passwordField = new JPasswordField();

        // Every input starts disabled here; enabling is left to the base panel's editability
        // handling.
        userCodeField.setEnabled(false);
        userCodeField.setName("userCodeField"); // NOI18N

        // `READ_WRITE` copies `user.userCode` into the text field and copies edits back into the
        // user.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${user.userCode}"), userCodeField, BeanProperty.create("text"), "userCodeFieldText");
        // Empty text is shown instead of null when the user's code is null or the EL path cannot
        // be read.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel6.setText("Status:");
        jLabel6.setName("jLabel6"); // NOI18N

        // The combo's items come from the inherited `statusConverter`, the same object used to
        // convert the binding below, so both sides use one set of values.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField"); // NOI18N

        // Syncs the user's status with the combo's `selectedItem`, passing through the converter
        // in both directions.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${user.status}"), statusField, BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        // Null status, or no readable user, leaves the combo with no selection rather than an
        // empty string.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        // Converts between the stored status value and the item the combo displays.
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        jLabel1.setText("User ID:");
        jLabel1.setName("jLabel1"); // NOI18N

        lastNameField.setEnabled(false);
        lastNameField.setName("lastNameField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${user.lastName}"), lastNameField, BeanProperty.create("text"), "lastNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Password:");
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setText("Last Name:");
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel5.setText("Middle Name:");
        jLabel5.setName("jLabel5"); // NOI18N

        middleNameField.setEnabled(false);
        middleNameField.setName("middleNameField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${user.middleName}"), middleNameField, BeanProperty.create("text"), "middleNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel4.setText("First Name:");
        jLabel4.setName("jLabel4"); // NOI18N

        firstNameField.setEnabled(false);
        firstNameField.setName("firstNameField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${user.firstName}"), firstNameField, BeanProperty.create("text"), "firstNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        groupCodeField.setEnabled(false);
        // Sets this lookup to the user-group kind; the site lookup below gets the site kind.
        groupCodeField.setLookupType(BaseLookup.LookupType.Usergroup);
        groupCodeField.setName("groupCodeField"); // NOI18N

        // Lookups bind their `entity` property instead of text, so the user's `groupCode` value is
        // passed whole.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${user.groupCode}"), groupCodeField, BeanProperty.create("entity"), "groupCodeFieldEntity");
        // Null is passed through as null for lookups, unlike the text fields, which substitute
        // empty text.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel7.setText("Access Group:");
        jLabel7.setName("jLabel7"); // NOI18N

        siteCodeField.setEnabled(false);
        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${user.siteCode}"), siteCodeField, BeanProperty.create("entity"), "siteCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel8.setText("Site:");
        jLabel8.setName("jLabel8"); // NOI18N

        passwordField.setEnabled(false);
        passwordField.setName("passwordField"); // NOI18N

        // Binds the password field's `text` property both ways, with no null or unreadable
        // substitute and no binding name.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${user.password}"), passwordField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        // Layout uses two columns: right-aligned labels, then fields that stretch to the panel's
        // width.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Every field may grow to `Short.MAX_VALUE` wide. Most fields prefer 431 pixels, so that
        // width sets the form's default width.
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
                    .addComponent(jLabel7)
                    .addComponent(jLabel6)
                    .addComponent(jLabel8))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(statusField, GroupLayout.Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(siteCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lastNameField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 431, Short.MAX_VALUE)
                    .addComponent(firstNameField, GroupLayout.DEFAULT_SIZE, 431, Short.MAX_VALUE)
                    .addComponent(middleNameField, GroupLayout.DEFAULT_SIZE, 431, Short.MAX_VALUE)
                    .addComponent(groupCodeField, GroupLayout.DEFAULT_SIZE, 431, Short.MAX_VALUE)
                    .addComponent(userCodeField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 431, Short.MAX_VALUE)
                    .addComponent(passwordField))
                .addContainerGap())
        );
        // The first gap is flexible up to `Short.MAX_VALUE` and no gap closes the sequence, so
        // extra height is taken above the rows and they sit at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(userCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lastNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(firstNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(middleNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(groupCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6)))
        );

        // Gives the group lookup and its label one shared height, since that row aligns by leading
        // edge rather than baseline.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {groupCodeField, jLabel7});

        // Same height link for the site row, whose lookup prefers a height of 27 and aligns by
        // trailing edge.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {siteCodeField, jLabel8});

        // Activates every binding added above and pushes the current user's values into the
        // fields. A binding added after this call would not be activated by it.
        bindingGroup.bind();
    }
}
