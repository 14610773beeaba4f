/*
 * JPA entity for the brand table, keyed by a single-character code and carrying a display name and
 * audit columns. Its setters fire property changes through BaseEntity, while equality and hashing
 * use the code alone. Item and customer types refer to these codes, and ItemTypeConverter shows
 * the names in place of the codes.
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
@Table(name = "brand")
@NamedQueries({
    @NamedQuery(name = "Brand.findAll", query = "SELECT b FROM Brand b")})
public class Brand extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    @Id
    @Basic(optional = false)
    @Column(name = "BrandCode", nullable = false)
    private char brandCode;
    
    @Column(name = "BrandName", length = 45)
    private String brandName;
    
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
    
    // The no-argument constructor stamps the creator and creation time; the key constructor below
    // does not.
    public Brand() {
        create();
    }
    
    public Brand(char brandCode) {
        this.brandCode = brandCode;
    }
    
    public char getBrandCode() {
        return brandCode;
    }
    
    public void setBrandCode(char brandCode) {
        char oldBrandCode = this.brandCode;
        this.brandCode = brandCode;
        // The char values are boxed for the event, and equal old and new codes fire nothing.
        changeSupport.firePropertyChange("brandCode", oldBrandCode, brandCode);
    }
    
    public String getBrandName() {
        return brandName;
    }
    
    public void setBrandName(String brandName) {
        String oldBrandName = this.brandName;
        this.brandName = brandName;
        changeSupport.firePropertyChange("brandName", oldBrandName, brandName);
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
        // The hash is the code's numeric char value, so 'A' hashes to 65.
        hash += brandCode;
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Brand)) {
            return false;
        }
        Brand other = (Brand) object;
        // Equality compares only the primitive codes; the name is ignored.
        if (this.brandCode != other.brandCode) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // Returns the name, which may be null, so combo boxes and lists show brand names instead
        // of codes.
        return brandName;
    }
    
    @Override
    public Object getPrimarykey() {
        // Boxes the char code as a Character for the generic key.
        return brandCode;
    }
    
}
