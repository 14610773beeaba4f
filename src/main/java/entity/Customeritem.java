/*
 * Maps a row of the customeritem table that holds only a generated ID and the audit fields: who
 * created and last updated it, and when. Each setter stores the value first and then hands the old
 * and new value to changeSupport under the property's name. The database fills in the ID on
 * insert, so it stays null on a new instance until it is persisted, and equals, hashCode, toString
 * and getPrimarykey all read that ID.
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
@Table(name = "customeritem")
@NamedQueries({
    @NamedQuery(name = "Customeritem.findAll", query = "SELECT c FROM Customeritem c")})
public class Customeritem extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    // IDENTITY takes the value from the table's identity column when the row is inserted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "CustomerItemID", nullable = false)
    private Integer customerItemID;
    
    @Column(name = "CreatedID", length = 15)
    private String createdID;
    
    // TIMESTAMP keeps the time of day as well as the date.
    @Column(name = "CreatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    
    // Builds a new record and runs create() from BaseEntity; the ID constructor below does not run
    // it.
    public Customeritem() {
        create();
    }
    
    public Customeritem(Integer customerItemID) {
        this.customerItemID = customerItemID;
    }
    
    public Integer getCustomerItemID() {
        return customerItemID;
    }
    
    public void setCustomerItemID(Integer customerItemID) {
        Integer oldCustomerItemID = this.customerItemID;
        this.customerItemID = customerItemID;
        changeSupport.firePropertyChange("customerItemID", oldCustomerItemID, customerItemID);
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
        // The hash is the ID's own hash, or 0 before the ID is assigned.
        hash += (customerItemID != null ? customerItemID.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Customeritem)) {
            return false;
        }
        Customeritem other = (Customeritem) object;
        // Two instances match when their IDs are equal or both null, so two unsaved records
        // compare equal.
        if ((this.customerItemID == null && other.customerItemID != null) || (this.customerItemID != null && !this.customerItemID.equals(other.customerItemID))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // String.valueOf gives 'null' for a record not yet saved, else the number as text, e.g.
        // '42'.
        return String.valueOf(customerItemID);
    }
    
    @Override
    public Object getPrimarykey() {
        // Returns the same Integer ID that equals and hashCode compare.
        return customerItemID;
    }
    
}
