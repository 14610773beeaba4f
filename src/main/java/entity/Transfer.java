/*
 * Maps one row of the transfer table as a JPA entity whose id the database generates. The entity
 * links to an Item through the ItemCode column and records who created and updated it, and when.
 * Each setter captures the old value, assigns the new one, then fires a property change through
 * the inherited changeSupport, so bound views see the edit. Equality, hashing and the primary key
 * all rest on transferID alone, so an instance can only be told apart once that id is assigned.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "transfer")
@NamedQueries({
    @NamedQuery(name = "Transfer.findAll", query = "SELECT t FROM Transfer t")})
public class Transfer extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    // IDENTITY leaves the value to the database on insert, so a new instance holds null here until
    // it has been persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "TransferID", nullable = false)
    private Long transferID;
    
    // Many transfers can point at one item; the foreign key column ItemCode joins to the item's
    // own ItemCode column.
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;
    
    @Column(name = "CreatedID", length = 15)
    private String createdID;
    
    // TIMESTAMP keeps both the date and the time of day.
    @Column(name = "CreatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    
    // Only this constructor calls the inherited create(); building an instance by id skips that
    // call.
    public Transfer() {
        create();
    }
    
    public Transfer(Long transferID) {
        this.transferID = transferID;
    }
    
    public Long getTransferID() {
        return transferID;
    }
    
    public void setTransferID(Long transferID) {
        // The old value is read before the assignment so the change event carries both the
        // previous and the new value.
        Long oldTransferID = this.transferID;
        this.transferID = transferID;
        changeSupport.firePropertyChange("transferID", oldTransferID, transferID);
    }
    
    public Item getItemCode() {
        return itemCode;
    }
    
    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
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
    
    @Override
    public int hashCode() {
        int hash = 0;
        // The hash comes from the id alone: an unsaved instance hashes to 0, and an id of 7 gives
        // 7.
        hash += (transferID != null ? transferID.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Transfer)) {
            return false;
        }
        Transfer other = (Transfer) object;
        // Two instances whose ids are both null fall through to true, while an id of 5 matches
        // only another id of 5.
        if ((this.transferID == null && other.transferID != null) || (this.transferID != null && !this.transferID.equals(other.transferID))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // String.valueOf renders an unset id as the text null.
        return String.valueOf(transferID);
    }
    
    @Override
    public Object getPrimarykey() {
        return transferID;
    }
    
}
