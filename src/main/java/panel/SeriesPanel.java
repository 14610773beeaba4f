/*
 * Binds four properties of one document series, reached through an EntityContainer, to four text
 * fields in a labelled two-column form. The constructor builds and binds the widgets, then
 * registers three of them with a BasePanel helper. setEntity and getEntity move the series in and
 * out of the container that every binding reads. The ID binding only reads, while the other three
 * also write field text back to the series.
 */
package panel;

import entity.Series;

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
 * Shows a document series read-only.
 */
public class SeriesPanel extends BasePanel {

    /**
     * initComponents must run first so the fields exist. seriesIDField is passed to neither
     * registration helper, and the other three all go to addBaseEditableAlways, so no field here
     * goes through addBaseEditableOnAdd.
     */
    public SeriesPanel() {
        super();
        initComponents();
        addBaseEditableAlways(seriesCodeField);
        addBaseEditableAlways(siteCodeField);
        addBaseEditableAlways(lastNoField);
    }

    @Override
    public Object getEntity() {
        // Returns whatever the container holds as its series; edits reach it through the bindings,
        // not through this method.
        return entityContainer.getSeries();
    }

    @Override
    public void setEntity(Object entity) {
        // Throws ClassCastException for a non-null object that is not a Series. Null passes the
        // cast, and every field then shows an empty string, because the null and the unreadable
        // source values both map to it.
        entityContainer.setSeries((Series) entity);
    }

    /**
     * All bindings go into one BindingGroup that is bound only at the end, after every widget and
     * the layout exist.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        seriesIDField = new JTextField();
        jLabel1 = new JLabel();
        seriesCodeField = new JTextField();
        jLabel2 = new JLabel();
        siteCodeField = new JTextField();
        jLabel3 = new JLabel();
        lastNoField = new JTextField();
        jLabel4 = new JLabel();

        // Fields start disabled, and nothing in this class enables them.
        seriesIDField.setEnabled(false);
        seriesIDField.setName("seriesIDField"); // NOI18N

        // READ only: seriesID is copied into the text when the source changes, and text typed into
        // this field is never written back to the series.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, entityContainer, ELProperty.create("${series.seriesID}"), seriesIDField, BeanProperty.create("text"), "seriesIDFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setText("ID:");
        jLabel1.setName("jLabel1"); // NOI18N

        seriesCodeField.setEnabled(false);
        seriesCodeField.setName("seriesCodeField"); // NOI18N

        // READ_WRITE: seriesCode is shown, and any change to the text is written back to the
        // series.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${series.seriesCode}"), seriesCodeField, BeanProperty.create("text"), "seriesCodeFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Series:");
        jLabel2.setName("jLabel2"); // NOI18N

        siteCodeField.setEnabled(false);
        siteCodeField.setName("siteCodeField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${series.siteCode}"), siteCodeField, BeanProperty.create("text"), "siteCodeFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel3.setText("Site:");
        jLabel3.setName("jLabel3"); // NOI18N

        lastNoField.setEnabled(false);
        lastNoField.setName("lastNoField"); // NOI18N

        // lastNo has no converter, so if it is not a String, Beans Binding's default conversions
        // apply. Text that fails to convert is not written back.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${series.lastNo}"), lastNoField, BeanProperty.create("text"), "lastNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel4.setText("Last No.:");
        jLabel4.setName("jLabel4"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Labels are right-aligned in one column and fields left-aligned in the next, with a
        // preferred width of 360 and a maximum of Short.MAX_VALUE, so extra width goes to the
        // fields.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(seriesIDField, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .addComponent(seriesCodeField, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .addComponent(siteCodeField, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .addComponent(lastNoField, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Each row shares a baseline between field and label, and the closing gap stretches so
        // extra height stays below the last row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(seriesIDField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(seriesCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lastNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Comes after all addBinding calls so that each binding is active. It also makes the first
        // sync from the container into the fields.
        bindingGroup.bind();
    }

    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JTextField lastNoField;
    private JTextField seriesCodeField;
    private JTextField seriesIDField;
    private JTextField siteCodeField;
    private BindingGroup bindingGroup;
}
