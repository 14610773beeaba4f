/*
 * Maps one row of the itemitem table to a JPA entity that pairs two Item rows through the Item1
 * and Item2 columns, each pointing at an ItemCode. The key is an integer that the database assigns
 * on insert. Each setter stores the value and then reports the old and new values to the inherited
 * changeSupport. hashCode, equals, toString and getPrimarykey all rest on that key, so two unsaved
 * pairings cannot be told apart by equals even when they link different items.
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
@Table(name = "itemitem")
@NamedQueries({
    // Itemitem.findAll selects every pairing row without filter or ordering.
    @NamedQuery(name = "Itemitem.findAll", query = "SELECT i FROM Itemitem i")})
public class Itemitem extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    // The ID comes from the database identity column on insert, so it is null for a new Itemitem
    // until persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ItemItemID", nullable = false)
    private Integer itemItemID;
    
    // Item1 and Item2 each store the ItemCode key of the linked Item; the mapping does not say
    // which side is which, so the order is whatever callers give through setItem1 and setItem2.
    @JoinColumn(name = "Item1", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item item1;
    
    @JoinColumn(name = "Item2", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item item2;
    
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
    
    // Runs create() from BaseEntity; JPA also calls this constructor before filling in loaded
    // columns.
    public Itemitem() {
        create();
    }
    
    // Sets only the ID and does not call create(), so it suits references to an existing row
    // rather than new records.
    public Itemitem(Integer itemItemID) {
        this.itemItemID = itemItemID;
    }
    
    public Integer getItemItemID() {
        return itemItemID;
    }
    
    public void setItemItemID(Integer itemItemID) {
        Integer oldItemItemID = this.itemItemID;
        this.itemItemID = itemItemID;
        changeSupport.firePropertyChange("itemItemID", oldItemItemID, itemItemID);
    }
    
    public Item getItem1() {
        return item1;
    }
    
    // Replacing the linked Item fires an event whose old and new values are the Item entities
    // themselves.
    public void setItem1(Item item1) {
        Item oldItem1 = this.item1;
        this.item1 = item1;
        changeSupport.firePropertyChange("item1", oldItem1, item1);
    }
    
    public Item getItem2() {
        return item2;
    }
    
    public void setItem2(Item item2) {
        Item oldItem2 = this.item2;
        this.item2 = item2;
        changeSupport.firePropertyChange("item2", oldItem2, item2);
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
        // A null ID gives 0, and a saved pairing with ID 12 hashes to 12.
        hash += (itemItemID != null ? itemItemID.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Itemitem)) {
            return false;
        }
        Itemitem other = (Itemitem) object;
        // Only the IDs are compared: pairings with the same ID are equal whatever items they link,
        // and unsaved ones with null IDs all equal each other.
        if ((this.itemItemID == null && other.itemItemID != null) || (this.itemItemID != null && !this.itemItemID.equals(other.itemItemID))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // String.valueOf turns the ID into text, so ID 12 prints "12" and an unsaved pairing
        // prints "null".
        return String.valueOf(itemItemID);
    }
    
    @Override
    public Object getPrimarykey() {
        return itemItemID;
    }
    
}
