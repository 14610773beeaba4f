/*
 * Maps a row of the payrollhours table that carries only a generated Long ID plus the created and
 * updated audit fields. Each setter assigns first and then passes the old and new value to
 * changeSupport under the property's name. The database fills the ID on insert, so a new record
 * holds null until it is saved; equals, hashCode, toString and getPrimarykey all work from that
 * ID.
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
@Table(name = "payrollhours")
@NamedQueries({
    @NamedQuery(name = "Payrollhours.findAll", query = "SELECT p FROM Payrollhours p")})
public class Payrollhours extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    // A Long rather than an Integer; the identity column supplies it when the row is inserted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PayrollHoursID", nullable = false)
    private Long payrollHoursID;
    
    @Column(name = "CreatedID", length = 15)
    private String createdID;
    
    // TIMESTAMP keeps the time of day with the date.
    @Column(name = "CreatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    
    // Used for a new record and runs create() from BaseEntity; the Long constructor skips it.
    public Payrollhours() {
        create();
    }
    
    // Sets only the key; create() is not run and the other fields stay null.
    public Payrollhours(Long payrollHoursID) {
        this.payrollHoursID = payrollHoursID;
    }
    
    public Long getPayrollHoursID() {
        return payrollHoursID;
    }
    
    public void setPayrollHoursID(Long payrollHoursID) {
        Long oldPayrollHoursID = this.payrollHoursID;
        this.payrollHoursID = payrollHoursID;
        changeSupport.firePropertyChange("payrollHoursID", oldPayrollHoursID, payrollHoursID);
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
        // Long.hashCode folds the high and low 32 bits together, so an ID of 5 hashes to 5; a null
        // ID hashes to 0.
        hash += (payrollHoursID != null ? payrollHoursID.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Payrollhours)) {
            return false;
        }
        Payrollhours other = (Payrollhours) object;
        // Matches on equal IDs or on two null IDs; the audit fields are ignored.
        if ((this.payrollHoursID == null && other.payrollHoursID != null) || (this.payrollHoursID != null && !this.payrollHoursID.equals(other.payrollHoursID))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // The ID as text, e.g. '17', or 'null' before the record is saved.
        return String.valueOf(payrollHoursID);
    }
    
    @Override
    public Object getPrimarykey() {
        return payrollHoursID;
    }
    
}
