/*
 * Maps a row of the transactiontype table to a JPA entity keyed by a type code of at most 10
 * characters, with a description, a series code and creation and update stamps. Setters read the
 * old value, store the new one and report the change through the inherited changeSupport.
 * hashCode, equals, toString and getPrimarykey all use typeCode only. The main window loads one of
 * these by code and passes it to the Return To Supplier screen.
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
@Table(name = "transactiontype")
@NamedQueries({
    // Returns all transaction types without filter or ordering.
    @NamedQuery(name = "Transactiontype.findAll", query = "SELECT t FROM Transactiontype t")})
public class Transactiontype extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    // Caller-assigned key of up to 10 characters; EntityManager.find looks rows up by this value,
    // as the main window does with RZ.
    @Id
    @Basic(optional = false)
    @Column(name = "TypeCode", nullable = false, length = 10)
    private String typeCode;
    
    // Up to 45 characters and nullable; it is not part of equality.
    @Column(name = "Description", length = 45)
    private String description;
    
    // Plain text of up to 10 characters, not a relation, so loading a type triggers no join on it.
    @Column(name = "SeriesCode", length = 10)
    private String seriesCode;
    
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
    
    // Only this constructor runs the inherited create(); Transactiontype(String) sets the code
    // alone.
    public Transactiontype() {
        create();
    }
    
    public Transactiontype(String typeCode) {
        this.typeCode = typeCode;
    }
    
    public String getTypeCode() {
        return typeCode;
    }
    
    public void setTypeCode(String typeCode) {
        String oldTypeCode = this.typeCode;
        this.typeCode = typeCode;
        changeSupport.firePropertyChange("typeCode", oldTypeCode, typeCode);
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        String oldDescription = this.description;
        this.description = description;
        changeSupport.firePropertyChange("description", oldDescription, description);
    }
    
    public String getSeriesCode() {
        return seriesCode;
    }
    
    public void setSeriesCode(String seriesCode) {
        // The old series code is read before the assignment so listeners receive both the previous
        // and the new value.
        String oldSeriesCode = this.seriesCode;
        this.seriesCode = seriesCode;
        changeSupport.firePropertyChange("seriesCode", oldSeriesCode, seriesCode);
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
        // Equal codes give equal hashes through String.hashCode; a null code gives 0.
        hash += (typeCode != null ? typeCode.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Transactiontype)) {
            return false;
        }
        Transactiontype other = (Transactiontype) object;
        // Returns false if exactly one code is null or the codes differ under case-sensitive
        // String.equals; two null codes pass as equal.
        if ((this.typeCode == null && other.typeCode != null) || (this.typeCode != null && !this.typeCode.equals(other.typeCode))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // Shows the bare code, null until one is set, so a list of types displays codes rather
        // than descriptions.
        return typeCode;
    }
    
    @Override
    public Object getPrimarykey() {
        return typeCode;
    }
    
}
