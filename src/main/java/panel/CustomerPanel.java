/*
 * Shows and edits one Customer in a Swing form. initComponents builds text fields, a checkbox, a
 * status combo box and four lookup fields, binds each one READ_WRITE to a property of the customer
 * held in entityContainer, lays them out with GroupLayout, and then activates every binding at
 * once. setEntity places a Customer into that container and getEntity reads it back, so the fields
 * display that customer and edits in the fields are written back into the same object. The
 * constructor must build the components before it registers the input fields with BasePanel
 * through addBaseEditableAlways.
 */
package panel;

import entity.Customer;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Relies on its superclass for statusConverter and addBaseEditableAlways, neither of which is
 * declared in this class, and overrides the superclass's untyped getEntity and setEntity accessors
 * with Customer-specific versions.
 */
public class CustomerPanel extends BasePanel {
    public CustomerPanel() {
        // Must run before the registrations below, because every field is still null until
        // initComponents assigns it, and the superclass would otherwise receive null references.
        initComponents();
        // Registers all fourteen input components built in initComponents, including the lookups,
        // the combo box and the checkbox, but none of the labels; a newly added input field needs
        // its own call here to be treated the same way.
        addBaseEditableAlways(customerNameField);
        addBaseEditableAlways(contactPersonField);
        addBaseEditableAlways(addressField);
        addBaseEditableAlways(phoneNo1Field);
        addBaseEditableAlways(phoneNo2Field);
        addBaseEditableAlways(phoneNo4Field);
        addBaseEditableAlways(cellNoField);
        addBaseEditableAlways(emailField);
        addBaseEditableAlways(discountIDField);
        addBaseEditableAlways(statusField);
        addBaseEditableAlways(areaCodeField);
        addBaseEditableAlways(salesManCodeField);
        addBaseEditableAlways(specialField);
        addBaseEditableAlways(termCodeField);
    }
    
    @Override
    public Object getEntity() {
        // Returns the same customer object the bindings read and write, so anything typed into the
        // fields is already in it; no separate copy or commit step happens here.
        return entityContainer.getCustomer();
    }

    @Override
    public void setEntity(Object entity) {
        // The cast throws ClassCastException for anything that is not a Customer, while null
        // passes the cast; the bindings all read through the container's customer property, so
        // this is the single point where the form switches to another record.
        entityContainer.setCustomer((Customer) entity);
    }
    
