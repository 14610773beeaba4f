/*
 * Maps one row of the customer table to a JPA entity keyed by a customer code string, with
 * many-to-one links to Discount, Area, Salesman and Terms rows through their key columns. Each
 * setter stores the new value and then passes the property name and the old and new values to the
 * inherited changeSupport, so listeners registered there are told of each field edit. hashCode and
 * equals use customerCode alone, and getPrimarykey returns the same value for code that works
 * through BaseEntity. getTypeWord turns the one-character type into text through
 * ItemTypeConverter.
 */
package entity;

import converter.ItemTypeConverter;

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
@Table(name = "customer")
@NamedQueries({
    // Customer.findAll selects every customer row with no filter and no ordering.
    @NamedQuery(name = "Customer.findAll", query = "SELECT c FROM Customer c")})
public class Customer extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    // The key is a caller-assigned string of at most 15 characters with no generator, so it must
    // be set before the entity is persisted.
    @Id
    @Basic(optional = false)
    @Column(name = "CustomerCode", nullable = false, length = 15)
    private String customerCode;
    
    @Column(name = "CustomerName", length = 100)
    private String customerName;
    
    @Column(name = "Address", length = 255)
    private String address;
    
    @Column(name = "ContactPerson", length = 45)
    private String contactPerson;
    
    @Column(name = "PhoneNo1", length = 45)
    private String phoneNo1;
    
    @Column(name = "PhoneNo2", length = 45)
    private String phoneNo2;
    
    @Column(name = "PhoneNo4", length = 45)
    private String phoneNo4;
    
    @Column(name = "CellNo", length = 45)
    private String cellNo;
    
    @Column(name = "Email", length = 100)
    private String email;
    
    // The field holds the linked Discount entity, not its number; the DiscountID column is filled
    // from that entity's key, and a null link leaves the column null.
    @JoinColumn(name = "DiscountID", referencedColumnName = "DiscountID")
    @ManyToOne
    private Discount discountID;
    
    // Like the other links, the Area is tied through its own AreaCode key column rather than
    // stored as a plain code string.
    @JoinColumn(name = "AreaCode", referencedColumnName = "AreaCode")
    @ManyToOne
    private Area areaCode;
    
    @JoinColumn(name = "SalesManCode", referencedColumnName = "SalesManCode")
    @ManyToOne
    private Salesman salesManCode;
    
    @JoinColumn(name = "TermCode", referencedColumnName = "TermCode")
    @ManyToOne
    private Terms termCode;
    
    @Column(name = "Special")
    private boolean special;
    
    // A single character in which ' ' means no type has been chosen, as getTypeWord reads it.
    @Column(name = "Type")
    private char type;
    
    // Set to 'A' by the no-argument constructor; the code here gives no other value a meaning.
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
    
    // JPA uses this constructor both for new records and when loading rows, and loaded column
    // values replace these defaults afterwards. create() from BaseEntity runs first, then type is
    // set to blank and status to 'A'.
    public Customer() {
        create();
        type = ' ';
        status = 'A';
    }
    
    public Customer(String customerCode) {
        this.customerCode = customerCode;
    }
    
    public String getCustomerCode() {
        return customerCode;
    }
    
    // Changing the code also changes hashCode and equals, so an instance already stored in a
    // hash-based collection will no longer be found there under its new code.
    public void setCustomerCode(String customerCode) {
        String oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        // The event is fired after the assignment, so a listener that reads the bean back gets the
        // new value.
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }
    
    public String getCustomerName() {
        return customerName;
    }
    
    public void setCustomerName(String customerName) {
        String oldCustomerName = this.customerName;
        this.customerName = customerName;
        changeSupport.firePropertyChange("customerName", oldCustomerName, customerName);
    }
    
    public String getAddress() {
        return address;
    }
    
    public void setAddress(String address) {
        String oldAddress = this.address;
        this.address = address;
        changeSupport.firePropertyChange("address", oldAddress, address);
    }
    
    public String getContactPerson() {
        return contactPerson;
    }
    
    public void setContactPerson(String contactPerson) {
        String oldContactPerson = this.contactPerson;
        this.contactPerson = contactPerson;
        changeSupport.firePropertyChange("contactPerson", oldContactPerson, contactPerson);
    }
    
    public String getPhoneNo1() {
        return phoneNo1;
    }
    
    public void setPhoneNo1(String phoneNo1) {
        String oldPhoneNo1 = this.phoneNo1;
        this.phoneNo1 = phoneNo1;
        changeSupport.firePropertyChange("phoneNo1", oldPhoneNo1, phoneNo1);
    }
    
    public String getPhoneNo2() {
        return phoneNo2;
    }
    
    public void setPhoneNo2(String phoneNo2) {
        String oldPhoneNo2 = this.phoneNo2;
        this.phoneNo2 = phoneNo2;
        changeSupport.firePropertyChange("phoneNo2", oldPhoneNo2, phoneNo2);
    }
    
    public String getPhoneNo4() {
        return phoneNo4;
    }
    
    public void setPhoneNo4(String phoneNo4) {
        String oldPhoneNo4 = this.phoneNo4;
        this.phoneNo4 = phoneNo4;
        changeSupport.firePropertyChange("phoneNo4", oldPhoneNo4, phoneNo4);
    }
    
    public String getCellNo() {
        return cellNo;
    }
    
    public void setCellNo(String cellNo) {
        String oldCellNo = this.cellNo;
        this.cellNo = cellNo;
        changeSupport.firePropertyChange("cellNo", oldCellNo, cellNo);
    }
    
    public String getEmail() {
        return email;
    }
    
    public void setEmail(String email) {
        String oldEmail = this.email;
        this.email = email;
        changeSupport.firePropertyChange("email", oldEmail, email);
    }
    
    public Discount getDiscountID() {
        return discountID;
    }
    
    public void setDiscountID(Discount discountID) {
        Discount oldDiscountID = this.discountID;
        this.discountID = discountID;
        changeSupport.firePropertyChange("discountID", oldDiscountID, discountID);
    }
    
    public Area getAreaCode() {
        return areaCode;
    }
    
    public void setAreaCode(Area areaCode) {
        Area oldAreaCode = this.areaCode;
        this.areaCode = areaCode;
        changeSupport.firePropertyChange("areaCode", oldAreaCode, areaCode);
    }
    
    public Salesman getSalesManCode() {
        return salesManCode;
    }
    
    public void setSalesManCode(Salesman salesManCode) {
        Salesman oldSalesManCode = this.salesManCode;
        this.salesManCode = salesManCode;
        changeSupport.firePropertyChange("salesManCode", oldSalesManCode, salesManCode);
    }
    
    public Terms getTermCode() {
        return termCode;
    }
    
    public void setTermCode(Terms termCode) {
        Terms oldTermCode = this.termCode;
        this.termCode = termCode;
        changeSupport.firePropertyChange("termCode", oldTermCode, termCode);
    }
    
    public boolean isSpecial() {
        return special;
    }
    
    public void setSpecial(boolean special) {
        boolean oldSpecial = this.special;
        this.special = special;
        changeSupport.firePropertyChange("special", oldSpecial, special);
    }
    
    public char getType() {
        return type;
    }
    
    public void setType(char type) {
        char oldType = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", oldType, type);
    }
    
    public char getStatus() {
        return status;
    }
    
    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }
    
    // These four audit accessors override ones declared by BaseEntity, and each entity keeps its
    // own audit columns instead of inheriting them.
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
    
    public String getTypeWord() {
        if (type != ' ') {
            return new ItemTypeConverter().convertForward(type);
        } else {
            return null;
        }
    }
    
    @Override
    public int hashCode() {
        int hash = 0;
        // The hash depends on the code alone, and a null code gives 0, so all unsaved customers
        // without a code share one bucket.
        hash += (customerCode != null ? customerCode.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Customer)) {
            return false;
        }
        Customer other = (Customer) object;
        // Only the codes are compared: two Customer objects with code "C001" but different names
        // are equal, and two with null codes are also equal. A null argument fails the instanceof
        // test and returns false.
        if ((this.customerCode == null && other.customerCode != null) || (this.customerCode != null && !this.customerCode.equals(other.customerCode))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // Joins code and name with " - ", so code "C001" and name "North Branch" give "C001 -
        // North Branch"; a null name prints as "C001 - null".
        return customerCode + " - " + customerName;
    }
    
    @Override
    public Object getPrimarykey() {
        return customerCode;
    }
    
}
