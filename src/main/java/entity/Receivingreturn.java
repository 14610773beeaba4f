/*
 * Maps one return header, keyed by a caller-assigned return number, to a supplier, a site, the
 * users who prepared and approved it, and its detail lines. The constructor fills the site and
 * preparer from the current login, sets status 'A' and starts with an empty line list and a zero
 * display amount. Setters for returnNo, returnDate, amount, supplierCode and dispAmount report
 * changes through the inherited changeSupport, and the other setters report nothing. getSaveError
 * checks the required references and then checks each line's supplier. Each detail line calls
 * recomputeAmount when its quantity changes, which keeps the stored and displayed totals equal.
 */
package entity;

import common.LoginInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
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
import javax.persistence.Transient;

/**
 * Entity implementation class for Entity: Receivingreturn
 *
 */
@Entity
@Table(name = "receivingreturn")
@NamedQueries({
    // Returns every header row with no filter or ordering.
    @NamedQuery(name = "Receivingreturn.findAll", query = "SELECT r FROM Receivingreturn r")})
public class Receivingreturn extends BaseEntity implements Serializable {
   private static final long serialVersionUID = 1L;
   // There is no generated value, so the return number (at most 20 characters) must be set before
   // saving, and equals and hashCode use only this field.
   @Id
   @Basic(optional = false)
   @Column(name = "ReturnNo", nullable = false, length = 20)
   private String returnNo;
   @Basic(optional = false)
   @Column(name = "ReturnDate", nullable = false)
   @Temporal(javax.persistence.TemporalType.TIMESTAMP)
   private Date returnDate;
   @Column(name="PreparedDate")
   @Temporal(javax.persistence.TemporalType.TIMESTAMP)
   private Date preparedDate;
   @Column(name="ApprovedDate")
   @Temporal(javax.persistence.TemporalType.TIMESTAMP)
   private Date approvedDate;
   @Basic(optional = false)
   @Column(name = "Amount", nullable = false)
   private double amount;
   @Column(name = "Remarks", length = 255)
   private String remarks;
   @Column(name = "ReferenceNo", length = 255)
   private String referenceNo;
   // The constructor sets this to 'A', and nothing in this class changes it afterwards.
   @Basic(optional = false)
   @Column(name = "Status", nullable = false)
   private Character status;
   @Basic(optional = false)
   @Column(name = "CreatedID", nullable = false, length = 15)
   private String createdID;
   @Basic(optional = false)
   @Column(name = "CreatedDate", nullable = false)
   @Temporal(javax.persistence.TemporalType.TIMESTAMP)
   private Date createdDate;
   @Column(name = "UpdatedID", length = 15)
   private String updatedID;
   @Column(name = "UpdatedDate")
   @Temporal(javax.persistence.TemporalType.TIMESTAMP)
   private Date updatedDate;
   @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode")
   @ManyToOne
   private Site siteCode;
   @JoinColumn(name="PreparedBy", referencedColumnName="UserCode")
   @ManyToOne
   private User preparedBy;
   @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode", nullable = false)
   @ManyToOne(optional = false)
   private Supplier supplierCode;
   @JoinColumn(name="ApprovedBy", referencedColumnName="UserCode")
   @ManyToOne   
   private User approvedBy;
   // The detail line's returnNo field owns this relation, so a line is stored against this header
   // only when that field points here. Merge, refresh and persist cascade to the lines, but REMOVE
   // is not listed, so deleting a header does not delete its lines.
   @OneToMany(cascade = {javax.persistence.CascadeType.MERGE, javax.persistence.CascadeType.REFRESH, javax.persistence.CascadeType.PERSIST}, mappedBy = "returnNo")
   private List<Receivingreturndetail> receivingreturndetailList;
   // Not persisted; it holds the same total as amount, but as a Double with its own change event.
   @Transient
   private Double dispAmount;

   // Calls the inherited create() before setting the login-based defaults.
   public Receivingreturn() {
      create();
      this.siteCode = LoginInfo.getSite();
      this.status = 'A';
      this.preparedBy = LoginInfo.getUser();
      this.receivingreturndetailList = new ArrayList<>();
      this.dispAmount = 0D;
   }

   public String getReturnNo() {
      return returnNo;
   }

   public void setReturnNo(String returnNo) {
      // The old value is kept so that listeners receive both the old and the new value.
      String oldReturnNo = this.returnNo;
      this.returnNo = returnNo;
      changeSupport.firePropertyChange("returnNo", oldReturnNo, returnNo);
   }

   public Date getReturnDate() {
      return returnDate;
   }

   public void setReturnDate(Date returnDate) {
      Date oldReturnDate = this.returnDate;
      this.returnDate = returnDate;
      changeSupport.firePropertyChange("returnDate", oldReturnDate, returnDate);
   }

   public Date getPreparedDate() {
      return preparedDate;
   }

   public void setPreparedDate(Date preparedDate) {
      this.preparedDate = preparedDate;
   }

   public Date getApprovedDate() {
      return approvedDate;
   }

   public void setApprovedDate(Date approvedDate) {
      this.approvedDate = approvedDate;
   }

   public double getAmount() {
      return amount;
   }

   public void setAmount(double amount) {
      // The primitive old value is boxed to Double so it can be passed to the object form of
      // firePropertyChange.
      Double oldAmount = this.amount;
      this.amount = amount;
      changeSupport.firePropertyChange("amount", oldAmount, amount);
   }

