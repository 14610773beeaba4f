/*
 * Maps one return line: a quantity taken back against a Receiving, filed under a Receivingreturn
 * header and tied to a Withdrawalreturndetail. The database assigns the id on insert. Once the
 * line has an id, setQuantity makes the receiving recompute its return quantity and the header
 * recompute its total. getSaveError makes sure an item is set, adds the line to the receiving's
 * own list and asks the receiving to recompute.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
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
import javax.persistence.Transient;

/**
 * Entity implementation class for Entity: Receivingreturndetail
 *
 */
@Entity
@Table(name = "receivingreturndetail")
@NamedQueries({
    @NamedQuery(name = "Receivingreturndetail.findAll", query = "SELECT r FROM Receivingreturndetail r")})
public class Receivingreturndetail extends BaseEntity implements Serializable {
   private static final long serialVersionUID = 1L;
   // The id is null until the row is inserted. setQuantity, equals and hashCode all depend on
   // whether it is set.
   @Id
   @GeneratedValue(strategy = GenerationType.IDENTITY)
   @Basic(optional = false)
   @Column(name = "ReceivingReturnDetailID", nullable = false)
   private Long receivingReturnDetailID;
   @Basic(optional = false)
   @Column(name = "Quantity", nullable = false)
   private double quantity;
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
   @JoinColumn(name = "ReceivingID", referencedColumnName = "ReceivingID", nullable = false)
   @ManyToOne(optional = false)
   private Receiving receivingID;
   // This is the owning side of the header's line list, so this field decides which header the
   // stored row points to.
   @JoinColumn(name = "ReturnNo", referencedColumnName = "ReturnNo", nullable = false)
   @ManyToOne
   private Receivingreturn returnNo;
   // Persist cascades, so a new withdrawal return detail is inserted together with this line.
   @JoinColumn(name = "WithdrawalReturnDetailID",referencedColumnName = "WithdrawalReturnDetailID", nullable = false)
   @ManyToOne(cascade = { CascadeType.PERSIST }, optional = false)
   private Withdrawalreturndetail withdrawalReturnDetailID;
   // Not persisted.
   @Transient
   private Double tempSellingPrice;

   public Receivingreturndetail() {
      create();
   }

   public Long getReceivingReturnDetailID() {
      return receivingReturnDetailID;
   }

   public void setReceivingReturnDetailID(Long receivingReturnDetailID) {
      this.receivingReturnDetailID = receivingReturnDetailID;
   }

   public double getQuantity() {
      return quantity;
   }

   // The change event fires first, so listeners see the new quantity before the totals are
   // recomputed.
   public void setQuantity(double quantity) {
      double oldQuantity = this.quantity;
      this.quantity = quantity;
      changeSupport.firePropertyChange("quantity", oldQuantity, quantity);
      // A line with no id yet only fires the event. A saved line also updates the receiving and
      // the header, and by then returnNo must be non-null, because it is called without a null
      // check.
      if (this.receivingReturnDetailID != null) {
         if (receivingID != null) {
            this.receivingID.recomputeReturnQuantity();
         }
         
         // For example, changing 2 to 5 units at price 8.0 raises the header total by 24.0.
         this.returnNo.recomputeAmount();
      }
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

   public Receiving getReceivingID() {
      return receivingID;
   }

   public void setReceivingID(Receiving receivingID) {
      this.receivingID = receivingID;
   }

   public Receivingreturn getReturnNo() {
      return returnNo;
   }

   public void setReturnNo(Receivingreturn returnNo) {
      this.returnNo = returnNo;
   }

   public Withdrawalreturndetail getWithdrawalReturnDetailID() {
      return withdrawalReturnDetailID;
   }

   public void setWithdrawalReturnDetailID(Withdrawalreturndetail withdrawalReturnDetailID) {
      Withdrawalreturndetail oldWithdrawalReturnDetailID = this.withdrawalReturnDetailID;
      this.withdrawalReturnDetailID = withdrawalReturnDetailID;
      changeSupport.firePropertyChange("withdrawalReturnDetailID", oldWithdrawalReturnDetailID, withdrawalReturnDetailID);
   }

   public Double getTempSellingPrice() {
      return tempSellingPrice;
   }

   public void setTempSellingPrice(Double tempSellingPrice) {
      this.tempSellingPrice = tempSellingPrice;
   }

   @Override
   public int hashCode() {
      int hash = 0;
      // The hash uses only the id. Equal objects share an id, so they also share a hash, even
      // though equals also compares receivingID.
      hash += (receivingReturnDetailID != null ? receivingReturnDetailID.hashCode() : 0);
      return hash;
   }
   
   @Override
   public boolean equals(Object object) {
      // TODO: Warning - this method won't work in the case the id fields are not set
      if (!(object instanceof Receivingreturndetail)) {
         return false;
      }
      Receivingreturndetail other = (Receivingreturndetail) object;
      // With ids on both sides, equality needs the same id. Two unsaved lines (both ids null) that
      // share a receiving therefore count as equal.
      if ((this.receivingReturnDetailID == null && other.receivingReturnDetailID != null) || (this.receivingReturnDetailID != null && !this.receivingReturnDetailID.equals(other.receivingReturnDetailID))) {
         return false;
      }
      if ((this.receivingID == null && other.receivingID != null) || (this.receivingID != null && !this.receivingID.equals(other.receivingID))) {
         return false;
      }
      return true;
   }
   
   @Override
   public String toString() {
      return "entity.Receivingreturndetail[ receivingReturnDetailID=" + receivingReturnDetailID + " ]";
   }

   @Override
   public Object getPrimarykey() {
      return this.receivingReturnDetailID;
   }

   @Override
   public String getSaveError() {
      if (receivingID == null) {
         return msgValueRequired("Item");
      }
      // Adds the line only when it is not already there, so repeated validation does not add
      // duplicates, and the recompute that follows includes this line. Under equals, an unsaved
      // line on the same receiving can already count as present.
      if (!receivingID.getReceivingreturndetailList().contains(this)) {
         receivingID.getReceivingreturndetailList().add(this);
      }
      receivingID.recomputeReturnQuantity();
      
      if (receivingID.getReturnQuantity() != null && receivingID.getReceivedQuantity() != null) {
      }
      
      // After the item check, this always returns no error.
      return msgNoError();
   }
   
   
}
