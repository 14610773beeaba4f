/*
 * Maps one row of the itemsupplier table, which links a required item to an optional supplier with
 * a sequence number, a price, the date of that price and remarks. Each setter fires a property
 * change with the old and new values through the inherited changeSupport, the same way the item
 * entity does. The ID comes from the database identity column, so the hash code, equality and
 * primary key all rest on a value that stays null until the row is inserted. getSaveError adds no
 * checks of its own.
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
@Table(name = "itemsupplier")
@NamedQueries(
        {
            // Returns every supplier-price row, with no filter or ordering.
            @NamedQuery(name = "Itemsupplier.findAll", query = "SELECT i FROM Itemsupplier i")
        })
public class Itemsupplier extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    // Assigned by the database on insert, so it is null on any instance built with the constructor
    // until it is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ItemSupplierID", nullable = false)
    private Integer itemSupplierID;
    // Held as a short, so it accepts values from -32768 to 32767.
    @Basic(optional = false)
    @Column(name = "Seq", nullable = false)
    private short seq;
    @Basic(optional = false)
    @Column(name = "PriceDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date priceDate;
    // A primitive double, so it can never be null and starts at 0.0 on a new instance.
    @Basic(optional = false)
    @Column(name = "Price", nullable = false)
    private double price;
    @Column(name = "Remarks", nullable = false)
    private String remarks;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    // This required link is the owning side of the item's itemsupplierList. That list cascades
    // ALL, so saving an item also saves these rows.
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    // Optional, so a row may have no supplier.
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode")
    @ManyToOne
    private Supplier supplierCode;

    // Calls the inherited create() and stamps priceDate with the current time. The price date
    // therefore defaults to when the object was built, while seq and price stay 0.
    public Itemsupplier() {
        create();
        priceDate = new Date();
    }

    public Integer getItemSupplierID() {
        return itemSupplierID;
    }

    public void setItemSupplierID(Integer itemSupplierID) {
        Integer oldItemSupplierID = this.itemSupplierID;
        this.itemSupplierID = itemSupplierID;
        changeSupport.firePropertyChange("itemSupplierID", oldItemSupplierID, itemSupplierID);
    }

    public short getSeq() {
        return seq;
    }

    public void setSeq(short seq) {
        short oldSeq = this.seq;
        this.seq = seq;
        changeSupport.firePropertyChange("seq", oldSeq, seq);
    }

    public Date getPriceDate() {
        return priceDate;
    }

    public void setPriceDate(Date priceDate) {
        Date oldPriceDate = this.priceDate;
        this.priceDate = priceDate;
        changeSupport.firePropertyChange("priceDate", oldPriceDate, priceDate);
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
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

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Supplier getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(Supplier supplierCode) {
        Supplier oldSupplierCode = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", oldSupplierCode, supplierCode);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Stays 0 until the database assigns an ID, so every unsaved row shares the same hash.
        hash += (itemSupplierID != null ? itemSupplierID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Itemsupplier)) {
            return false;
        }
        Itemsupplier other = (Itemsupplier) object;
        // Compares only the generated ID. Two rows that have not been inserted both hold null and
        // are treated as equal.
        if ((this.itemSupplierID == null && other.itemSupplierID != null) || (this.itemSupplierID != null && !this.itemSupplierID.equals(other.itemSupplierID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns null for every row, so string concatenation shows the text "null".
        return null;
    }

    @Override
    public Object getPrimarykey() {
        return itemSupplierID;
    }

    @Override
    public String getSaveError() {
        // Returns the no-error result for every row, whatever values are set.
        return msgNoError();
    }
}
