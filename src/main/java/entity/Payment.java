/*
 * JPA entity for one row of the payment table, tying a required Paymentsummary to an optional
 * Counter, Receivingsummary and Withdrawalsummary, with a paid amount and an adjustment. Changing
 * the paid amount or the adjustment makes the linked counter, receiving and (for the paid amount)
 * withdrawal recompute. The paid-amount change also fires paymentTotal and totalAmount events on
 * the summary. The transient temp values are not stored; they are worked out on each call from the
 * sibling payments and details of the same summary. Payments sort by creation date.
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
import javax.persistence.Transient;

@Entity
@Table(name = "payment")
@NamedQueries({
    // Loads every payment row, with no filter and no ordering.
    @NamedQuery(name = "Payment.findAll", query = "SELECT p FROM Payment p")})
public class Payment extends BaseEntity implements Serializable, Comparable {

    @Transient
    private static final long serialVersionUID = 1L;
    // The database's identity column assigns this on insert, so it is null until the row is
    // persisted; equals and hashCode both rely on it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PaymentID", nullable = false)
    private Long paymentID;
    @JoinColumn(name = "CounterNo", referencedColumnName = "CounterNo")
    @ManyToOne
    private Counter counterNo;
    @JoinColumn(name = "ReceivingNo", referencedColumnName = "ReceivingNo")
    @ManyToOne
    private Receivingsummary receivingNo;
    // Primitive doubles, so both start at 0 and are never null.
    @Column(name = "PaidAmount", precision = 22)
    private double paidAmount;
    @Column(name = "Adjustment", precision = 22)
    private double adjustment;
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
    // Required by the mapping. The temp getters below dereference it without a null check, so it
    // must be set before they are called.
    @JoinColumn(name = "PaymentNo", referencedColumnName = "PaymentNo", nullable = false)
    @ManyToOne(optional = false)
    private Paymentsummary paymentNo;
    // These three transient fields are not stored. The constructor sets them to 0 because
    // getTempPaid unboxes each sibling's tempCon, and a null would throw.
    @Transient
    private Double tempTotal;
    @Transient
    private Double tempPaid;
    @Transient
    private Double tempCon; 
    @JoinColumn(name = "WithdrawalNo", referencedColumnName = "WithdrawalNo")
    @ManyToOne
    private Withdrawalsummary withdrawalNo;

    // Calls the inherited create() and then zeroes the transient temp values.
    public Payment() {
        create();
        tempTotal = 0D;
        tempPaid = 0D;
        tempCon = 0D;
    }

   

    public Long getPaymentID() {
        return paymentID;
    }

    public void setPaymentID(Long paymentID) {
        Long oldPaymentID = this.paymentID;
        this.paymentID = paymentID;
        changeSupport.firePropertyChange("paymentID", oldPaymentID, paymentID);
    }

    public Counter getCounterNo() {
        return counterNo;
    }

    public void setCounterNo(Counter counterNo) {
        Counter oldCounterNo = this.counterNo;
        this.counterNo = counterNo;
        changeSupport.firePropertyChange("counterNo", oldCounterNo, counterNo);
    }

    public Receivingsummary getReceivingNo() {
        return receivingNo;
    }

    public void setReceivingNo(Receivingsummary receivingNo) {
        Receivingsummary oldReceivingNo = this.receivingNo;
        this.receivingNo = receivingNo;
        changeSupport.firePropertyChange("receivingNo", oldReceivingNo, receivingNo);
    }
    
    public Withdrawalsummary getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(Withdrawalsummary withdrawalNo) {
        Withdrawalsummary oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    // The summary's totals are read before the new amount is assigned, so the later events can
    // carry before and after values. The linked counter, receiving and withdrawal recompute before
    // any event fires, so listeners see the recomputed state. Without a summary, only the
    // paidAmount event fires.
    public void setPaidAmount(double paidAmount) {
        Double oldTotalAmount = null;
        Double oldPaymentTotal = null;
        double oldPaidAmount = this.paidAmount;
         if (paymentNo != null) {
            oldTotalAmount = paymentNo.getTotalAmount();
            oldPaymentTotal = paymentNo.getPaymentTotal();
        }
        this.paidAmount = paidAmount;
        if (counterNo != null) {
            counterNo.recomputePayments();
        }
        if (receivingNo != null) {
            receivingNo.reassignPayments();
        }
        if (withdrawalNo != null) {
            withdrawalNo.recomputePayment();
        }
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);
           if (paymentNo != null) {
            paymentNo.changeSupport.firePropertyChange("paymentTotal", oldPaymentTotal, paymentNo.getPaymentTotal());    
            paymentNo.firePropertyChange("totalAmount", oldTotalAmount, paymentNo.getTotalAmount());
            java.lang.System.out.println(paymentNo.getTotalAmount());
        }
    }

    public double getAdjustment() {
        return adjustment;
    }

    // Unlike setPaidAmount, this fires its event before the counter and receiving recompute. It
    // does not touch the withdrawal summary, and it fires no events on the payment summary.
    public void setAdjustment(double adjustment) {
        double oldAdjustment = this.adjustment;
        this.adjustment = adjustment;
        changeSupport.firePropertyChange("adjustment", oldAdjustment, adjustment);
        if (counterNo != null) {
            counterNo.recomputePayments();
        }
        if (receivingNo != null) {
            receivingNo.reassignPayments();
        }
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

    public Paymentsummary getPaymentNo() {
        return paymentNo;
    }

    // Only fires an event; the old and new summaries are not asked to recompute their totals.
    public void setPaymentNo(Paymentsummary paymentNo) {
        Paymentsummary oldPaymentNo = this.paymentNo;
        this.paymentNo = paymentNo;
        changeSupport.firePropertyChange("paymentNo", oldPaymentNo, paymentNo);
    }
    
    // Returns the counter's customer as text only when the summary and the counter both have a
    // customer and the two differ; in every other case it returns null.
    public String getCustomer() {
        if (paymentNo != null && paymentNo.getCustomerCode() != null 
                && counterNo != null && counterNo.getCustomerCode() != null 
                && !paymentNo.getCustomerCode().equals(counterNo.getCustomerCode())) {
            return counterNo.getCustomerCode().toString();
        }
        return null;
    }
    
    // Same rule as getCustomer, applied to the summary's supplier and the receiving's supplier.
    public String getSupplier() {
        if (paymentNo != null && paymentNo.getSupplierCode() != null 
                && receivingNo != null && receivingNo.getSupplierCode() != null 
                && !paymentNo.getSupplierCode().equals(receivingNo.getSupplierCode())) {
            return receivingNo.getSupplierCode().toString();
        }
        return null;
    }

    // Walks every payment in this payment's summary, this one included, and caches the result in
    // tempTotal. For a summary of type 'P', it adds each payment's paid amount and subtracts the
    // amount of the first return on that payment's first receiving, if there is one. Otherwise it
    // adds each payment's counter amount. Example: type 'P', paid 100 with a return of 30, plus
    // paid 50, gives 120.
    public Double getTempTotal() {
        Double total = 0D;
        for (int i = 0; i < paymentNo.getPaymentList().size(); i++) {
            if (paymentNo.getType() == 'P') {
                total += paymentNo.getPaymentList().get(i).getPaidAmount();
                if (paymentNo.getPaymentList().get(i).getReceivingNo() != null && paymentNo.getPaymentList().get(i).getReceivingNo().getReceivingList().size() > 0
                        && paymentNo.getPaymentList().get(i).getReceivingNo().getReceivingList().get(0).getReceivingreturndetailList().size() > 0) {
                    total += paymentNo.getPaymentList().get(i).getReceivingNo().getReceivingList().get(0).getReceivingreturndetailList().get(0).getReturnNo().getAmount() * -1;
                }
            } else {
                // Each payment must have a counter here, or this throws a NullPointerException.
                total += paymentNo.getPaymentList().get(i).getCounterNo().getAmount();
            }
        }
        // Detail rows of type 'U' are added whatever the summary type; in the example, a 'U'
        // detail of 10 takes 120 to 130.
        for (int i = 0; i < paymentNo.getPaymentdetailsList().size(); i++) {
            if (paymentNo.getPaymentdetailsList().get(i).getPaymentType() == 'U') {
                total += paymentNo.getPaymentdetailsList().get(i).getAmount();
            }
        }
        this.tempTotal = total;
        return tempTotal;
    }

    // The next getTempTotal call overwrites this value.
    public void setTempTotal(Double tempTotal) {
        this.tempTotal = tempTotal;
    }

    public void setTempPaid(Double tempPaid) {
        this.tempPaid = tempPaid;
    }
    
    // Sums the tempCon of every sibling payment, and separately sums their paid amounts with
    // negatives counted as 0. The paid sum wins when it is positive; otherwise the result is the
    // absolute value of the tempCon sum.
    public Double getTempPaid() {
        Double tempConTotal = 0D;
        Double paidTotal = 0D;
        for (int i = 0; i < paymentNo.getPaymentList().size(); i++) {
            tempConTotal += paymentNo.getPaymentList().get(i).getTempCon();
            paidTotal += paymentNo.getPaymentList().get(i).getPaidAmount() < 0 ? 0 : paymentNo.getPaymentList().get(i).getPaidAmount();
             
        }
        // Example: paid amounts 100, -20 and 0 give 100. If all paid amounts are at most 0 and the
        // tempCon values sum to -40, the result is 40.
        tempPaid = tempConTotal < 0 ? tempConTotal * -1 : tempConTotal;
        tempPaid = paidTotal > 0 ? paidTotal : tempPaid;
        return tempPaid;
    }
    
    public Double getTempCon() {
        return tempCon;
    }

    public void setTempCon(Double tempCon) {
        this.tempCon = tempCon;
    }
    
    // Uses only paymentID. This stays consistent with equals, which also needs equal ids.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (paymentID != null ? paymentID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {

        if (!(object instanceof Payment)) {
            return false;
        }
        Payment other = (Payment) object;
        if ((this.paymentID == null && other.paymentID != null) || (this.paymentID != null && !this.paymentID.equals(other.paymentID))) {
            return false;
        }
        if ((this.receivingNo == null && other.receivingNo != null) || (this.receivingNo != null && !this.receivingNo.equals(other.receivingNo))) {
            return false;
        }
        if ((this.counterNo == null && other.counterNo != null) || (this.counterNo != null && !this.counterNo.equals(other.counterNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Payment[ paymentID=" + paymentID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return this.paymentID;
    }

    // Makes the linked counter and receiving recompute as a side effect of the save check, then
    // always reports no error.
    @Override
    public String getSaveError() {
        if (counterNo != null) {
            counterNo.recomputePayments();
        }
        if (receivingNo != null) {
            receivingNo.reassignPayments();
        }
        return msgNoError();
    }

    @Override
    public int compareTo(Object t) {
        return createdDate.compareTo(((Payment) t).createdDate);
    }
    
    
    // Returns the receiving's total when it is positive. Otherwise, if that receiving's first line
    // has a return, it returns the negated amount of the first return. Otherwise it returns 0.
    // Example: total 0 and a return of 25 give -25.
    public Double getReceivingAmount() {
        if (receivingNo != null &&  receivingNo.getTotalAmount() > 0) {
            return receivingNo.getTotalAmount();
        } else if(receivingNo != null &&  receivingNo.getReceivingList().size() > 0 
                &&  receivingNo.getReceivingList().get(0).getReceivingreturndetailList().size() > 0){
            return receivingNo.getReceivingList().get(0).getReceivingreturndetailList().get(0).getReturnNo().getAmount() * -1;
        }
        return 0D;
    }
    
    // Same choice as getReceivingAmount, except the return amount is not negated: a return of 25
    // gives 25.
    public Double getReceivingAmountOriginal() {        
        if (receivingNo != null &&  receivingNo.getTotalAmount() > 0) {
            return receivingNo.getTotalAmount();
        } else if(receivingNo != null &&  receivingNo.getReceivingList().size() > 0 
                &&  receivingNo.getReceivingList().get(0).getReceivingreturndetailList().size() > 0){
            return receivingNo.getReceivingList().get(0).getReceivingreturndetailList().get(0).getReturnNo().getAmount();
        }
        return 0D;
    }
}
