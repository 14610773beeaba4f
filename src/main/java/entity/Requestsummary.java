/*
 * A JPA entity for one row of the requestsummary table: a request header that groups child Request
 * rows and records site, supplier, preparer, approval and audit data. A new instance calls the
 * inherited create(), dates itself today and takes its preparer and site from LoginInfo when a
 * user is logged in. Most setters fire a change event through the inherited changeSupport so bound
 * views can follow edits. getSaveError checks the required links before saving, and getTotalAmount
 * sums the amounts of the loaded child rows.
 */
package entity;

import common.LoginInfo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "requestsummary")
@NamedQueries({
    // Returns every summary row with no filter or ordering.
    @NamedQuery(name = "Requestsummary.findAll", query = "SELECT r FROM Requestsummary r")})
public class Requestsummary extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    // The key carries no generation annotation, so callers must assign requestNo (at most 20
    // characters) before the row is persisted.
    @Id
    @Basic(optional = false)
    @Column(name = "RequestNo", nullable = false, length = 20)
    private String requestNo;
    
    // DATE keeps only the calendar day, so the time part of the constructor's new Date() is lost
    // on save, unlike the TIMESTAMP audit columns below.
    @Basic(optional = false)
    @Column(name = "RequestDate", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date requestDate;
    
    @Column(name = "Remarks", length = 100)
    private String remarks;
    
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
    
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode", nullable = false)
    @ManyToOne(optional = false)
    private Supplier supplierCode;
    
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    
    // Request owns the foreign key through its requestNo field. Persist, merge and refresh cascade
    // to the children, but remove does not, so deleting a summary leaves its Request rows to be
    // handled separately.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "requestNo")
    private List<Request> requestList;
    
    // The column is non-null but the constructor sets no status, so a caller must set one before
    // the row is persisted.
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private Character status;
    
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    
    // create() runs before the defaults below, so anything it sets can still be overwritten by
    // them.
    public Requestsummary() {
        create();
        requestDate = new Date();
        
        // Default the preparer and site to the logged-in user's
        if (LoginInfo.getUser() != null) {
            this.preparedBy = LoginInfo.getUser();
            this.siteCode = LoginInfo.getSite();
        }
    }
    
    public String getRequestNo() {
        return requestNo;
    }
    
    public void setRequestNo(String requestNo) {
        String oldRequestNo = this.requestNo;
        this.requestNo = requestNo;
        // Passes both the old and the new value so listeners receive the whole change, and does so
        // only after the field is assigned, so a listener that reads back sees the new value.
        changeSupport.firePropertyChange("requestNo", oldRequestNo, requestNo);
    }
    
    public Date getRequestDate() {
        return requestDate;
    }
    
    public void setRequestDate(Date requestDate) {
        Date oldRequestDate = this.requestDate;
        this.requestDate = requestDate;
        changeSupport.firePropertyChange("requestDate", oldRequestDate, requestDate);
    }
    
    public String getRemarks() {
        return remarks;
    }
    
    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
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
    
    public Site getSiteCode() {
        return siteCode;
    }
    
    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }
    
    public Supplier getSupplierCode() {
        return supplierCode;
    }
    
    public void setSupplierCode(Supplier supplierCode) {
        Supplier oldSupplierCode = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", oldSupplierCode, supplierCode);
    }
    
    public User getPreparedBy() {
        return preparedBy;
    }
    
    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }
    
    public List<Request> getRequestList() {
        return requestList;
    }
    
    // Unlike the other setters, this fires no event, so views bound to requestList or to the total
    // are not told when the list is replaced.
    public void setRequestList(List<Request> requestList) {
        this.requestList = requestList;
    }
    
    public Character getStatus() {
        return status;
    }
    
    public void setStatus(Character status) {
        Character oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }
    
    public Date getApprovedDate() {
        return approvedDate;
    }
    
    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }
    
    public User getApprovedBy() {
        return approvedBy;
    }
    
    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }
    
    @Override
    public int hashCode() {
        int hash = 0;
        // Only the key feeds the hash, which keeps it consistent with equals. Every instance whose
        // requestNo is still null hashes to 0.
        hash += (requestNo != null ? requestNo.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Requestsummary)) {
            return false;
        }
        Requestsummary other = (Requestsummary) object;
        // Two instances match only on requestNo. For example, both "R001" are equal even if their
        // remarks differ, and two instances with null keys are also treated as equal.
        if ((this.requestNo == null && other.requestNo != null) || (this.requestNo != null && !this.requestNo.equals(other.requestNo))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        return "entity.Requestsummary[ requestNo=" + requestNo + " ]";
    }
    
    @Override
    public Object getPrimarykey() {
        // Returns the same requestNo value that equals and hashCode compare.
        return requestNo;
    }
    
    @Override
    public String getSaveError() {
        // The checks run in order, so only the first missing value is reported. With both site and
        // supplier null, the message names only Site. preparedBy is not checked here even though
        // its column is non-null.
        if (siteCode == null) {
            return msgValueRequired("Site");
        } else if (supplierCode == null) {
            return msgValueRequired("Supplier");
        } else {
            return msgNoError();
        }
    }
    
    public Double getTotalAmount() {
        // Starts at 0.0, so a null or empty requestList yields 0.0 rather than null.
        Double totalAmount = 0.0;
        if (requestList != null) {
            for (int i = 0; i < requestList.size(); i++) {
                // Each child's amount is auto-unboxed and added. For example, children of 150.0
                // and 50.5 give 200.5. Only children already in the loaded list are counted.
                totalAmount += requestList.get(i).getAmount();
            }
        }
        return totalAmount;
    }
    
}
