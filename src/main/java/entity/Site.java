/*
 * Maps one row of the site table to a JPA entity keyed by a site code, holding name, a many-to-one
 * link to an Area, company and address details, telephone, status, audit fields and email. Each
 * setter assigns its field and then reports the old and new values through the inherited
 * changeSupport. Equality and hashing use only the site code, and getSaveError checks that the
 * code is present and exactly two characters long and that a name is present.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "site")
@NamedQueries({
    // Loads every site row without filtering on status or any other column.
    @NamedQuery(name = "Site.findAll", query = "SELECT s FROM Site s")})
public class Site extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    // Primary key and the only input to equals and hashCode; getSaveError further demands exactly
    // two characters although the column allows fifteen.
    @Id
    @Basic(optional = false)
    @Column(name = "SiteCode", nullable = false, length = 15)
    private String siteCode;
    
    @Basic(optional = false)
    @Column(name = "SiteName", nullable = false, length = 45)
    private String siteName;
    
    // Holds the whole Area object, joined through the AreaCode column of both tables; the column
    // is nullable, so a site may have no area.
    @JoinColumn(name = "AreaCode", referencedColumnName = "AreaCode")
    @ManyToOne
    private Area areaCode;
    
    // Company name, both address lines and the telephone number are not-null columns, yet
    // getSaveError does not check any of them.
    @Basic(optional = false)
    @Column(name = "CompanyName", nullable = false, length = 45)
    private String companyName;
    
    @Basic(optional = false)
    @Column(name = "Address1", nullable = false, length = 45)
    private String address1;
    
    @Basic(optional = false)
    @Column(name = "Address2", nullable = false, length = 45)
    private String address2;
    
    @Basic(optional = false)
    @Column(name = "TelephoneNo", nullable = false, length = 45)
    private String telephoneNo;
    
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    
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
    
    @Column(name = "Email")
    private String email;
    
    // Calls the inherited create() before setting status 'A'; unlike Salesman, there is no related
    // list to initialise.
    public Site() {
        create();
        this.status = 'A';
    }
    
    // Sets only the key: create() is not called and status stays at the char default.
    public Site(String siteCode) {
        this.siteCode = siteCode;
    }
    
    // Fills the required identity and audit columns directly without calling create() or firing
    // change events; company, address and telephone stay null.
    public Site(String siteCode, String siteName, char status, String createdID, Date createdDate) {
        this.siteCode = siteCode;
        this.siteName = siteName;
        this.status = status;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }
    
    public String getSiteCode() {
        return siteCode;
    }
    
    public void setSiteCode(String siteCode) {
        String oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }
    
    public String getSiteName() {
        return siteName;
    }
    
    public void setSiteName(String siteName) {
        String oldSiteName = this.siteName;
        this.siteName = siteName;
        changeSupport.firePropertyChange("siteName", oldSiteName, siteName);
    }
    
    public Area getAreaCode() {
        return areaCode;
    }
    
    public void setAreaCode(Area areaCode) {
        Area oldAreaCode = this.areaCode;
        this.areaCode = areaCode;
        // The event carries Area objects rather than their codes, so listeners compare whole
        // entities.
        changeSupport.firePropertyChange("areaCode", oldAreaCode, areaCode);
    }
    
    public String getCompanyName() {
        return companyName;
    }
    
    public void setCompanyName(String companyName) {
        String oldCompanyName = this.companyName;
        this.companyName = companyName;
        changeSupport.firePropertyChange("companyName", oldCompanyName, companyName);
    }
    
    public String getAddress1() {
        return address1;
    }
    
    public void setAddress1(String address1) {
        String oldAddress1 = this.address1;
        this.address1 = address1;
        changeSupport.firePropertyChange("address1", oldAddress1, address1);
    }
    
    public String getAddress2() {
        return address2;
    }
    
    public void setAddress2(String address2) {
        String oldAddress2 = this.address2;
        this.address2 = address2;
        changeSupport.firePropertyChange("address2", oldAddress2, address2);
    }
    
    public String getTelephoneNo() {
        return telephoneNo;
    }
    
    public void setTelephoneNo(String telephoneNo) {
        String oldTelephoneNo = this.telephoneNo;
        this.telephoneNo = telephoneNo;
        changeSupport.firePropertyChange("telephoneNo", oldTelephoneNo, telephoneNo);
    }
    
    public char getStatus() {
        return status;
    }
    
    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        // The char values are boxed to Character for the event.
        changeSupport.firePropertyChange("status", oldStatus, status);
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
        // Depends only on the code, so a site with a null code hashes to 0 and sites with the same
        // code hash alike whatever their names.
        hash += (siteCode != null ? siteCode.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Site)) {
            return false;
        }
        Site other = (Site) object;
        // Two sites with null codes compare equal; code "AB" against code "AC" returns false.
        if ((this.siteCode == null && other.siteCode != null) || (this.siteCode != null && !this.siteCode.equals(other.siteCode))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // Concatenation prints missing parts as null, so a site with code "AB" and no name shows
        // as "AB - null".
        return siteCode + " - " + siteName;
    }
    
    @Override
    public Object getPrimarykey() {
        return siteCode;
    }
    
    @Override
    public String getSaveError() {
        // The checks run in order and stop at the first failure: a null or empty code asks for the
        // site code, a code such as "ABC" of length three fails the two-character rule, and only a
        // two-character code with a null or empty name asks for the site name.
        if (siteCode == null || siteCode.isEmpty()) {
            return msgValueRequired("Site Code");
        } else if (siteCode != null && siteCode.length() != 2) {
            return msgStringMustBeExactly("Code", "two");
        } else if (siteName == null || siteName.isEmpty()) {
            return msgValueRequired("Site Name");
        } else {
            // Reached only when the code has exactly two characters and the name is non-empty.
            return msgNoError();
        }
    }
    
    public String getEmail() {
        return email;
    }
    
    public void setEmail(String email) {
        String oldEmail = this.email;
        
        this.email = email;
        // Email may be null, since its column has no not-null constraint.
        changeSupport.firePropertyChange("email", oldEmail, email);
    }
    
}
