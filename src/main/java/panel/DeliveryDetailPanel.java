/*
 * A Swing panel that shows and edits the driver, checker, helper and truck text of a
 * Withdrawalsummary. It reaches them through an EntityContainer using Beans Binding read-write
 * bindings, so setEntity swaps the summary and getEntity returns it with any typed changes. The
 * no-argument constructor hides the OK button, and the EntityManager constructor sets the base
 * entity manager and shows it. Pressing OK commits through that manager only for a summary with
 * status 'A' and no active transaction. It then disposes the dialog, which must first be supplied
 * through setDialog.
 */
package panel;

import entity.Item;
import entity.Withdrawalsummary;

import java.awt.event.ActionEvent;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import lookup.BaseDialog;

import org.jdesktop.beansbinding.BindingGroup;

public class DeliveryDetailPanel extends BasePanel {

    private Item item;
    /**
     * Package-private and only assigned through setDialog; if it is still null when OK is pressed,
     * saveButtonActionPerformed throws a NullPointerException at dispose.
     */
    BaseDialog dialog;
    private JTextField checkerField;
    private JTextField driverField;
    /**
     * Every binding path starts at this holder rather than at a summary, so setEntity changes
     * which summary the four fields address without rebuilding any binding.
     */
    private EntityContainer entityContainer;
    /**
     * Filled in initComponents from getBaseEntityManager while the constructor runs, before the
     * second constructor sets the base manager. The OK handler calls getBaseEntityManager()
     * directly instead of using this field.
     */
    private EntityManager entityManager;
    private JTextField helperField;
    private JLabel jLabel11;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel3;
    private JSeparator jSeparator2;
    private JSeparator jSeparator5;
    private JButton saveButton;
    private JTextField truckField;
    private BindingGroup bindingGroup;

    public DeliveryDetailPanel() {
        initComponents();

        addBaseEditableAlways(driverField);
        addBaseEditableAlways(checkerField);
        addBaseEditableAlways(helperField);
        addBaseEditableAlways(truckField);


        // Hidden by default because only the constructor that supplies an EntityManager gives the
        // OK handler a manager to commit through.
        saveButton.setVisible(false);

    }

    public DeliveryDetailPanel(EntityManager entityManager) {
        // Runs the no-argument constructor first so components and bindings exist before the
        // manager is set and the button is made visible.
        this();
        this.setBaseEntityManager(entityManager);
        saveButton.setVisible(true);
    }

    @Override
    public Object getEntity() {
        // Returns whatever summary the container currently holds; READ_WRITE bindings have already
        // written field edits into it.
        return entityContainer.getWithdrawalsummary();
    }

    @Override
    public void setEntity(Object entity) {
        // A non-Withdrawalsummary argument throws ClassCastException here, while null passes the
        // cast and is handed to the container.
        entityContainer.setWithdrawalsummary((Withdrawalsummary) entity);
    }

    /**
     * Creates the components, wires one READ_WRITE binding per text field into bindingGroup,
     * builds the GroupLayout, and only then calls bind so every binding starts together.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        entityManager = this.getBaseEntityManager();
        jLabel3 = new JLabel();
        jLabel11 = new JLabel();
        jSeparator2 = new JSeparator();
        jSeparator5 = new JSeparator();
        jLabel23 = new JLabel();
        driverField = new JTextField();
        helperField = new JTextField();
        saveButton = new JButton();
        truckField = new JTextField();
        checkerField = new JTextField();
        jLabel24 = new JLabel();

        jLabel3.setText("Driver:");
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel11.setText("Checker:");
        jLabel11.setName("jLabel11"); // NOI18N

        jSeparator2.setName("jSeparator2"); // NOI18N

        jSeparator5.setName("jSeparator5"); // NOI18N

        jLabel23.setText("Helper:");
        jLabel23.setName("jLabel23"); // NOI18N

        driverField.setEnabled(false);
        driverField.setName("driverField"); // NOI18N

        // READ_WRITE makes text typed into driverField flow back into withdrawalsummary.driver,
        // and changes to that property refresh the field.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${withdrawalsummary.driver}"), driverField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        // Shows an empty string when the driver is null or the path cannot be read, for example
        // before any summary is set. Only the driver binding sets these two values.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        helperField.setEnabled(false);
        helperField.setName("helperField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${withdrawalsummary.helper}"), helperField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        saveButton.setText("OK");
        saveButton.setName("saveButton"); // NOI18N
        saveButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                DeliveryDetailPanel.this.saveButtonActionPerformed(evt);
            }
        });

        truckField.setEnabled(false);
        truckField.setName("truckField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${withdrawalsummary.truck}"), truckField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        checkerField.setEnabled(false);
        checkerField.setName("checkerField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${withdrawalsummary.checker}"), checkerField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        jLabel24.setText("Truck:");
        jLabel24.setName("jLabel24"); // NOI18N

        // Labels sit in a right-aligned column beside fields that stretch with the panel,
        // helperField starting at 784 pixels. Vertically each label shares a row with its field,
        // and separators enclose the rows above the OK button.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jSeparator2).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jLabel3).addComponent(jLabel11).addComponent(jLabel23))).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(jLabel24))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(helperField, GroupLayout.DEFAULT_SIZE, 784, Short.MAX_VALUE).addComponent(driverField).addComponent(checkerField, GroupLayout.Alignment.TRAILING).addComponent(truckField)).addContainerGap()).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(saveButton).addGap(0, 0, Short.MAX_VALUE)).addComponent(jSeparator5)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel3).addComponent(driverField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel11).addComponent(checkerField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel23).addComponent(helperField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(truckField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jLabel24)).addGap(4, 4, 4).addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(saveButton))
        );

        // Activates all four bindings added above at once, copying the current summary values into
        // the fields.
        bindingGroup.bind();
    }

    private void saveButtonActionPerformed(ActionEvent evt) {
        // Only a summary with status 'A' is committed. For any other status the dialog closes and
        // edits stay only in the in-memory summary. A null summary throws a NullPointerException
        // here.
        if (entityContainer.getWithdrawalsummary().getStatus() == 'A') {
            // When a transaction is already active nothing is committed here, and the edits stay
            // pending in that transaction.
            if (!getBaseEntityManager().getTransaction().isActive()) {
                // an empty transaction flushes the edited fields of the managed summary
                getBaseEntityManager().getTransaction().begin();
                getBaseEntityManager().getTransaction().commit();
            }
        }
        // Runs for every status, so OK always closes the dialog whether or not anything was
        // committed.
        dialog.dispose();
    }

    public BaseDialog getDialog() {
        return dialog;
    }

    /**
     * Must be called before the OK button can be used, since the handler disposes this dialog.
     */
    public void setDialog(BaseDialog dialog) {
        this.dialog = dialog;
    }
}
