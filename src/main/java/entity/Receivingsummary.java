/*
 * Maps one row of the receivingsummary table: a receiving document keyed by a receivingNo string,
 * linked to site, supplier, transaction type and users, with Receiving lines and Payment rows
 * pointing back at it. A new instance takes its defaults from LoginInfo and the clock; totals and
 * balance are computed on demand, not stored. reassignPayments writes per-line paid amounts from
 * the payments, and getTotalPaidAmount and getBalance then read them, so paid figures reflect the
 * payments only after that call. getSaveError checks header fields in order before passing the
 * lines to the inherited list check, and addUpdateListener extends the inherited registration to
 * each line.
 */
package entity;

import common.LoginInfo;

import java.io.Serializable;
import java.util.ArrayList;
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
@Table(name = "receivingsummary")
@NamedQueries({
    @NamedQuery(name = "Receivingsummary.findAll", query = "SELECT r FROM Receivingsummary r")})
public class Receivingsummary extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    @Id
    @Basic(optional = false)
    @Column(name = "ReceivingNo", nullable = false, length = 30)
    private String receivingNo;
    
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site siteCode;
    
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode")
    @ManyToOne
    private Supplier supplierCode;
    
    @JoinColumn(name = "TypeCode", referencedColumnName = "TypeCode")
    @ManyToOne
    private Transactiontype typeCode;
    
    @Column(name = "ReceiptNo", length = 45)
    private String receiptNo;
    
    @Column(name = "DocumentDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date documentDate;
    
    @Column(name = "DeliveryDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date deliveryDate;
    
    @Column(name = "ActualReceivedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date actualReceivedDate;
    
    @Column(name = "Status")
    private char status;
    
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User preparedBy;
    
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    
    @Column(name = "Remarks", length = 255)
    private String remarks;
    
    @Column(name = "SerialStart", length = 45)
    private String serialStart;
    
    @Column(name = "SerialEnd", length = 45)
    private String serialEnd;
    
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
    
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "receivingNo")
    private List<Receiving> receivingList;
    
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "receivingNo")
    private List<Payment> paymentList;
    
    // Each default date is a separate new Date(), so the three can differ by a few milliseconds.
    // The keyed constructor below sets none of these defaults and leaves both lists null.
    public Receivingsummary() {
        create();
        status = 'N';
        preparedBy = LoginInfo.getUser();
        siteCode = LoginInfo.getSite();
        documentDate = new Date();
        deliveryDate = new Date();
        actualReceivedDate = new Date();
        receivingList = new ArrayList<>();
        paymentList = new ArrayList<>();
    }
    
    public Receivingsummary(String receivingNo) {
        this.receivingNo = receivingNo;
    }
    
    public String getReceivingNo() {
        return receivingNo;
    }
    
    public void setReceivingNo(String receivingNo) {
        String oldReceivingNo = this.receivingNo;
        this.receivingNo = receivingNo;
        changeSupport.firePropertyChange("receivingNo", oldReceivingNo, receivingNo);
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
    
    public Transactiontype getTypeCode() {
        return typeCode;
    }
    
    public void setTypeCode(Transactiontype typeCode) {
        Transactiontype oldTypeCode = this.typeCode;
        this.typeCode = typeCode;
        changeSupport.firePropertyChange("typeCode", oldTypeCode, typeCode);
    }
    
    public String getReceiptNo() {
        return receiptNo;
    }
    
    public void setReceiptNo(String receiptNo) {
        String oldReceiptNo = this.receiptNo;
        this.receiptNo = receiptNo;
        changeSupport.firePropertyChange("receiptNo", oldReceiptNo, receiptNo);
    }
    
    public Date getDocumentDate() {
        return documentDate;
    }
    
    public void setDocumentDate(Date documentDate) {
        Date oldDocumentDate = this.documentDate;
        this.documentDate = documentDate;
        changeSupport.firePropertyChange("documentDate", oldDocumentDate, documentDate);
    }
    
    public Date getDeliveryDate() {
        return deliveryDate;
    }
    
    public void setDeliveryDate(Date deliveryDate) {
        Date oldDeliveryDate = this.deliveryDate;
        this.deliveryDate = deliveryDate;
        changeSupport.firePropertyChange("deliveryDate", oldDeliveryDate, deliveryDate);
    }
    
    public Date getActualReceivedDate() {
        return actualReceivedDate;
    }
    
    public void setActualReceivedDate(Date actualReceivedDate) {
        Date oldActualReceivedDate = this.actualReceivedDate;
        this.actualReceivedDate = actualReceivedDate;
        changeSupport.firePropertyChange("actualReceivedDate", oldActualReceivedDate, actualReceivedDate);
    }
    
    public char getStatus() {
        return status;
    }
    
    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }
    
    public User getPreparedBy() {
        return preparedBy;
    }
    
    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }
    
    public User getApprovedBy() {
        return approvedBy;
    }
    
    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }
    
    public Date getApprovedDate() {
        return approvedDate;
    }
    
    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }
    
    public String getRemarks() {
        return remarks;
    }
    
    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }
    
    public String getSerialStart() {
        return serialStart;
    }
    
    public void setSerialStart(String serialStart) {
        String oldSerialStart = this.serialStart;
        this.serialStart = serialStart;
        changeSupport.firePropertyChange("serialStart", oldSerialStart, serialStart);
    }
    
    public String getSerialEnd() {
        return serialEnd;
    }
    
    public void setSerialEnd(String serialEnd) {
        String oldSerialEnd = this.serialEnd;
        this.serialEnd = serialEnd;
        changeSupport.firePropertyChange("serialEnd", oldSerialEnd, serialEnd);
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
    
    public List<Receiving> getReceivingList() {
        return receivingList;
    }
    
    public void setReceivingList(List<Receiving> receivingList) {
        // Swapping the list fires no change event, although getNumberOfItems, getTotalAmount and
        // getBalance all read this list.
        this.receivingList = receivingList;
    }
    
    public List<Payment> getPaymentList() {
        return paymentList;
    }
    
    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }
    
    public int getNumberOfItems() {
        // Counts every line, including lines whose amount is null.
        if (receivingList != null) {
            return receivingList.size();
        }
        return 0;
    }
    
    public double getTotalAmount() {
        double totalAmount = 0.0;
        if (receivingList != null) {
            for (Receiving receiving : receivingList) {
                // A line with a null amount adds nothing, so it cannot fail on unboxing.
                if (receiving.getAmount() != null) {
                    totalAmount += receiving.getAmount();
                }
            }
        }
        return totalAmount;
    }
    
    public double getTotalPaidAmount() {
        double totalPaidAmount = 0.0;
        if (receivingList != null) {
            for (Receiving receiving : receivingList) {
                // Sums the per-line paid amounts that reassignPayments distributes, not the
                // payments themselves.
                totalPaidAmount += receiving.getPaidAmount();
            }
        }
        return totalPaidAmount;
    }
    
    /**
     * The amount still to be paid: the total amount less the amounts paid and
     * the adjustments of its payments.
     */
    public double getBalance() {
        // Example: lines totalling 200, 150 paid across the lines and payments with adjustments of
        // 10 and 5 give 200 - 150 - 15 = 35, and round2 is then applied to that result.
        double balance = getTotalAmount() - getTotalPaidAmount();
        if (paymentList != null) {
            for (Payment payment : paymentList) {
                balance -= payment.getAdjustment();
            }
        }
        return round2(balance);
    }
    
    /**
     * Spreads the amounts paid by the payments of this receiving over its lines,
     * in their order; whatever is left goes to the last line.
     */
    public void reassignPayments() {
        // Both old values are read before any line changes, so the two events at the end carry the
        // figures from before and after.
        double oldBalance = getBalance();
        double oldTotalPaidAmount = getTotalPaidAmount();
        double amount = 0.0;
        if (paymentList != null) {
            for (Payment payment : paymentList) {
                amount += payment.getPaidAmount();
            }
        }
        if (receivingList != null && !receivingList.isEmpty()) {
            for (Receiving receiving : receivingList) {
                double receivingAmount = receiving.getAmount() != null ? receiving.getAmount() : 0.0;
                // Example with payments totalling 100 and lines of 60, 30 and 50: the first two
                // lines are paid in full, leaving 10, and the third gets 10 through the else
                // branch. From then on amount is 0, so any later line is set to 0, replacing
                // whatever it held.
                if (amount >= receivingAmount && amount > 0) {
                    receiving.setPaidAmount(receivingAmount);
                    amount -= receivingAmount;
                } else {
                    receiving.setPaidAmount(amount);
                    amount = 0.0;
                }
            }
            // Any leftover beyond all line amounts goes to the last line. Example: payments of 150
            // against lines of 60 and 30 leave 60, and the last line ends at 30 + 60 = 90.
            if (amount > 0) {
                Receiving receiving = receivingList.get(receivingList.size() - 1);
                receiving.setPaidAmount(receiving.getPaidAmount() + amount);
            }
        }
        // The new values are recomputed here from the updated lines, so these events must come
        // after the loop.
        changeSupport.firePropertyChange("totalPaidAmount", oldTotalPaidAmount, getTotalPaidAmount());
        changeSupport.firePropertyChange("balance", oldBalance, getBalance());
    }
    
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (receivingNo != null ? receivingNo.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Receivingsummary)) {
            return false;
        }
        Receivingsummary other = (Receivingsummary) object;
        if ((this.receivingNo == null && other.receivingNo != null) || (this.receivingNo != null && !this.receivingNo.equals(other.receivingNo))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        return receivingNo;
    }
    
    @Override
    public Object getPrimarykey() {
        return receivingNo;
    }
    
    @Override
    public String getSaveError() {
        // The checks run in this order and the first failure is returned. With a site but no type,
        // for example, the message names Type and the dates are not checked.
        if (siteCode == null) {
            return msgValueRequired("Site Code");
        }
        if (typeCode == null) {
            return msgValueRequired("Type");
        }
        if (actualReceivedDate == null) {
            return msgValueRequired("Received Date");
        } else if (actualReceivedDate.after(new Date())) {
            return msgValueCannotBeLater("Received Date", "Today");
        }
        if (approvedDate != null && approvedDate.after(new Date())) {
            return msgValueCannotBeLater("Approved Date", "Today");
        }
        // no lines is allowed: an adjustment may hold stock-out lines only, and
        // StockInNewEntry/AdjustmentEntry let "Record must have at least one detail." through
        if (receivingList == null || receivingList.isEmpty()) {
            return msgNoError();
        }
        // Validation of the lines is left to the inherited list form of getSaveError.
        return getSaveError(receivingList);
    }
    
    @Override
    public void addUpdateListener() {
        // Only lines in the list at the time of this call get a listener; lines added later need
        // another call.
        super.addUpdateListener();
        if (receivingList != null) {
            for (Receiving receiving : receivingList) {
                receiving.addUpdateListener();
            }
        }
    }
    
}
