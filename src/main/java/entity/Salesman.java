/*
 * Maps one row of the salesman table to a JPA entity keyed by the salesman code, holding name,
 * commission, status, audit fields, type, email and the customers whose salesManCode points back
 * at it. Every setter except setCustomerList assigns the field and then reports the old and new
 * values through the inherited changeSupport, so bound listeners see each edit. Equality and
 * hashing rest only on the code, and getSaveError asks for nothing but a name.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "salesman")
@NamedQueries({
    // Loads every salesman row with no filter on status or any other column.
    @NamedQuery(name = "Salesman.findAll", query = "SELECT s FROM Salesman s")})
public class Salesman extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    // The code is both the primary key and the only input to equals and hashCode, so changing it
    // on an object already held in a hash set or map strands that entry.
    @Id
    @Basic(optional = false)
    @Column(name = "SalesManCode", nullable = false, length = 15)
    private String salesManCode;
    
    @Basic(optional = false)
    @Column(name = "SalesManName", nullable = false, length = 45)
    private String salesManName;
    
    // Kept as a primitive float because the column is not nullable; an unset commission reads as
    // 0.0.
    @Basic(optional = false)
    @Column(name = "Commission", nullable = false)
    private float commission;
    
    // Primitive char; the no-arg constructor starts it at 'A', the other constructors at the value
    // given or at the char default.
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
    
    // Unlike the created fields, the updated ID and date may be null, as on a row never edited.
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    
    // JPA owning side is the salesManCode field on Customer; only refresh cascades, so persisting
    // or removing a salesman does not persist or remove its customers.
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "salesManCode")
    private List<Customer> customerList;
    
    @Column(name = "Type")
    private String type;
    
    @Column(name = "Email")
    private String email;
    
    // Runs the inherited create() first, so the status 'A' and the empty customer list assigned
    // afterwards are the values the new object holds.
    public Salesman() {
        create();
        this.status = 'A';
        customerList = new ArrayList<>();
    }
    
    // Sets only the key: create() is not called, status stays at the char default and customerList
    // stays null.
    public Salesman(String salesManCode) {
        this.salesManCode = salesManCode;
    }
    
    // Fills the required columns directly without calling create() or firing any change events;
    // customerList stays null.
    public Salesman(String salesManCode, String salesManName, float commission, char status, String createdID, Date createdDate) {
        this.salesManCode = salesManCode;
        this.salesManName = salesManName;
        this.commission = commission;
        this.status = status;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }
    
    public String getSalesManCode() {
        return salesManCode;
    }
    
    public void setSalesManCode(String salesManCode) {
        String oldSalesManCode = this.salesManCode;
        this.salesManCode = salesManCode;
        // The event fires after the assignment, so a listener that calls the getter sees the new
        // code.
        changeSupport.firePropertyChange("salesManCode", oldSalesManCode, salesManCode);
    }
    
    public String getSalesManName() {
        return salesManName;
    }
    
    public void setSalesManName(String salesManName) {
        String oldSalesManName = this.salesManName;
        this.salesManName = salesManName;
        changeSupport.firePropertyChange("salesManName", oldSalesManName, salesManName);
    }
    
    public float getCommission() {
        return commission;
    }
    
    public void setCommission(float commission) {
        float oldCommission = this.commission;
        this.commission = commission;
        // The float values are boxed for the event, so listeners receive Float objects.
        changeSupport.firePropertyChange("commission", oldCommission, commission);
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
        // Property names in these events match the field names even though the parameters carry a
        // p prefix.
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
        // Depends only on the code, so two salesmen coded "S01" with different names hash alike,
        // and any salesman with a null code hashes to 0.
        hash += (salesManCode != null ? salesManCode.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Salesman)) {
            return false;
        }
        Salesman other = (Salesman) object;
        // Two salesmen with null codes pass this test and compare equal; a code of "S01" against a
        // null code returns false.
        if ((this.salesManCode == null && other.salesManCode != null) || (this.salesManCode != null && !this.salesManCode.equals(other.salesManCode))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // Shows the name alone, so a salesman without a name prints as null.
        return salesManName;
    }
    
    @Override
    public Object getPrimarykey() {
        return salesManCode;
    }
    
    @Override
    public String getSaveError() {
        // Only a null name is rejected; an empty name, the code and the commission are not checked
        // here.
        if (salesManName == null) {
            return msgValueRequired("Name");
        } else {
            return msgNoError();
        }
    }
    
    public List<Customer> getCustomerList() {
        return customerList;
    }
    
    public void setCustomerList(List<Customer> customerList) {
        // Replaces the list reference as given and fires no change event, unlike the other
        // setters.
        this.customerList = customerList;
    }
    
    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        String oldType = this.type;
        
        this.type = type;
        // Type may be null, since its column has no not-null constraint.
        changeSupport.firePropertyChange("type", oldType, type);
    }
    
    public String getEmail() {
        return email;
    }
    
    public void setEmail(String email) {
        String oldEmail = this.email;
        
        this.email = email;
        changeSupport.firePropertyChange("email", oldEmail, email);
    }
    
}
