/*
 * Maps one row of the area table, keyed by a typed area code, with a name and who created and last
 * updated it and when. Each setter stores the new value and then passes the old and new value to
 * changeSupport under the property's name, so listeners hear of every edit. The no-argument
 * constructor runs create() from BaseEntity, while the constructor that takes a code skips it.
 * Equality, hashing and getPrimarykey rest on the code alone.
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
@Table(name = "area")
@NamedQueries({
    // Area.findAll returns every area in no set order, since the query has no ORDER BY.
    @NamedQuery(name = "Area.findAll", query = "SELECT a FROM Area a")})
public class Area extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    // The key is the code itself and nothing generates it, so the caller must set it before the
    // entity is persisted; optional false and nullable false reject a null code.
    @Id
    @Basic(optional = false)
    @Column(name = "AreaCode", nullable = false, length = 15)
    private String areaCode;
    
    @Column(name = "AreaName", length = 45)
    private String areaName;
    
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
    
    // Builds a new area and runs create() here; an Area built from a code through the other
    // constructor does not run it.
    public Area() {
        create();
    }
    
    public Area(String areaCode) {
        this.areaCode = areaCode;
    }
    
    public String getAreaCode() {
        return areaCode;
    }
    
    public void setAreaCode(String areaCode) {
        String oldAreaCode = this.areaCode;
        this.areaCode = areaCode;
        // The event fires after the field is assigned, so a listener that reads getAreaCode()
        // already sees the new code.
        changeSupport.firePropertyChange("areaCode", oldAreaCode, areaCode);
    }
    
    public String getAreaName() {
        return areaName;
    }
    
    public void setAreaName(String areaName) {
        String oldAreaName = this.areaName;
        this.areaName = areaName;
        changeSupport.firePropertyChange("areaName", oldAreaName, areaName);
    }
    
    @Override
    public String getCreatedID() {
        return createdID;
    }
    
    @Override
    public void setCreatedID(String pCreatedID) {
        String oldCreatedID = this.createdID;
        this.createdID = pCreatedID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, pCreatedID);
    }
    
    @Override
    public Date getCreatedDate() {
        return createdDate;
    }
    
    @Override
    public void setCreatedDate(Date pCreatedDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = pCreatedDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, pCreatedDate);
    }
    
    @Override
    public String getUpdatedID() {
        return updatedID;
    }
    
    @Override
    public void setUpdatedID(String pUpdatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = pUpdatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, pUpdatedID);
    }
    
    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }
    
    @Override
    public void setUpdatedDate(Date pUpdatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = pUpdatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, pUpdatedDate);
    }
    

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the code's own hash, or 0 with no code, which keeps it in step with equals
        // comparing codes only.
        hash += (areaCode != null ? areaCode.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Area)) {
            return false;
        }
        Area other = (Area) object;
        // Two areas match only when both codes are null or both are equal; the name and audit
        // fields play no part.
        if ((this.areaCode == null && other.areaCode != null) || (this.areaCode != null && !this.areaCode.equals(other.areaCode))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // Joins code and name with a dash, e.g. code N1 and name North give 'N1 - North'; a null
        // name prints as 'null'.
        return areaCode + " - " + areaName;
    }
    
    @Override
    public Object getPrimarykey() {
        return areaCode;
    }
    
}
