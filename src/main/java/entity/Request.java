/*
 * Maps one row of the request table to a JPA entity whose key the database generates, and links it
 * to a Requestsummary through the RequestNo column. Each setter reads the old value, stores the
 * new one, then passes the property name with both values to the inherited changeSupport so
 * registered listeners see the change. hashCode, equals, toString and getPrimarykey all rest on
 * requestID alone, so two objects loaded for the same row are interchangeable in sets and maps.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "request")
@NamedQueries({
    // findAll loads every Request with no filter and no ORDER BY, so the order of the result is
    // not fixed.
    @NamedQuery(name = "Request.findAll", query = "SELECT r FROM Request r")})
public class Request extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    // IDENTITY leaves the key null on a new object until the database assigns it on insert; until
    // then hashCode returns 0 and any two unsaved Requests compare equal.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "RequestID", nullable = false)
    private Long requestID;
    
    // Many Requests can point at one Requestsummary; the join matches the RequestNo column on both
    // sides.
    @JoinColumn(name = "RequestNo", referencedColumnName = "RequestNo")
    @ManyToOne
    private Requestsummary requestNo;
    
    // A primitive double, so an amount that was never set reads as 0.0 rather than null.
    @Column(name = "Amount")
    private double amount;
    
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
    
    // Only the no-argument constructor runs the inherited create(); Request(Long) sets the key and
    // nothing else.
    public Request() {
        create();
    }
    
    public Request(Long requestID) {
        this.requestID = requestID;
    }
    
    public Long getRequestID() {
        return requestID;
    }
    
    public void setRequestID(Long requestID) {
        // The old value is read before the assignment so the event carries both values; reading it
        // afterwards would report the new value twice.
        Long oldRequestID = this.requestID;
        this.requestID = requestID;
        changeSupport.firePropertyChange("requestID", oldRequestID, requestID);
    }
    
    public Requestsummary getRequestNo() {
        return requestNo;
    }
    
    public void setRequestNo(Requestsummary requestNo) {
        Requestsummary oldRequestNo = this.requestNo;
        this.requestNo = requestNo;
        changeSupport.firePropertyChange("requestNo", oldRequestNo, requestNo);
    }
    
    public double getAmount() {
        return amount;
    }
    
    public void setAmount(double amount) {
        double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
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
        // Example: requestID 42 gives 42, the hash of Long 42; a null key gives 0.
        hash += (requestID != null ? requestID.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Request)) {
            return false;
        }
        Request other = (Request) object;
        // Returns false when exactly one key is null or when the keys differ by Long.equals; two
        // null keys fall through to true.
        if ((this.requestID == null && other.requestID != null) || (this.requestID != null && !this.requestID.equals(other.requestID))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // String.valueOf yields the text "null" for a Request that has no key yet, instead of
        // throwing.
        return String.valueOf(requestID);
    }
    
    @Override
    public Object getPrimarykey() {
        return requestID;
    }
    
}
