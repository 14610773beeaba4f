/*
 * A Swing form that shows and edits one Site record, laid out with GroupLayout and wired through
 * Beans Binding. Each input is bound READ_WRITE to a property path under entityContainer's site,
 * so setEntity swaps the record that every binding reads and writes, and getEntity hands back the
 * same object. initComponents builds the widgets and all bindings and activates them in one bind
 * call. The constructor then registers each input with the superclass, with the site code on a
 * separate registration path from the other eight.
 */
package panel;

import entity.Site;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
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

public class SitePanel extends BasePanel{
    
    /**
     * initComponents must run first, because the fields it creates are still null until then and
     * would be passed as null to the registration calls. The site code goes to
     * addBaseEditableOnAdd while name, area, company, both addresses, telephone, status and email
     * go to addBaseEditableAlways. Every input starts disabled in initComponents.
     */
    public SitePanel() {
		super();
		initComponents();
                addBaseEditableOnAdd(siteCodeField);
		addBaseEditableAlways(siteNameField);
		addBaseEditableAlways(areaCodeField);
		addBaseEditableAlways(companyNameField);
		addBaseEditableAlways(address1Field);
		addBaseEditableAlways(address2Field);
		addBaseEditableAlways(telephoneNoField);
		addBaseEditableAlways(statusField);
		addBaseEditableAlways(emailField);
    }

    /**
     * Returns the Site held by entityContainer, which is the object the bindings write edits into.
     */
    public Object getEntity() {
        return entityContainer.getSite();
    }

    /**
     * The cast throws ClassCastException for anything that is not a Site. Because every binding
     * path starts at ${site...} on entityContainer, the fields are tied to whichever site is
     * stored here.
     */
    public void setEntity(Object entity) {
        entityContainer.setSite((Site)entity);
    }
  
    private void initComponents() {
        // The group is created before any binding so each one can be added to it and later
        // activated together by bind() at the end.
        bindingGroup = new BindingGroup();

        // The container must exist before the bindings are built, since every binding uses it as
        // its source.
        entityContainer = new EntityContainer();
        siteCodeField = new JTextField();
        siteNameField = new JTextField();
        jLabel2 = new JLabel();
        jLabel1 = new JLabel();
        statusField = new JComboBox<>();
        jLabel6 = new JLabel();
        areaCodeField = new BaseLookup();
        jLabel3 = new JLabel();
        companyNameField = new JTextField();
        address1Field = new JTextField();
        address2Field = new JTextField();
        jLabel4 = new JLabel();
        telephoneNoField = new JTextField();
        jLabel5 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        emailField = new JTextField();
        jLabel9 = new JLabel();

        siteCodeField.setEnabled(false);
        siteCodeField.setName("siteCodeField"); // NOI18N

        // READ_WRITE keeps siteCode and the field text in sync both ways. When the source value is
        // null or the path cannot be read, the field shows an empty string instead.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${site.siteCode}"), siteCodeField, BeanProperty.create("text"), "siteCodeFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        siteNameField.setEnabled(false);
        siteNameField.setName("siteNameField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${site.siteName}"), siteNameField, BeanProperty.create("text"), "siteNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Name:");
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel1.setText("Code:");
        jLabel1.setName("jLabel1"); // NOI18N

        // statusConverter comes from the superclass and serves twice. It supplies the combo's item
        // model here and converts values for the status binding below, so both sides use the same
        // item set.
        statusField.setModel(statusConverter.getModel()
        );
        statusField.setEnabled(false);
        statusField.setName("statusField"); // NOI18N

        // Binds the combo's selectedItem rather than text, so the converter set below translates
        // between site.status and the combo items in both directions. A null or unreadable status
        // leaves the selection null rather than empty text.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${site.status}"), statusField, BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        jLabel6.setText("Status:");
        jLabel6.setName("jLabel6"); // NOI18N

        areaCodeField.setEnabled(false);
        // The lookup type is set to Area before the binding is created. The binding below then
        // exchanges whole objects through the lookup's entity property, not text.
        areaCodeField.setLookupType(BaseLookup.LookupType.Area);
        areaCodeField.setName("areaCodeField"); // NOI18N

