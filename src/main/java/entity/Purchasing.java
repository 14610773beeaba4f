/*
 * Maps one row of the purchasing table: a purchase line that points at an Item, records ordered
 * and received quantities with audit fields, and is referenced by the Receiving rows whose
 * purchasingID points back at it. Setters of the mapped columns report old and new values through
 * the inherited changeSupport; the receivings list setter does not. recomputeReceivedQuantity
 * derives receivedQuantity from that list and stores it through the firing setter, so it has to
 * run after the list holds the current receivings. Equality and hash code rest on the generated
 * purchasingID alone.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "purchasing")
@NamedQueries({
    @NamedQuery(name = "Purchasing.findAll", query = "SELECT p FROM Purchasing p")})
public class Purchasing extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PurchasingID", nullable = false)
    private Long purchasingID;
    
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;
    
    @Column(name = "OrderQuantity")
    private double orderQuantity;
    
    @Column(name = "ReceivedQuantity")
    private double receivedQuantity;
    
    @Column(name = "CreatedID", length = 15)
    private String createdID;
    
    @Column(name = "CreatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "purchasingID")
    private List<Receiving> receivingList;
    
    // The no-argument form calls the inherited create() and starts with an empty receivings list.
    // The keyed form below does neither and leaves receivingList null, which
    // recomputeReceivedQuantity tolerates.
    public Purchasing() {
        create();
        receivingList = new ArrayList<>();
    }
    
    public Purchasing(Long purchasingID) {
        this.purchasingID = purchasingID;
    }
    
    public Long getPurchasingID() {
        return purchasingID;
    }
    
    public void setPurchasingID(Long purchasingID) {
        Long oldPurchasingID = this.purchasingID;
        this.purchasingID = purchasingID;
        changeSupport.firePropertyChange("purchasingID", oldPurchasingID, purchasingID);
    }
    
    public Item getItemCode() {
        return itemCode;
    }
    
    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }
    
    public double getOrderQuantity() {
        return orderQuantity;
    }
    
    public void setOrderQuantity(double orderQuantity) {
        double oldOrderQuantity = this.orderQuantity;
        this.orderQuantity = orderQuantity;
        changeSupport.firePropertyChange("orderQuantity", oldOrderQuantity, orderQuantity);
    }
    
    public double getReceivedQuantity() {
        return receivedQuantity;
    }
    
    public void setReceivedQuantity(double receivedQuantity) {
        double oldReceivedQuantity = this.receivedQuantity;
        this.receivedQuantity = receivedQuantity;
        changeSupport.firePropertyChange("receivedQuantity", oldReceivedQuantity, receivedQuantity);
    }
    
    @Override
    public String getCreatedID() {
        return createdID;
    }
    
    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }
    
    @Override
    public Date getCreatedDate() {
        return createdDate;
    }
    
    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }
    
    @Override
    public String getUpdatedID() {
        return updatedID;
    }
    
    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }
    
    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }
    
    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }
    
    public List<Receiving> getReceivingList() {
        return receivingList;
    }
    
    public void setReceivingList(List<Receiving> receivingList) {
        // Replaces the list reference without firing a change event and without recomputing
        // receivedQuantity.
        this.receivingList = receivingList;
    }
    
    @Override
    public int hashCode() {
        int hash = 0;
        // A null id contributes 0, so every unsaved instance shares hash 0.
        hash += (purchasingID != null ? purchasingID.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Purchasing)) {
            return false;
        }
        Purchasing other = (Purchasing) object;
        if ((this.purchasingID == null && other.purchasingID != null) || (this.purchasingID != null && !this.purchasingID.equals(other.purchasingID))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // String.valueOf turns a null id into the text "null" instead of returning a null
        // reference.
        return String.valueOf(purchasingID);
    }
    
    @Override
    public Object getPrimarykey() {
        return purchasingID;
    }
    
    /**
     * Sums the quantities received against this purchase order line, leaving out
     * the receivings of cancelled receiving summaries.
     */
    public void recomputeReceivedQuantity() {
        // Example: receivings of 5 under a summary with status 'N', 3 under one with status 'C',
        // one with a null quantity and 2 with no summary give 5 + 2 = 7.
        double total = 0.0;
        if (receivingList != null) {
            for (Receiving receiving : receivingList) {
                // A null quantity is skipped before it can be unboxed. A receiving with no summary
                // is counted, because the status test only runs when getReceivingNo() is non-null.
                if (receiving.getReceivedQuantity() != null
                        && (receiving.getReceivingNo() == null || receiving.getReceivingNo().getStatus() != 'C')) {
                    total += receiving.getReceivedQuantity();
                }
            }
        }
        // Going through the setter rather than the field notifies listeners of the new total; a
        // null list stores 0.0.
        setReceivedQuantity(total);
    }
    
}
