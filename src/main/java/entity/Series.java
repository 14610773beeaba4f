/*
 * Maps one row of the series table: a generated integer key, a series code, a site code held as
 * plain text rather than a join to Site, the int LastNo column and audit fields. Each column
 * setter reports old and new values through the inherited changeSupport. Equality, hash code and
 * string form depend only on seriesID, which is null until the row is inserted.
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
@Table(name = "series")
@NamedQueries({
    @NamedQuery(name = "Series.findAll", query = "SELECT s FROM Series s")})
public class Series extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "SeriesID", nullable = false)
    private Integer seriesID;
    
    @Column(name = "SeriesCode", length = 10)
    private String seriesCode;
    
    @Column(name = "SiteCode", length = 15)
    private String siteCode;
    
    @Column(name = "LastNo")
    private int lastNo;
    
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
    
    // Only this constructor calls the inherited create(); the keyed one just stores the id.
    public Series() {
        create();
    }
    
    public Series(Integer seriesID) {
        this.seriesID = seriesID;
    }
    
    public Integer getSeriesID() {
        return seriesID;
    }
    
    public void setSeriesID(Integer seriesID) {
        Integer oldSeriesID = this.seriesID;
        this.seriesID = seriesID;
        changeSupport.firePropertyChange("seriesID", oldSeriesID, seriesID);
    }
    
    public String getSeriesCode() {
        return seriesCode;
    }
    
    public void setSeriesCode(String seriesCode) {
        String oldSeriesCode = this.seriesCode;
        this.seriesCode = seriesCode;
        changeSupport.firePropertyChange("seriesCode", oldSeriesCode, seriesCode);
    }
    
    public String getSiteCode() {
        return siteCode;
    }
    
    public void setSiteCode(String siteCode) {
        String oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }
    
    public int getLastNo() {
        return lastNo;
    }
    
    public void setLastNo(int lastNo) {
        int oldLastNo = this.lastNo;
        this.lastNo = lastNo;
        changeSupport.firePropertyChange("lastNo", oldLastNo, lastNo);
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
        // An unsaved instance contributes 0, so all unsaved instances share one hash value.
        hash += (seriesID != null ? seriesID.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Series)) {
            return false;
        }
        Series other = (Series) object;
        // Two instances match when both ids are equal Integers. A mismatch, or a null on only one
        // side, returns false.
        if ((this.seriesID == null && other.seriesID != null) || (this.seriesID != null && !this.seriesID.equals(other.seriesID))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // String.valueOf gives the text "null" for an unsaved instance rather than a null
        // reference.
        return String.valueOf(seriesID);
    }
    
    @Override
    public Object getPrimarykey() {
        return seriesID;
    }
    
}
