/*
 * Maps a row of the user table to a JPA entity keyed by a caller-assigned user code, holding a
 * password, three name parts, a Usergroup and a Site reached through join columns, a status and
 * creation and update stamps. The no-argument constructor gives a new user status 'A'. Setters
 * read the old value, store the new one and report the change through the inherited changeSupport.
 * getSaveError checks the key and both relations in a fixed order and returns the message for the
 * first failure. Identity follows userCode while toString shows first and last name.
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
@Table(name = "user")
@NamedQueries({
    // Loads every user with no filter and no fixed order.
    @NamedQuery(name = "User.findAll", query = "SELECT u FROM User u")})
public class User extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    // Never generated: the code is entered by the caller and getSaveError rejects it when null or
    // empty.
    @Id
    @Basic(optional = false)
    @Column(name = "UserCode", nullable = false, length = 15)
    private String userCode;
    
    // Up to 100 characters; the class stores whatever setPassword receives without changing it.
    @Column(name = "Password", length = 100)
    private String password;
    
    @Column(name = "LastName", length = 45)
    private String lastName;
    
    @Column(name = "FirstName", length = 45)
    private String firstName;
    
    @Column(name = "MiddleName", length = 45)
    private String middleName;
    
    // Many users can share one Usergroup, joined on GroupCode; getSaveError refuses a user without
    // one.
    @JoinColumn(name = "GroupCode", referencedColumnName = "GroupCode")
    @ManyToOne
    private Usergroup groupCode;
    
    // Many users can share one Site, joined on SiteCode; getSaveError checks it after the group.
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site siteCode;
    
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
    
    // Only this constructor runs the inherited create() and sets status to 'A', in that order, so
    // 'A' is the starting status of a new user.
    public User() {
        create();
        this.status = 'A';
    }
    
    public User(String userCode) {
        this.userCode = userCode;
    }
    
    public String getUserCode() {
        return userCode;
    }
    
    public void setUserCode(String userCode) {
        String oldUserCode = this.userCode;
        this.userCode = userCode;
        changeSupport.firePropertyChange("userCode", oldUserCode, userCode);
    }
    
    public String getPassword() {
        return password;
    }
    
    public void setPassword(String password) {
        // The old password is read first so the change event carries both the previous and the new
        // value.
        String oldPassword = this.password;
        this.password = password;
        changeSupport.firePropertyChange("password", oldPassword, password);
    }
    
    public String getLastName() {
        return lastName;
    }
    
    public void setLastName(String lastName) {
        String oldLastName = this.lastName;
        this.lastName = lastName;
        changeSupport.firePropertyChange("lastName", oldLastName, lastName);
    }
    
    public String getFirstName() {
        return firstName;
    }
    
    public void setFirstName(String firstName) {
        String oldFirstName = this.firstName;
        this.firstName = firstName;
        changeSupport.firePropertyChange("firstName", oldFirstName, firstName);
    }
    
    public String getMiddleName() {
        return middleName;
    }
    
    public void setMiddleName(String middleName) {
        String oldMiddleName = this.middleName;
        this.middleName = middleName;
        changeSupport.firePropertyChange("middleName", oldMiddleName, middleName);
    }
    
    public Usergroup getGroupCode() {
        return groupCode;
    }
    
    public void setGroupCode(Usergroup groupCode) {
        // The old group is captured before the swap so listeners get both Usergroup references.
        Usergroup oldGroupCode = this.groupCode;
        this.groupCode = groupCode;
        changeSupport.firePropertyChange("groupCode", oldGroupCode, groupCode);
    }
    
    public Site getSiteCode() {
        return siteCode;
    }
    
    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }
    
    public char getStatus() {
        return status;
    }
    
    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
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
        // String.hashCode of the code; a user without a code hashes to 0.
        hash += (userCode != null ? userCode.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof User)) {
            return false;
        }
        User other = (User) object;
        // Case-sensitive comparison of userCode; two users that both lack a code compare equal.
        if ((this.userCode == null && other.userCode != null) || (this.userCode != null && !this.userCode.equals(other.userCode))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // Middle name is left out; with neither name set the result is "null null".
        return firstName + " " + lastName;
    }
    
    @Override
    public Object getPrimarykey() {
        return userCode;
    }
    
    // Tests run in a fixed order and the first failure wins: userCode null or empty, then
    // groupCode, then siteCode. Example: code ADM with no group and no site yields the Group
    // message only. A code of spaces passes, since isEmpty does not trim.
    @Override
    public String getSaveError() {
        if (userCode == null || userCode.isEmpty()) {
            return msgValueRequired("User Code");
        } else if (groupCode == null) {
            return msgValueRequired("Group");
        } else if (siteCode == null) {
            return msgValueRequired("Site");
        } else {
            // Reached only when the code is non-empty and both the group and the site are set.
            return msgNoError();
        }
    }
    
}
