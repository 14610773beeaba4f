/*
 * Maps a row of the itemgroup table: a typed group code as the key, an Inventory number and the
 * created and updated audit fields. Each setter assigns the field and then reports the old and new
 * value to changeSupport under the property's name. The no-argument constructor runs create() from
 * BaseEntity for a new group; the code constructor does not. The code alone drives equals,
 * hashCode, toString and getPrimarykey.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "itemgroup")
@NamedQueries({
    @NamedQuery(name = "Itemgroup.findAll", query = "SELECT i FROM Itemgroup i")})
public class Itemgroup extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    // The key is the code itself, up to 60 characters, and must be set by the caller before
    // persisting, since nothing generates it.
    @Id
    @Basic(optional = false)
    @Column(name = "ItemGroupCode", nullable = false, length = 60)
    private String itemGroupCode;
    
    // A primitive int, so a new group starts at 0 and the property can never hold null.
    @Column(name = "Inventory")
    private int inventory;
    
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
    
    // Runs create() for a brand-new group; a group built from a code through the other constructor
    // skips it.
    public Itemgroup() {
        create();
    }
    
    public Itemgroup(String itemGroupCode) {
        this.itemGroupCode = itemGroupCode;
    }
    
    public String getItemGroupCode() {
        return itemGroupCode;
    }
    
    public void setItemGroupCode(String itemGroupCode) {
        String oldItemGroupCode = this.itemGroupCode;
        this.itemGroupCode = itemGroupCode;
        changeSupport.firePropertyChange("itemGroupCode", oldItemGroupCode, itemGroupCode);
    }
    
    public int getInventory() {
        return inventory;
    }
    
    public void setInventory(int inventory) {
        int oldInventory = this.inventory;
        this.inventory = inventory;
        // Reported under 'inventory', the name a binding to this property must use.
        changeSupport.firePropertyChange("inventory", oldInventory, inventory);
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
        // The hash is the code's hash, or 0 when no code is set.
        hash += (itemGroupCode != null ? itemGroupCode.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Itemgroup)) {
            return false;
        }
        Itemgroup other = (Itemgroup) object;
        // Equal when both codes are equal or both null; inventory and the audit fields play no
        // part.
        if ((this.itemGroupCode == null && other.itemGroupCode != null) || (this.itemGroupCode != null && !this.itemGroupCode.equals(other.itemGroupCode))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // Shows only the code, so a list of groups shows their codes; it returns null itself when
        // the code is unset.
        return itemGroupCode;
    }
    
    @Override
    public Object getPrimarykey() {
        return itemGroupCode;
    }
    
}
