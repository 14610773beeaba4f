/*
 * JPA entity for a counter record: the amount a customer owes, optionally tied to a withdrawal
 * document, with the payments made against it. The stored PaidAmount is kept as the sum of the
 * payments' paid amounts by recomputePayments. getBalance derives what is still owed from the
 * amount, the paid amount and each payment's adjustment. Setters fire property changes through
 * BaseEntity, and recomputePayments also fires a change for the derived balance, which has no
 * field of its own. Equality and hashing use the counter number alone.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "counter")
@NamedQueries({
    @NamedQuery(name = "Counter.findAll", query = "SELECT c FROM Counter c")})
public class Counter extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    @Id
    @Basic(optional = false)
    @Column(name = "CounterNo", nullable = false, length = 30)
    private String counterNo;
    
    // The field holds the withdrawal summary entity, joined on its WithdrawalNo column, not the
    // number itself.
    @JoinColumn(name = "WithdrawalNo", referencedColumnName = "WithdrawalNo")
    @ManyToOne
    private Withdrawalsummary withdrawalNo;
    
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne
    private Customer customerCode;
    
    @Column(name = "Amount")
    private Double amount;
    
    @Column(name = "PaidAmount")
    private Double paidAmount;
    
    // A primitive char; the no-argument constructor starts it at 'A'.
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
    
    // Payment owns this relation through its counterNo field. Only REFRESH cascades, so saving or
    // removing a counter does not save or remove its payments.
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "counterNo")
    private List<Payment> paymentList;
    
    // Also mapped by counterNo on Withdrawalsummary, and with the same REFRESH-only cascade.
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "counterNo")
    private List<Withdrawalsummary> withdrawalsummaryList;
    
    public Counter() {
        // The defaults after create() are assigned to the fields directly, so they fire no
        // property events.
        create();
        status = 'A';
        // Zero amounts and empty lists let getBalance and recomputePayments run on a new counter
        // without null checks failing.
        amount = 0.0;
        paidAmount = 0.0;
        paymentList = new ArrayList<>();
        withdrawalsummaryList = new ArrayList<>();
    }
    
    public Counter(String counterNo) {
        // Only the key is set, so the amounts and both lists stay null until assigned; getBalance
        // treats these nulls as zero.
        this.counterNo = counterNo;
    }
    
    public String getCounterNo() {
        return counterNo;
    }
    
    public void setCounterNo(String counterNo) {
        String oldCounterNo = this.counterNo;
        this.counterNo = counterNo;
        changeSupport.firePropertyChange("counterNo", oldCounterNo, counterNo);
    }
    
    public Withdrawalsummary getWithdrawalNo() {
        return withdrawalNo;
    }
    
    public void setWithdrawalNo(Withdrawalsummary withdrawalNo) {
        Withdrawalsummary oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
    }
    
    public Customer getCustomerCode() {
        return customerCode;
    }
    
    public void setCustomerCode(Customer customerCode) {
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }
    
    public Double getAmount() {
        return amount;
    }
    
    public void setAmount(Double amount) {
        Double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
    }
    
    public Double getPaidAmount() {
        return paidAmount;
    }
    
    public void setPaidAmount(Double paidAmount) {
        Double oldPaidAmount = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);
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
    
    public List<Payment> getPaymentList() {
        return paymentList;
    }
    
    public void setPaymentList(List<Payment> paymentList) {
        // Replacing the list fires no event and does not update PaidAmount; recomputePayments must
        // be called for that.
        this.paymentList = paymentList;
    }
    
    public List<Withdrawalsummary> getWithdrawalsummaryList() {
        return withdrawalsummaryList;
    }
    
    public void setWithdrawalsummaryList(List<Withdrawalsummary> withdrawalsummaryList) {
        this.withdrawalsummaryList = withdrawalsummaryList;
    }
    
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (counterNo != null ? counterNo.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Counter)) {
            return false;
        }
        Counter other = (Counter) object;
        if ((this.counterNo == null && other.counterNo != null) || (this.counterNo != null && !this.counterNo.equals(other.counterNo))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        return counterNo;
    }
    
    @Override
    public Object getPrimarykey() {
        return counterNo;
    }
    
    /**
     * The amount still to be collected: the counter amount less the amounts paid
     * and the adjustments of its payments.
     */
    public double getBalance() {
        // Null amounts count as zero. For example, an amount of 1000 with 600 paid and payment
        // adjustments of 50 and 25 gives a balance of 325.
        double balance = (amount != null ? amount : 0.0) - (paidAmount != null ? paidAmount : 0.0);
        if (paymentList != null) {
            for (Payment payment : paymentList) {
                // Adjustments reduce the balance on top of the stored paid amount, and they are
                // not included in it.
                balance -= payment.getAdjustment();
            }
        }
        // Rounds to two decimals so sums of doubles such as 0.1 + 0.2 do not leave stray fractions
        // in the display.
        return round2(balance);
    }
    
    /**
     * Sets the paid amount to the sum of the amounts paid by the payments of this counter.
     */
    public void recomputePayments() {
        // The balance is read before the paid amount changes, so the event below carries the
        // before and after values.
        double oldBalance = getBalance();
        double total = 0.0;
        if (paymentList != null) {
            for (Payment payment : paymentList) {
                // Payments of 400 and 200 give a paid amount of 600.
                total += payment.getPaidAmount();
            }
        }
        // This fires "paidAmount", and if addUpdateListener was called on this counter, it also
        // stamps the updated fields.
        setPaidAmount(total);
        // Balance has no setter, so its change is fired here by hand for bindings that show it.
        changeSupport.firePropertyChange("balance", oldBalance, getBalance());
    }
    
}
