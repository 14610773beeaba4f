/*
 * Maps a row of the itemprice table: a price for one Item, the date it takes effect, a one-letter
 * status and the audit fields. The item is held as an Item entity joined through the ItemCode
 * column, not as a bare code. Each setter stores the field, then reports the old and new value to
 * changeSupport under the property's name. A new price gets its ID from the database on insert and
 * starts with status 'N'; equals, hashCode, toString and getPrimarykey read only the ID.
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
@Table(name = "itemprice")
@NamedQueries({
    @NamedQuery(name = "Itemprice.findAll", query = "SELECT i FROM Itemprice i")})
public class Itemprice extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    // Generated by the table's identity column on insert, so it is null until the row is saved.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ItemPriceID", nullable = false)
    private Integer itemPriceID;
    
    // Many prices may point at one item; the ItemCode column holds the item's key while the field
    // holds the loaded Item.
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;
    
    // A Double, so a price can be null, unlike the primitive status.
    @Column(name = "Price")
    private Double price;
    
    // Stored with the time of day as well as the date.
    @Column(name = "EffectivityDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date effectivityDate;
    
    // A primitive char, never null; 'N' is the code TransactionStatusConverter shows as New.
    @Column(name = "Status")
    private char status;
    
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
    
    // create() runs first and the status is assigned after it, so the constructor always ends with
    // the status holding 'N'.
    public Itemprice() {
        create();
        status = 'N';
    }
    
    // Skips create() and leaves status at the char default of zero, unlike the no-argument
    // constructor.
    public Itemprice(Integer itemPriceID) {
        this.itemPriceID = itemPriceID;
    }
    
    public Integer getItemPriceID() {
        return itemPriceID;
    }
    
    public void setItemPriceID(Integer itemPriceID) {
        Integer oldItemPriceID = this.itemPriceID;
        this.itemPriceID = itemPriceID;
        changeSupport.firePropertyChange("itemPriceID", oldItemPriceID, itemPriceID);
    }
    
    public Item getItemCode() {
        return itemCode;
    }
    
    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }
    
    public Double getPrice() {
        return price;
    }
    
    // A null price is accepted and reported to listeners like any other value.
    public void setPrice(Double price) {
        Double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
    }
    
    public Date getEffectivityDate() {
        return effectivityDate;
    }
    
    public void setEffectivityDate(Date effectivityDate) {
        Date oldEffectivityDate = this.effectivityDate;
        this.effectivityDate = effectivityDate;
        changeSupport.firePropertyChange("effectivityDate", oldEffectivityDate, effectivityDate);
    }
    
    public char getStatus() {
        return status;
    }
    
    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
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
        // The hash is the ID's hash, or 0 while the ID is null.
        hash += (itemPriceID != null ? itemPriceID.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Itemprice)) {
            return false;
        }
        Itemprice other = (Itemprice) object;
        // Compares IDs only; two unsaved prices with null IDs match each other.
        if ((this.itemPriceID == null && other.itemPriceID != null) || (this.itemPriceID != null && !this.itemPriceID.equals(other.itemPriceID))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // Shows only the ID, or 'null' before the row is saved.
        return String.valueOf(itemPriceID);
    }
    
    @Override
    public Object getPrimarykey() {
        return itemPriceID;
    }
    
}