        // site.areaCode is bound to the lookup's entity property, and a null or unreadable source
        // gives a null entity.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${site.areaCode}"), areaCodeField, BeanProperty.create("entity"), "areaCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel3.setText("Area:");
        jLabel3.setName("jLabel3"); // NOI18N

        companyNameField.setEnabled(false);
        companyNameField.setName("companyNameField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${site.companyName}"), companyNameField, BeanProperty.create("text"), "companyNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        address1Field.setEnabled(false);
        address1Field.setName("address1Field"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${site.address1}"), address1Field, BeanProperty.create("text"), "address1FieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        address2Field.setEnabled(false);
        address2Field.setName("address2Field"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${site.address2}"), address2Field, BeanProperty.create("text"), "address2FieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel4.setText("Company Name:");
        jLabel4.setName("jLabel4"); // NOI18N

        telephoneNoField.setEnabled(false);
        telephoneNoField.setName("telephoneNoField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${site.telephoneNo}"), telephoneNoField, BeanProperty.create("text"), "telephoneNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel5.setText("Address1:");
        jLabel5.setName("jLabel5"); // NOI18N

        jLabel7.setText("Address2:");
        jLabel7.setName("jLabel7"); // NOI18N

        jLabel8.setText("Telephone:");
        jLabel8.setName("jLabel8"); // NOI18N

        emailField.setEnabled(false);
        emailField.setName("emailField"); // NOI18N

        // Unlike the other text bindings, this one is created without a name and without null or
        // unreadable replacement values.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${site.email}"), emailField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        jLabel9.setText("Email:");
        jLabel9.setName("jLabel9"); // NOI18N

        // Horizontally the layout has two columns between container gaps. Labels are right-aligned
        // in the first, and fields are left-aligned in the second, which stretches up to
        // Short.MAX_VALUE. Code, name and status ask for a preferred width of 421, so that column
        // is at least that wide when space allows.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel6)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4)
                    .addComponent(jLabel5)
                    .addComponent(jLabel7)
                    .addComponent(jLabel8)
                    .addComponent(jLabel9))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(telephoneNoField)
                    .addComponent(areaCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(statusField, GroupLayout.Alignment.TRAILING, 0, 421, Short.MAX_VALUE)
                    .addComponent(siteCodeField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 421, Short.MAX_VALUE)
                    .addComponent(siteNameField, GroupLayout.DEFAULT_SIZE, 421, Short.MAX_VALUE)
                    .addComponent(address2Field, GroupLayout.Alignment.TRAILING)
                    .addComponent(companyNameField)
                    .addComponent(address1Field, GroupLayout.Alignment.TRAILING)
                    .addComponent(emailField))
                .addContainerGap())
        );
        // Rows run code, name, area, company, address1, address2, telephone and email, with labels
        // baseline-aligned to their fields. The gap before the status row can grow to
        // Short.MAX_VALUE, so extra height pushes status to the bottom edge instead of spreading
        // the rows.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(siteNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(areaCodeField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(companyNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(address1Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(address2Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(telephoneNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6))
                .addContainerGap())
        );

        // Linking the vertical size makes the area label and the lookup share the larger of their
        // preferred heights. The label therefore spans the 27-pixel row instead of its 10-pixel
        // setting.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {areaCodeField, jLabel3});

        // bind() runs only after all nine bindings are in the group. At this point each READ_WRITE
        // binding copies the current site values into its widget.
        bindingGroup.bind();
    }

    private BaseLookup areaCodeField;
    private JTextField address1Field;
    private JTextField address2Field;
    private JTextField companyNameField;
    private JTextField emailField;
    /**
     * This is the single binding source; its site property is the root of every ${site.*} path
     * above.
     */
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JTextField siteCodeField;
    private JTextField siteNameField;
    private JComboBox statusField;
    private JTextField telephoneNoField;
    /**
     * Holds every binding created in initComponents, so they are activated together.
     */
    private BindingGroup bindingGroup;
}