    private void initComponents() {

        // Created first so that each binding can be added to the group as soon as it is built, and
        // all of them can be activated together by the bind call at the end.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // Acts as the shared binding source: every binding below uses it with an EL path that
        // starts at customer, so one object feeds the whole form.
        entityContainer = new panel.EntityContainer();
        addressField = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        statusField = new javax.swing.JComboBox();
        customerNameField = new javax.swing.JTextField();
        phoneNo1Field = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        discountIDField = new lookup.BaseLookup();
        jLabel9 = new javax.swing.JLabel();
        phoneNo2Field = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        phoneNo4Field = new javax.swing.JTextField();
        emailField = new javax.swing.JTextField();
        cellNoField = new javax.swing.JTextField();
        jLabel11 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        contactPersonField = new javax.swing.JTextField();
        jLabel13 = new javax.swing.JLabel();
        areaCodeField = new lookup.BaseLookup();
        jLabel14 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        salesManCodeField = new lookup.BaseLookup();
        specialField = new javax.swing.JCheckBox();
        termCodeField = new lookup.BaseLookup();
        jLabel16 = new javax.swing.JLabel();

        // Every input starts disabled here; nothing in this class enables them again, so their
        // editable state is left to code outside initComponents.
        addressField.setEnabled(false);
        addressField.setName("addressField"); // NOI18N

        // Reads and writes customer.address through the text property; READ_WRITE means a change
        // on either side updates the other while the binding group is bound.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${customer.address}"), addressField, org.jdesktop.beansbinding.BeanProperty.create("text"), "addressFieldText");
        // A null address shows as an empty field, and when the path cannot be resolved at all, for
        // example while the container holds no customer, the field is also set to empty text
        // instead of keeping the previous customer's value.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Name:"); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setText("Address:"); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel6.setText("Status:"); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N

        // The combo box items come from the same converter that the status binding uses below, so
        // the values the converter produces always match entries in this model; setting the model
        // before binding ensures those items exist when the first value arrives.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField"); // NOI18N

        // Binds customer.status to the combo box selection rather than to text, so the converter
        // set below translates between the stored status value and the displayed item in both
        // directions.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${customer.status}"), statusField, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        // Unlike the text fields, a missing status clears the selection to null instead of
        // substituting a display string.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        customerNameField.setEnabled(false);
        customerNameField.setName("customerNameField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${customer.customerName}"), customerNameField, org.jdesktop.beansbinding.BeanProperty.create("text"), "customerNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        phoneNo1Field.setEnabled(false);
        phoneNo1Field.setName("phoneNo1Field"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${customer.phoneNo1}"), phoneNo1Field, org.jdesktop.beansbinding.BeanProperty.create("text"), "phoneNo1FieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel5.setText("Phone 1:"); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N

        discountIDField.setEnabled(false);
        // The lookup type selects which kind of record this BaseLookup offers; the same class is
        // reused for discount, area, salesman and terms with only this setting changed.
        discountIDField.setLookupType(BaseLookup.LookupType.Discount);
        discountIDField.setName("discountIDField"); // NOI18N

        // Lookups bind to their entity property, so the customer's discountID is handed over as an
        // object rather than as text; null and unreadable sources both clear the lookup.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${customer.discountID}"), discountIDField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "discountIDFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel9.setText("Discount:"); // NOI18N
        jLabel9.setName("jLabel9"); // NOI18N

        phoneNo2Field.setEnabled(false);
        phoneNo2Field.setName("phoneNo2Field"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${customer.phoneNo2}"), phoneNo2Field, org.jdesktop.beansbinding.BeanProperty.create("text"), "phoneNo2FieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel4.setText("Phone 2:"); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N

        phoneNo4Field.setEnabled(false);
        phoneNo4Field.setName("phoneNo4Field"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${customer.phoneNo4}"), phoneNo4Field, org.jdesktop.beansbinding.BeanProperty.create("text"), "phoneNo4FieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        emailField.setEnabled(false);
        emailField.setName("emailField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${customer.email}"), emailField, org.jdesktop.beansbinding.BeanProperty.create("text"), "emailFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        cellNoField.setEnabled(false);
        cellNoField.setName("cellNoField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${customer.cellNo}"), cellNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "cellNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // This label is laid out in the same row as cellNoField, so the cell number field is the
        // one displayed under the text shown here.
        jLabel11.setText("Tin:"); // NOI18N
        jLabel11.setName("jLabel11"); // NOI18N

        jLabel12.setText("Email:"); // NOI18N
        jLabel12.setName("jLabel12"); // NOI18N

        contactPersonField.setEnabled(false);
        contactPersonField.setName("contactPersonField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${customer.contactPerson}"), contactPersonField, org.jdesktop.beansbinding.BeanProperty.create("text"), "contactPersonFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel13.setText("Contact Person:"); // NOI18N
        jLabel13.setName("jLabel13"); // NOI18N

        areaCodeField.setEnabled(false);
        areaCodeField.setLookupType(BaseLookup.LookupType.Area);
        areaCodeField.setName("areaCodeField"); // NOI18N

        // Created through the overload without a binding name, and with no null or unreadable
        // replacement, unlike the discount and salesman lookups; these cases therefore follow the
        // library defaults for the area code.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${customer.areaCode}"), areaCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"));
        bindingGroup.addBinding(binding);

        jLabel14.setText("Location:"); // NOI18N
        jLabel14.setName("jLabel14"); // NOI18N

        // Labels phoneNo4Field, which the layout places in the fourth row, directly below the
        // contact person.
        jLabel15.setText("Contact No.:"); // NOI18N
        jLabel15.setName("jLabel15"); // NOI18N

        // Labels salesManCodeField in the layout below.
        jLabel10.setText("Agent:"); // NOI18N
        jLabel10.setName("jLabel10"); // NOI18N

        salesManCodeField.setEnabled(false);
        salesManCodeField.setLookupType(BaseLookup.LookupType.Salesman);
        salesManCodeField.setName("salesManCodeField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${customer.salesManCode}"), salesManCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "salesManCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        specialField.setText("Special"); // NOI18N
        specialField.setEnabled(false);
        specialField.setName("specialField"); // NOI18N

        // Binds customer.special to the checkbox's selected state, again without a name or null
        // replacements, so the property is expected to be readable as a boolean.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${customer.special}"), specialField, org.jdesktop.beansbinding.BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        termCodeField.setEnabled(false);
        termCodeField.setLookupType(BaseLookup.LookupType.Terms);
        termCodeField.setName("termCodeField"); // NOI18N

        // Uses the same unnamed form as the area and special bindings, with no null or unreadable
        // values set for the terms lookup.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${customer.termCode}"), termCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"));
        bindingGroup.addBinding(binding);

        jLabel16.setText("Terms:"); // NOI18N
        jLabel16.setName("jLabel16"); // NOI18N

        // The layout is attached to this panel itself, so the panel's own contents are exactly the
        // components listed in the two groups below.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Builds two main columns: labels right-aligned in the first, fields stretching in the
        // second. The phone and email rows split the second column with a fixed 74-pixel gap
        // followed by their own label and field column. phoneNo4Field asks for a preferred width
        // of 405, which sets the width of the whole field column, and status shares its row with
        // the Special checkbox.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel13, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel2, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel3, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel14, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel15, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel5, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel11, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel9, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel6, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel10, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel16, GroupLayout.Alignment.TRAILING))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(salesManCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(discountIDField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(customerNameField)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(phoneNo1Field, GroupLayout.Alignment.LEADING)
                            .addComponent(cellNoField))
                        .addGap(74, 74, 74)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel4, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel12, GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(phoneNo2Field)
                            .addComponent(emailField)))
                    .addComponent(contactPersonField)
                    .addComponent(areaCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(addressField)
                    .addComponent(phoneNo4Field, GroupLayout.DEFAULT_SIZE, 405, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(statusField, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(specialField))
                    .addComponent(termCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Stacks the rows in this order: name, address, contact person, contact number, location,
        // phone 1 and 2, cell and email, discount, agent, terms, then status with Special. Most
        // rows align on text baselines. The lookup rows use fixed heights of 27 or 24 pixels
        // instead, and their non-resizable groups let the label stretch to the row height so it
        // lines up with the lookup.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(customerNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addressField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(contactPersonField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel13))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(phoneNo4Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(areaCodeField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(phoneNo1Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(phoneNo2Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cellNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11)
                    .addComponent(jLabel12))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(discountIDField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(salesManCodeField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(termCodeField, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                    .addComponent(jLabel16, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6)
                    .addComponent(specialField))
                .addContainerGap())
        );

        // Forces the status label and combo box to the same height so their shared baseline row
        // stays even.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel6, statusField});

        // The discount row aligns on trailing edges rather than baselines; linking both heights
        // makes that alignment line up the label with the lookup.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {discountIDField, jLabel9});

        // Must stay last: it activates every binding added above, and each one immediately pulls
        // its current value from entityContainer. A binding added after this call would not be
        // activated by it.
        bindingGroup.bind();
    }
    
    /**
     * Holds the customer being edited, and is the source object of every binding in bindingGroup.
     */
    private EntityContainer entityContainer;
    private JTextField addressField;
    private JTextField cellNoField;
    private JTextField contactPersonField;
    private JTextField customerNameField;
    private JTextField emailField;
    /**
     * Uses a raw JComboBox whose items come from statusConverter's model.
     */
    private JComboBox statusField;
    private JTextField phoneNo1Field;
    private JTextField phoneNo2Field;
    private JTextField phoneNo4Field;
    /**
     * The four BaseLookup fields differ only in lookup type and bound customer property.
     */
    private BaseLookup salesManCodeField;
    private BaseLookup termCodeField;
    private JCheckBox specialField;
    private BaseLookup discountIDField;
    private BaseLookup areaCodeField;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel9;
    /**
     * Owns all the bindings between entityContainer and the fields; they are active only after its
     * bind call in initComponents.
     */
    private BindingGroup bindingGroup;
}
