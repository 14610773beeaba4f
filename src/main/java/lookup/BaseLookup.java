/*
 * Shows a picked database entity in a read-only text field and lets the user choose another one,
 * or view the current one, through a single button. The first click walks up the parent containers
 * to find the enclosing BaseForm, BasePanel and MainMDI, and borrows the form's EntityManager when
 * none was set. In "Select" mode the click opens a LookupDialog chosen by lookupType, then loads
 * the chosen row by its primary key and passes it to setEntity. setEntity updates the text and
 * fires the "entity" and "primaryKey" property changes. setEnabled switches the button between
 * "Select" and "View", and "View" shows the current entity in a panel inside a BaseDialog.
 */
package lookup;

import entity.BaseEntity;

import form.BaseForm;
import form.MainMDI;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import panel.AreaPanel;
import panel.BankPanel;
import panel.BasePanel;
import panel.CustomerPanel;
import panel.EmployeePanel;
import panel.ItemPanel;
import panel.ItemgroupPanel;
import panel.SalesmanPanel;
import panel.SeriesPanel;
import panel.ShipperPanel;
import panel.SitePanel;
import panel.SupplierPanel;
import panel.TermsPanel;
import panel.UnitofmeasurePanel;
import panel.UserPanel;
import panel.UsergroupPanel;

public class BaseLookup extends javax.swing.JPanel {

    /**
     * Each constant picks the dialog built in the Select branch and the panel built in the View
     * branch. A constant with no matching case leaves that branch doing nothing.
     */
    public enum LookupType {

        Area,
        Bank,
        Customer,
        Discount,
        Employee,
        Item,
        Itemgroup,
        Gasoline,
        Purchasing,
        Receiving,
        ReceivingForPayment,
        Receivingsummary,
        ReceivingType,
        Salesman,
        Series,
        Shipper,
        Site,
        Supplier,
        Terms,
        Unitofmeasure,
        User,
        Usergroup,
        Withdrawal,
        Withdrawalreturn,
        Withdrawalsummary,
        WithdrawalType
    }
    /**
     * Must be set before the first click, because switching on a null enum throws a
     * NullPointerException.
     */
    LookupType lookupType;
    /**
     * Current selection. getPrimaryKey casts it to BaseEntity, so anything stored here must be
     * one.
     */
    Object entity;
    /**
     * When true, the chosen row is read with a PESSIMISTIC_READ lock instead of a plain find plus
     * refresh.
     */
    boolean lockEntity = false;
    /**
     * These three are filled lazily by the first click's walk up the parent chain.
     */
    BaseForm baseForm = null;
    BasePanel basePanel = null;
    MainMDI mainMDI = null;
    /**
     * If this is still null at the first click, it is taken from the enclosing BaseForm.
     */
    EntityManager entityManager;
    /**
     * Passed unchanged to whichever dialog constructor the lookup type selects.
     */
    String filter = null;
    /**
     * Used only for Item lookups, where it seeds the dialog's brand and is updated from it after
     * each selection.
     */
    String brand = null;

