/*
 * Maps one row of the paymentdetails table: one part of a payment summary, with its payment type,
 * bank, check, deposit date, amount and approval state. Each setter stores the new value and then
 * fires a property change, so bound listeners see every edit. setPaymentType and setPaid call
 * other setters to clear or fill dependent fields. setAmount also tells the owning summary that
 * its total changed and asks it to reallocate payments. getSaveError checks the fields that the
 * payment type requires, and reassignOverPayment moves an amount change onto the referenced
 * over-payment summary.
 */
package entity;

import common.LoginInfo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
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
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "paymentdetails")
public class Paymentdetails extends BaseEntity implements Serializable {
    @Transient
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    @Transient
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PaymentDetailsID", nullable = false)
    private Long paymentDetailsID;
    @Column(name = "PaymentType", nullable = false)
    private char paymentType;
    @JoinColumn(name = "BankCode", referencedColumnName = "bankCode")
    @ManyToOne
    private Bank bankCode;
    @Column(name = "CheckNo", length = 45)
    private String checkNo;
    @Column(name = "DepositDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date depositDate;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private double amount;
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
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    @JoinColumn(name = "PaymentNo", referencedColumnName = "PaymentNo", nullable = false)
    @ManyToOne(optional = false)
    private Paymentsummary paymentNo;
    @JoinColumn(name = "OverPaymentRef", referencedColumnName = "PaymentNo")
    @ManyToOne
    private Paymentsummary overPaymentRef;
    
    @Transient
    private Double oldAmountVal;

    public Paymentdetails() {
        create();
        // New rows start as unpaid, so getPaid returns false until approval.
        status = 'N';
    }

    public char getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(char paymentType) {
        char oldPaymentType = this.paymentType;
        this.paymentType = paymentType;

        changeSupport.firePropertyChange("paymentType", oldPaymentType, paymentType);

        // 'M' clears the bank and deposit date, and every type except 'C' clears the check number.
        // Each cleared field fires its own event after the paymentType event. Switching from 'C'
        // to 'M' fires paymentType, then bankCode, depositDate and checkNo, each only if its old
        // value was not already null.
        if (paymentType == 'M') {
            setBankCode(null);
            setDepositDate(null);
        }
        if (paymentType != 'C') {
            setCheckNo(null);
        }
    }

    public Bank getBankCode() {
        return bankCode;
    }

    public void setBankCode(Bank bankCode) {
        Bank oldBankCode = this.bankCode;
        this.bankCode = bankCode;

        changeSupport.firePropertyChange("bankCode", oldBankCode, bankCode);
    }

    public String getCheckNo() {
        return checkNo;
    }

    public void setCheckNo(String checkNo) {
        String oldCheckNo = this.checkNo;
        this.checkNo = checkNo;

        changeSupport.firePropertyChange("checkNo", oldCheckNo, checkNo);
    }

    public Date getDepositDate() {
        return depositDate;
    }

    public void setDepositDate(Date depositDate) {
        Date oldDepositDate = this.depositDate;
        this.depositDate = depositDate;

        changeSupport.firePropertyChange("depositDate", oldDepositDate, depositDate);
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        double oldAmount = this.amount;
        // The summary total is read before this.amount changes, so the totalPayment event can
        // carry the value from before the edit.
        Double oldTotalPayment = null;
        if (paymentNo != null)
            oldTotalPayment = paymentNo.getTotalPayment();
        this.amount = amount;

        changeSupport.firePropertyChange("amount", oldAmount, amount);
        // Fires on the summary's own changeSupport, so listeners bound to the summary see the new
        // total. Reallocation runs after both events. With no owning summary, only the amount
        // event fires.
        if (paymentNo != null)
            paymentNo.changeSupport.firePropertyChange("totalPayment", oldTotalPayment, paymentNo.getTotalPayment());
        
        if (paymentNo != null)
            paymentNo.reallocatePayments();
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

    public void setPaymentNo(Paymentsummary paymentNo) {
        Paymentsummary oldPaymentNo = this.paymentNo;
        this.paymentNo = paymentNo;

        changeSupport.firePropertyChange("paymentNo", oldPaymentNo, paymentNo);
    }

    /**
     * Three states: false for 'N', true for 'A', and null for any other status.
     */
    public Boolean getPaid() {
        if (status == 'N') {
            return false;
        } else if (status == 'A') {
            return true;
        } else {
            return null;
        }
    }

    public void setPaid(Boolean paid) {
        // Captured before setStatus runs, so the paid event compares the state before and after
        // the change.
        Boolean oldPaid = getPaid();
        // A null argument changes nothing and fires no paid event.
        if (paid == null) {
            return;
        }
        
        // Approving records the logged-in user from LoginInfo and the current time. Un-approving
        // clears both, so the approval fields always follow the status set here.
        if (paid) {
            setStatus('A');
            setApprovedBy(LoginInfo.getUser());
            setApprovedDate(new java.util.Date());
        } else {
            setStatus('N');
            setApprovedBy(null);
            setApprovedDate(null);
        }
        
        changeSupport.firePropertyChange("paid", oldPaid, getPaid());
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

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;

        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public Double getOldAmountVal() {
        return oldAmountVal;
    }

    public void setOldAmountVal(Double oldAmountVal) {
        this.oldAmountVal = oldAmountVal;
    }

    @Override
    public int hashCode() {
        // Only the owning summary feeds the hash. All details of one summary share a hash, and
        // objects that equals matches always have the same paymentNo, so they hash alike.
        int hash = 0;
        hash += (paymentNo != null ? paymentNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Paymentdetails)) {
            return false;
        }
        Paymentdetails other = (Paymentdetails) object;
        // Two null IDs pass this check. Unsaved rows therefore compare equal when they share a
        // summary and an amount.
        if ((this.paymentDetailsID == null && other.paymentDetailsID != null) || (this.paymentDetailsID != null && !this.paymentDetailsID.equals(other.paymentDetailsID))) {
            return false;
        }
        if ((this.paymentNo == null && other.paymentNo != null) || (this.paymentNo != null && !this.paymentNo.equals(other.paymentNo))) {
            return false;
        }
        // Exact double comparison: 10.0 and 10.000000001 are different.
        if (this.amount != other.amount) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Paymentsummary[ paymentNo=" + paymentNo + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return this.paymentDetailsID;
    }

    @Override
    public String getSaveError() {
        // Checks run in order and only the first missing value is reported. With type 'C', a bank
        // set, an empty check number and no deposit date, the result is the Check No. message.
        if (paymentType == 0) {
            return msgValueRequired("Payment Type");
        } else if (paymentType == 'M' || paymentType == 'P' || paymentType == 'U' || paymentType == 'D') {
            // these payment types need no bank details
        } else if (bankCode == null) {
            return msgValueRequired("Bank");
        } else if (paymentType == 'C' && (checkNo == null || checkNo.isEmpty())) {
            return msgValueRequired("Check No.");
        } else if (depositDate == null) {
            return msgValueRequired("Deposit Date");
        }
        
        return msgNoError();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public String getDRNo(){
    	// paymentNo must be set, because the loop walks its payment list straight away. The result
    	// lists document numbers from each payment's counter withdrawal summaries. Payments with
    	// documents [A, B] and [C] give "A,B,C".
    	String drNo = "";
    	for(Payment payment : paymentNo.getPaymentList()){
    		// i restarts for each payment, so no comma follows that payment's last document. The
    		// comma before the next payment's group is added only once text exists.
    		int i = 0;
    		if(!drNo.isEmpty()){
    			drNo += ",";
    		}
    		for(Withdrawalsummary ws : payment.getCounterNo().getWithdrawalsummaryList()){
    			if(i == payment.getCounterNo().getWithdrawalsummaryList().size() - 1){
    				drNo += ws.getDocumentNo();
    			}else{
    				drNo += ws.getDocumentNo() + ",";
    			}
    			i++;
    		}
    	}
        return drNo;
    }
	public Paymentsummary getOverPaymentRef() {
		return overPaymentRef;
	}

	public void setOverPaymentRef(Paymentsummary overPaymentRef) {
		Paymentsummary oldOverPaymentRef = this.overPaymentRef;
		this.overPaymentRef = overPaymentRef;
		
		changeSupport.firePropertyChange("overPaymentRef", oldOverPaymentRef, overPaymentRef);
	}
	
	public void reassignOverPayment(){
		// The old amount must be recorded with setOldAmountVal first. It is not cleared
		// afterwards, so a second call applies the same difference again.
		if(overPaymentRef != null && oldAmountVal != null && amount != oldAmountVal){
			// A null used amount counts as 0. With old 100, new 150 and used 200, the used amount
			// becomes 250, and a cut from 100 to 60 would lower it by 40.
			Double usedOverAmount = overPaymentRef.getUsedOverAmount() == null ? 0.0 : overPaymentRef.getUsedOverAmount();
			overPaymentRef.setUsedOverAmount(usedOverAmount + amount - oldAmountVal);
		}
	}
}
