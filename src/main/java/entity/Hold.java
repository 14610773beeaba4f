/*
 * Maps one row of the hold table to a JPA entity with a hold number key and the four audit
 * columns. Setters store the new value and then tell the inherited changeSupport about the change.
 * equals, hashCode, toString and getPrimarykey all depend on holdNo.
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
@Table(name = "hold")
@NamedQueries({
    // Hold.findAll selects every hold row without filter or ordering.
    @NamedQuery(name = "Hold.findAll", query = "SELECT h FROM Hold h")})
public class Hold extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    // The hold number is assigned by the caller, up to 30 characters, and has no generator, so it
    // must be present before persisting.
    @Id
    @Basic(optional = false)
    @Column(name = "HoldNo", nullable = false, length = 30)
    private String holdNo;
    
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
    
    // Runs create() from BaseEntity; JPA also uses this constructor when it rebuilds loaded rows.
    public Hold() {
        create();
    }
    
    // Sets only holdNo and skips create(), unlike the no-argument constructor.
    public Hold(String holdNo) {
        this.holdNo = holdNo;
    }
    
    public String getHoldNo() {
        return holdNo;
    }
    
    // Because the hash depends on holdNo, changing it on an instance already in a hash-based
    // collection leaves that instance under its old hash.
    public void setHoldNo(String holdNo) {
        String oldHoldNo = this.holdNo;
        this.holdNo = holdNo;
        changeSupport.firePropertyChange("holdNo", oldHoldNo, holdNo);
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
        // A null holdNo hashes to 0; otherwise the string's own hash is used.
        hash += (holdNo != null ? holdNo.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Hold)) {
            return false;
        }
        Hold other = (Hold) object;
        // Only holdNo is compared, so holds with equal numbers are equal and two holds with null
        // numbers are equal as well.
        if ((this.holdNo == null && other.holdNo != null) || (this.holdNo != null && !this.holdNo.equals(other.holdNo))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // Prints the number alone, so a Hold without one prints as null.
        return holdNo;
    }
    
    @Override
    public Object getPrimarykey() {
        return holdNo;
    }
    
}