    public void setHasTransaction(boolean hasTransaction) {
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public boolean isLockEntity() {
        return lockEntity;
    }

    public void setLockEntity(boolean lockEntity) {
        this.lockEntity = lockEntity;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public LookupType getLookupType() {
        return lookupType;
    }

    public void setLookupType(LookupType lookupType) {
        this.lookupType = lookupType;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Only the button label and action command change here; the button stays clickable, so a
     * "disabled" lookup still opens the View branch.
     */
    public void setEnabled(boolean enabled) {
        if (enabled) {
            selectButton.setText("Select");
            selectButton.setActionCommand("Select");
        } else {
            selectButton.setText("View");
            selectButton.setActionCommand("View");
        }
    }

    /**
     * Always reports success, whatever the button's own focus request returned.
     */
    public boolean requestFocusInWindow() {
        selectButton.requestFocusInWindow();
        return true;
    }

    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        // The old key must be read before the field is replaced, since getPrimaryKey derives it
        // from the current entity.
        String oldPrimaryKey = getPrimaryKey();

        if (entity == null) {
            textField.setText("");
        } else {
            textField.setText(entity.toString());
            // Scrolls a long toString value back to its start so the beginning stays visible in
            // the narrow field.
            textField.setCaretPosition(0);
        }

        Object oldEntity = this.entity;
        this.entity = entity;
        // Listeners get both events after the field is updated. Swing suppresses an event when the
        // old and new values are equal, e.g. null to null.
        firePropertyChange("entity", oldEntity, entity);
        firePropertyChange("primaryKey", oldPrimaryKey, getPrimaryKey());
    }

    /**
     * Returns the entity's key as text, or null when nothing is selected.
     */
    public String getPrimaryKey() {
        if (entity != null) {
            return ((BaseEntity) entity).getPrimarykey().toString();
        } else {
            return null;
        }
    }

    public BaseLookup() {
        initComponents();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        textField = new javax.swing.JTextField();
        selectButton = new javax.swing.JButton();

        setAlignmentX(0.0F);
        setAlignmentY(0.0F);
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setPreferredSize(new java.awt.Dimension(200, 23));

        textField.setEnabled(false);
        textField.setName("textField"); // NOI18N

        selectButton.setText("Select");
        selectButton.setAlignmentY(0.0F);
        selectButton.setName("selectButton"); // NOI18N
        selectButton.setPreferredSize(new java.awt.Dimension(67, 24));
        selectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectButtonActionPerformed(evt);
            }
        });
        selectButton.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                selectButtonKeyPressed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(this.textField, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.selectButton, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(this.textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(this.selectButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }// </editor-fold>//GEN-END:initComponents

    private void selectButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectButtonActionPerformed

        // The walk keeps going to the top and each match overwrites the field, so the outermost
        // BasePanel, BaseForm and MainMDI win. If no BaseForm is found, baseForm stays null and
        // the walk repeats on every click.
        if (baseForm == null) {
            Container container = this.getParent();
            while (container != null) {
                if (container instanceof BasePanel) {
                    basePanel = (BasePanel) container;
                }
                if (container instanceof BaseForm) {
                    baseForm = (BaseForm) container;

                    if (entityManager == null) {
                        entityManager = baseForm.getBaseEntityManager();
                    }
                }
                if (container instanceof MainMDI) {
                    mainMDI = (MainMDI) container;
                }
                container = container.getParent();
            }
        }

        // The command comes from the button's action command, which setEnabled sets; doClick and
        // the Enter key go through the same path.
        if (evt.getActionCommand().equals("Select")) {
            LookupDialog dialog = null;

            switch (lookupType) {

                case Area:
                    dialog = new AreaDialog(null, filter ,entityManager);
                    break;
                case Bank:
                    dialog = new BankDialog(null, filter, entityManager);
                    break;
                case Customer:
                    dialog = new CustomerDialog(null, filter, entityManager);
                    break;
                case Discount:
                    dialog = new DiscountDialog(null, filter, entityManager);
                    break;
                case Employee:
                    dialog = new EmployeeDialog(null, filter, entityManager);
                    break;
                case Item:
                    dialog = new ItemDialog(null, filter, entityManager);
                    // Only the Item dialog is told to show its brand control, matching the
                    // setBrand and getBrand calls further down.
                    dialog.showBrand();
                    break;
                case Itemgroup:
                    dialog = new ItemgroupDialog(null, filter, entityManager);
                    break;
                case Purchasing:
                    dialog = new PurchasingDialog(null, filter, filter, entityManager);
                    break;
                case Receiving:
                    dialog = new ReceivingDialog(null, null, null, filter, entityManager);
                    break;
                case ReceivingForPayment:
                    dialog = new ReceivingsummaryDialogForPayment(null, filter, filter, filter, entityManager);
                    break;
                case Receivingsummary:
                    dialog = new ReceivingsummaryDialog(null, filter, entityManager);
                    break;
                case ReceivingType:
                    dialog = new ReceivingTypeDialog(null, filter, entityManager);
                    break;
                case Salesman:
                    dialog = new SalesmanDialog(null, filter, entityManager);
                    break;
                case Series:
                    dialog = new SeriesDialog(null, filter, entityManager);
                    break;
                case Shipper:
                    dialog = new ShipperDialog(null, filter, entityManager);
                    break;
                case Site:
                    dialog = new SiteDialog(null, filter, entityManager);
                    break;
                case Supplier:
                    dialog = new SupplierDialog(null, filter, entityManager);
                    break;
                case Terms:
                    dialog = new TermsDialog(null, filter, entityManager);
                    break;
                case Unitofmeasure:
                    dialog = new UnitofmeasureDialog(null, filter, entityManager);
                    break;
                case User:
                    dialog = new UserDialog(null, filter, entityManager);
                    break;
                case Usergroup:
                    dialog = new UsergroupDialog(null, filter, entityManager);
                    break;
                case Withdrawal:
                    dialog = new WithdrawalDialog(null, filter, false, filter, filter, entityManager);
                    break;
                case Withdrawalreturn:
                    dialog = new WithdrawalreturnDialog(null, filter, entityManager);
                    break;
                case Withdrawalsummary:
                    dialog = new WithdrawalsummaryDialog(null, filter, filter, null, entityManager);
                    break;
                case WithdrawalType:
                    dialog = new WithdrawalTypeDialog(null, filter, entityManager);
                    break;
            }

            // Lookup types with no case above reach here with no dialog and leave the current
            // entity untouched.
            if (dialog == null) {
                return;
            }
            // Data is loaded before the brand is applied and before the dialog is shown.
            dialog.loadData();
            if (lookupType == LookupType.Item) {
                if (brand != null) {
                    dialog.setBrand(brand);
                }
            }
            // With a null baseForm, the dialog is centred on the screen instead.
            dialog.setLocationRelativeTo(baseForm);
            dialog.setVisible(true);
     
            BaseEntity returnedEntity = null;

            // A null key after the dialog closes means no row was chosen, and the current entity
            // is then cleared.
            if (dialog.getPrimaryKey() != null) {
                if (lookupType == LookupType.Item) {
                    // Remembering the brand makes the next Item lookup open with the same brand
                    // already selected.
                    brand = dialog.getBrand();
                }
                
                if (lockEntity) {
                    // Any exception from the locked read, not only a lock conflict, shows the
                    // message and returns without changing the entity.
                    try {
                        returnedEntity = (BaseEntity) entityManager.find(dialog.getEntityClass(),
                                dialog.getPrimaryKey(), LockModeType.PESSIMISTIC_READ);
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(baseForm,
                                "This record is currently being used by another user. Please try again.");
                        return;
                    }
                } else {
                    returnedEntity = (BaseEntity) entityManager.find(dialog.getEntityClass(),
                            dialog.getPrimaryKey());
                    // Merging and then refreshing reloads the row from the database, so a copy
                    // already held by this EntityManager does not hide other users' changes.
                    if (returnedEntity != null) {
                        entityManager.refresh(entityManager.merge(returnedEntity));
                    }
                }
                // If find returned null because the row vanished, this clears the selection.
                setEntity(returnedEntity);
            } else {
                setEntity(null);
            }
        } else if (evt.getActionCommand().equals("View")) {
            // The panel is chosen by lookupType, and types with no case (Discount, the receiving
            // and withdrawal types, and others) show nothing.
            BaseDialog dialog = new BaseDialog(null, true);
            BasePanel panel = null;

            switch (lookupType) {

                case Area:
                    panel = new AreaPanel();
                    break;
                case Bank:
                    panel = new BankPanel();
                    break;
                case Customer:
                    panel = new CustomerPanel();
                    break;
                case Employee:
                    panel = new EmployeePanel();
                    break;
                case Item:
                    panel = new ItemPanel(null);
                    break;
                case Itemgroup:
                    panel = new ItemgroupPanel();
                    break;
                case Salesman:
                    panel = new SalesmanPanel();
                    break;
                case Series:
                    panel = new SeriesPanel();
                    break;
                case Shipper:
                    panel = new ShipperPanel();
                    break;
                case Site:
                    panel = new SitePanel();
                    break;
                case Supplier:
                    panel = new SupplierPanel();
                    break;
                case Terms:
                    panel = new TermsPanel();
                    break;
                case Unitofmeasure:
                    panel = new UnitofmeasurePanel();
                    break;
                case User:
                    panel = new UserPanel();
                    break;
                case Usergroup:
                    panel = new UsergroupPanel();
                    break;
            }

            if (panel != null) {
                // The panel gets the current entity, which may be null if nothing was selected.
                panel.setEntity(entity);
                dialog.getContentPane().add(panel);
                dialog.pack();
                dialog.setLocationRelativeTo(baseForm);
                dialog.setVisible(true);
            }
        }
    }//GEN-LAST:event_selectButtonActionPerformed

    private void selectButtonKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_selectButtonKeyPressed
        // Enter on the focused button behaves exactly like a mouse click.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            selectButton.doClick();
        }
    }//GEN-LAST:event_selectButtonKeyPressed

    /**
     * Places the dialog beside this lookup using screen coordinates compared against the owner's
     * size. Past the owner's horizontal middle, the dialog's right edge lines up with the
     * lookup's, less 5. For example, a lookup at x 500 and width 200 with a 400-wide dialog gives
     * x 295. In the lower half of the owner the dialog goes 5 pixels above the lookup; otherwise
     * it goes 5 pixels below.
     */
    private void moveDialog(JDialog dialog) {      
        Point p = getLocationOnScreen();
        
        if (p.x > dialog.getOwner().getWidth() / 2) {
            p.move(p.x - dialog.getWidth() + getWidth() - 5, p.y);
        }
                
        if (p.y > dialog.getOwner().getHeight() / 2) {
            p.move(p.x, p.y - dialog.getHeight() - 5);
        } else {
            p.move(p.x, p.y + getHeight() + 5);
        } 
        
        dialog.setLocation(p);
    }
    
    /**
     * Lets other code start a lookup as if the user had clicked the button.
     */
    public void doClick() {   
        selectButton.doClick();
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton selectButton;
    private javax.swing.JTextField textField;
    // End of variables declaration//GEN-END:variables
}
