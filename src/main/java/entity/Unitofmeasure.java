/*
 * Maps a row of the unitofmeasure table to a JPA entity keyed by a caller-assigned code of up to
 * 15 characters, with a one-character status and creation and update stamps. A new record built
 * with the no-argument constructor starts with status 'A'; the key constructor leaves status at
 * its default. Setters read the old value, store the new one and report the change through the
 * inherited changeSupport, and hashCode, equals, toString and getPrimarykey rest on
 * unitOfMeasureCode alone.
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
@Table(name = "unitofmeasure")
@NamedQueries({
    @NamedQuery(name = "Unitofmeasure.findAll", query = "SELECT u FROM Unitofmeasure u")})
public class Unitofmeasure extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    // Never generated, so the code must be assigned before persisting; it is the only non-nullable
    // column.
    @Id
    @Basic(optional = false)
    @Column(name = "UnitOfMeasureCode", nullable = false, length = 15)
    private String unitOfMeasureCode;
    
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
    
    // Runs the inherited create() first and only then sets status.
    public Unitofmeasure() {
        create();
        // Set after create(), so 'A' is the status a new unit starts with whatever create() does.
        status = 'A';
    }
    
    public Unitofmeasure(String unitOfMeasureCode) {
        this.unitOfMeasureCode = unitOfMeasureCode;
    }
    
    public String getUnitOfMeasureCode() {
        return unitOfMeasureCode;
    }
    
    public void setUnitOfMeasureCode(String unitOfMeasureCode) {
        String oldUnitOfMeasureCode = this.unitOfMeasureCode;
        this.unitOfMeasureCode = unitOfMeasureCode;
        changeSupport.firePropertyChange("unitOfMeasureCode", oldUnitOfMeasureCode, unitOfMeasureCode);
    }
    
    public char getStatus() {
        return status;
    }
    
    public void setStatus(char status) {
        // The previous status is kept so the change event can carry both the old and the new
        // character.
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
        // String.hashCode of the code; a null code gives 0.
        hash += (unitOfMeasureCode != null ? unitOfMeasureCode.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Unitofmeasure)) {
            return false;
        }
        Unitofmeasure other = (Unitofmeasure) object;
        // Case-sensitive match on the code; two units that both lack a code are treated as equal.
        if ((this.unitOfMeasureCode == null && other.unitOfMeasureCode != null) || (this.unitOfMeasureCode != null && !this.unitOfMeasureCode.equals(other.unitOfMeasureCode))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // Shows just the code, so lists of units display it directly; null until a code is set.
        return unitOfMeasureCode;
    }
    
    @Override
    public Object getPrimarykey() {
        return unitOfMeasureCode;
    }
    
}
