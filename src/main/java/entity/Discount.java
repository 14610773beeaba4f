/*
 * Maps one row of the discount table to a JPA entity holding five percentage columns, keyed by an
 * integer that the database generates on insert. Each setter stores the value and then reports the
 * property name and the old and new values to the inherited changeSupport. Customer refers to this
 * class through its DiscountID column. hashCode, equals, toString and getPrimarykey all rest on
 * discountID, which stays null until the row has been inserted.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "discount")
@NamedQueries({
    // Discount.findAll selects every discount row without filter or ordering.
    @NamedQuery(name = "Discount.findAll", query = "SELECT d FROM Discount d")})
public class Discount extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    // With IDENTITY generation the database assigns the key when the row is inserted, so a newly
    // built Discount has a null discountID until it has been persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "DiscountID", nullable = false)
    private Integer discountID;
    
    // The percentages are boxed Float, so a column can be read back as null; only the no-argument
    // constructor sets them to zero.
    @Column(name = "Percentage1")
    private Float percentage1;
    
    @Column(name = "Percentage2")
    private Float percentage2;
    
    @Column(name = "Percentage3")
    private Float percentage3;
    
    @Column(name = "Percentage4")
    private Float percentage4;
    
    @Column(name = "Percentage5")
    private Float percentage5;
    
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
    
    // create() from BaseEntity runs first, then all five percentages start at 0 so arithmetic on a
    // fresh Discount does not meet null.
    public Discount() {
        create();
        percentage1 = 0f;
        percentage2 = 0f;
        percentage3 = 0f;
        percentage4 = 0f;
        percentage5 = 0f;
    }
    
    // This constructor leaves all five percentages null and does not call create(), so callers
    // must not assume zero defaults on instances built this way.
    public Discount(Integer discountID) {
        this.discountID = discountID;
    }
    
    public Integer getDiscountID() {
        return discountID;
    }
    
    // Setting the ID by hand is possible, but for rows loaded or inserted through JPA the value
    // comes from the database identity column.
    public void setDiscountID(Integer discountID) {
        Integer oldDiscountID = this.discountID;
        this.discountID = discountID;
        changeSupport.firePropertyChange("discountID", oldDiscountID, discountID);
    }
    
    public Float getPercentage1() {
        return percentage1;
    }
    
    public void setPercentage1(Float percentage1) {
        Float oldPercentage1 = this.percentage1;
        this.percentage1 = percentage1;
        changeSupport.firePropertyChange("percentage1", oldPercentage1, percentage1);
    }
    
    public Float getPercentage2() {
        return percentage2;
    }
    
    public void setPercentage2(Float percentage2) {
        Float oldPercentage2 = this.percentage2;
        this.percentage2 = percentage2;
        changeSupport.firePropertyChange("percentage2", oldPercentage2, percentage2);
    }
    
    public Float getPercentage3() {
        return percentage3;
    }
    
    public void setPercentage3(Float percentage3) {
        Float oldPercentage3 = this.percentage3;
        this.percentage3 = percentage3;
        changeSupport.firePropertyChange("percentage3", oldPercentage3, percentage3);
    }
    
    public Float getPercentage4() {
        return percentage4;
    }
    
    public void setPercentage4(Float percentage4) {
        Float oldPercentage4 = this.percentage4;
        this.percentage4 = percentage4;
        changeSupport.firePropertyChange("percentage4", oldPercentage4, percentage4);
    }
    
    public Float getPercentage5() {
        return percentage5;
    }
    
    public void setPercentage5(Float percentage5) {
        Float oldPercentage5 = this.percentage5;
        this.percentage5 = percentage5;
        changeSupport.firePropertyChange("percentage5", oldPercentage5, percentage5);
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
        // A null discountID hashes to 0, and a saved row's hash is the Integer's own hash, so ID 7
        // gives 7.
        hash += (discountID != null ? discountID.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Discount)) {
            return false;
        }
        Discount other = (Discount) object;
        // Unsaved discounts all have null IDs and therefore compare equal to one another; saved
        // ones are equal exactly when their IDs match, whatever the percentages.
        if ((this.discountID == null && other.discountID != null) || (this.discountID != null && !this.discountID.equals(other.discountID))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // String.valueOf turns the ID into text, so ID 7 prints "7" and an unsaved Discount prints
        // "null".
        return String.valueOf(discountID);
    }
    
    @Override
    public Object getPrimarykey() {
        return discountID;
    }
    
}