   public String getRemarks() {
      return remarks;
   }

   public void setRemarks(String remarks) {
      this.remarks = remarks;
   }

   public String getReferenceNo() {
      return referenceNo;
   }

   public void setReferenceNo(String referenceNo) {
      this.referenceNo = referenceNo;
   }

   public Character getStatus() {
      return status;
   }

   public void setStatus(Character status) {
      this.status = status;
   }

   @Override
   public String getCreatedID() {
      return createdID;
   }

   @Override
   public void setCreatedID(String createdID) {
      this.createdID = createdID;
   }

   @Override
   public Date getCreatedDate() {
      return createdDate;
   }

   @Override
   public void setCreatedDate(Date createdDate) {
      this.createdDate = createdDate;
   }

   @Override
   public String getUpdatedID() {
      return updatedID;
   }

   @Override
   public void setUpdatedID(String updatedID) {
      this.updatedID = updatedID;
   }

   @Override
   public Date getUpdatedDate() {
      return updatedDate;
   }

   @Override
   public void setUpdatedDate(Date updatedDate) {
      this.updatedDate = updatedDate;
   }

   public Site getSiteCode() {
      return siteCode;
   }

   public void setSiteCode(Site siteCode) {
      this.siteCode = siteCode;
   }

   public User getPreparedBy() {
      return preparedBy;
   }

   public void setPreparedBy(User preparedBy) {
      this.preparedBy = preparedBy;
   }
   
   public Supplier getSupplierCode() {
      return supplierCode;
   }

   public void setSupplierCode(Supplier supplierCode) {
      Supplier oldSupplierCode = this.supplierCode;
      this.supplierCode = supplierCode;
      changeSupport.firePropertyChange("supplierCode", oldSupplierCode, supplierCode);
   }

   public User getApprovedBy() {
      return approvedBy;
   }

   public void setApprovedBy(User approvedBy) {
      this.approvedBy = approvedBy;
   }
   
   public List<Receivingreturndetail> getReceivingreturndetailList() {
      return receivingreturndetailList;
   }

   // Replaces the list reference itself, so later edits to the caller's list also change this
   // header's lines.
   public void setReceivingreturndetailList(List<Receivingreturndetail> receivingreturndetailList) {
      this.receivingreturndetailList = receivingreturndetailList;
   }

   public Double getDispAmount() {
      return dispAmount;
   }

   public void setDispAmount(Double dispAmount) {
      Double oldDisplay = this.dispAmount;
      this.dispAmount = dispAmount;
      changeSupport.firePropertyChange("dispAmount", oldDisplay, dispAmount);
   }

   @Override
   public int hashCode() {
      // The hash comes only from returnNo. Two new headers whose returnNo is still null both hash
      // to 0, and equals treats them as equal.
      int hash = 0;
      hash += (returnNo != null ? returnNo.hashCode() : 0);
      return hash;
   }

   @Override
   public boolean equals(Object object) {
      if (!(object instanceof Receivingreturn)) {
         return false;
      }
      Receivingreturn other = (Receivingreturn) object;
      // Equal when both return numbers are null or when both strings are equal.
      if ((this.returnNo == null && other.returnNo != null) || (this.returnNo != null && !this.returnNo.equals(other.returnNo))) {
         return false;
      }
      return true;
   }

   @Override
   public String toString() {
      return "entity.Receivingreturn[ returnNo=" + returnNo + " ]";
   }

   @Override
   public Object getPrimarykey() {
      return this.returnNo;
   }

   @Override
   public String getSaveError() {
      // The checks run in order and return the first message found: supplier, then site, then
      // return date, then the lines.
      if (supplierCode == null) {
         return msgValueRequired("Supplier Code");
      }
      else if (siteCode == null) {
         return msgValueRequired("Site Code");
      }
      else if (returnDate == null) {
         return msgValueRequired("Return Date");
      }
      else {
         // A line is skipped when it has no receiving or its receiving has no header. Otherwise
         // the header's supplier must equal this return's supplier, or the line's receiving number
         // is returned as the error.
         for (Receivingreturndetail detail : this.receivingreturndetailList) {
            if (detail.getReceivingID() != null && detail.getReceivingID().getReceivingNo() != null) {
               if (!this.supplierCode.equals(detail.getReceivingID().getReceivingNo().getSupplierCode())) {
                  return detail.getReceivingID().getReceivingNo().getReceivingNo()+" belongs to a different customer. Please remove.";
               }
            }
         }
         
         // This is reached only when every line passes. The line list goes to the inherited
         // overload, and its message is returned as is.
         return getSaveError(receivingreturndetailList);
      }
   }
   
   // Adds quantity × receiving price for each line that has a receiving. For example, 3 × 10.0
   // plus 1.5 × 4.0 gives 36.0. With an empty list the total is 0.
   public void recomputeAmount() {
      Double totalAmount = 0D;
      
      for(Receivingreturndetail detail : receivingreturndetailList) {
         if (detail.getReceivingID() != null) {
            totalAmount += (detail.getQuantity() * detail.getReceivingID().getPrice());
         }
      }
      
      // Both fields are set so that the stored total and the displayed total agree, and each fires
      // its own change event.
      setAmount(totalAmount);
      setDispAmount(totalAmount);
   }
}
