/*
 * Persists one payment header in the paymentsummary table and ties together the documents it
 * settles (the Payment list) and the tenders that fund it (the Paymentdetails list), both cascaded
 * from this side. Most setters record the old value, assign, then fire a property change through
 * the inherited changeSupport so bound views stay in step. The type field picks the mode: 'R'
 * settles Counter-linked payments and 'P' Receivingsummary-linked ones. reallocatePayments and
 * recomputePayment spread the tendered total over the payments in list order and derive
 * overAmount. getSaveError checks the date and the detail rows, may recompute overAmount, then
 * checks the payment rows.
 */
package entity;

import common.LoginInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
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
import javax.persistence.Transient;

/**
 * Identity is the paymentNo string alone: equals, hashCode, toString and getPrimarykey all use it.
 */
@Entity
@Table(name = "paymentsummary")
@NamedQueries({
    // Loads every summary with no filter or ordering.
    @NamedQuery(name = "Paymentsummary.findAll", query = "SELECT p FROM Paymentsummary p")
})
public class Paymentsummary extends BaseEntity implements Serializable {

    @Transient
    private static final long serialVersionUID = 1L;
    // No generator is declared, so paymentNo must be assigned before the entity is persisted; the
    // column holds at most 15 characters.
    @Id
    @Basic(optional = false)
    @Column(name = "PaymentNo", nullable = false, length = 15)
    private String paymentNo;
    // Required; the constructor fills it from LoginInfo.getSite().
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    // Customer and supplier are both optional; nothing here requires exactly one of them to be
    // set.
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne
    private Customer customerCode;
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode")
    @ManyToOne
    private Supplier supplierCode;
    @Basic(optional = false)
    @Column(name = "PaymentDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date paymentDate;
    @Column(name = "DocumentNo")
    private String documentNo;
    // Only 'C' keeps bankCode, checkNo and depositDate; setPaymentType clears them for any other
    // value.
    @Basic(optional = false)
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
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    @Basic(optional = false)
    @Column(name = "PreparedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date preparedDate;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    // Selects the allocation mode: 'R' works through counterNo on each Payment, 'P' through
    // receivingNo. reallocatePayments treats any value other than 'R' like 'P', and
    // getPaymentTotal treats any value other than 'P' like 'R'.
    @Basic(optional = false)
    @Column(name = "Type", nullable = false)
    private char type;
    @Column(name = "Remarks", length = 45)
    private String remarks;
    // Starts as 'N'; setPaid switches between 'N' and 'A', and any other value makes getPaid
    // return null.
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
    // Both lists are owned by this summary: the children map back through their paymentNo field
    // and every persistence operation cascades to them.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "paymentNo")
    private List<Payment> paymentList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "paymentNo")
    private List<Paymentdetails> paymentdetailsList;
    
    // Amount tendered beyond what the payments absorb; written by recomputePayment and
    // recomputeOverPayment, and recomputeOverPayment can make it negative.
    @Basic(optional = false)
    @Column(name = "OverAmount ", nullable = false)
    private Double overAmount;
    
    // Set on a referenced summary by recomputePayment when a non-'U' detail points at it, and
    // reset to zero when this summary itself recomputes.
    @Basic(optional = false)
    @Column(name = "UsedOverAmount", nullable = false)
    private Double usedOverAmount;
    
    // Held only in memory: not persisted and not read by any calculation here.
    @Transient
    private Double underPayment;
        
    // A new summary starts with status 'N', the current time as payment and prepared date, the
    // logged-in user as preparer, the current site, empty child lists and all three amounts at
    // zero. create() runs first, so the values set afterwards replace anything it assigns to the
    // same fields.
    public Paymentsummary() {
        create();
        preparedBy = LoginInfo.getUser();
        preparedDate = new Date();
        paymentDate = new Date();
        status = 'N';
        paymentList = new ArrayList<>();
        paymentdetailsList = new ArrayList<>();       
        siteCode = LoginInfo.getSite();
        overAmount = 0.0;
        usedOverAmount = 0.0;
        underPayment = 0.0;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    // Setters in this class follow one pattern: keep the old value, assign, then fire with old and
    // new so listeners see the change; PropertyChangeSupport skips the event when both values are
    // equal and non-null.
    public void setPaymentNo(String paymentNo) {
        String oldPaymentNo = this.paymentNo;
        this.paymentNo = paymentNo;
        changeSupport.firePropertyChange("paymentNo", oldPaymentNo, paymentNo);

    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);

    }

    public Customer getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(Customer customerCode) {
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);

    }

    public Supplier getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(Supplier supplierCode) {
        Supplier oldSupplierCode = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", oldSupplierCode, supplierCode);

    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        Date oldPaymentDate = this.paymentDate;
        this.paymentDate = paymentDate;
        changeSupport.firePropertyChange("paymentDate", oldPaymentDate, paymentDate);

    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        String oldDocumentNo = this.documentNo;
        this.documentNo = documentNo;
        changeSupport.firePropertyChange("documentNo", oldDocumentNo, documentNo);

    }

    public char getPaymentType() {
        return paymentType;
    }

    // The paymentType event fires before the clear-out, and each cleared field then fires its own
    // event through its setter. Any code other than 'C' sets bank, check number and deposit date
    // to null.
    public void setPaymentType(char paymentType) {
        char oldPaymentType = this.paymentType;
        this.paymentType = paymentType;
        changeSupport.firePropertyChange("paymentType", oldPaymentType, paymentType);

        if (this.paymentType != 'C') {
            setBankCode(null);
            setCheckNo(null);
            setDepositDate(null);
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

    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }

    public Date getPreparedDate() {
        return preparedDate;
    }

    public void setPreparedDate(Date preparedDate) {
        Date oldPreparedDate = this.preparedDate;
        this.preparedDate = preparedDate;
        changeSupport.firePropertyChange("preparedDate", oldPreparedDate, preparedDate);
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

    // Sums the amounts of every detail whose type is not 'U'. Details of 500, 300 and a 'U' of 200
    // give 800, and an empty list gives 0.0.
    public Double getTotalPayment() {
        Double total = 0.0;
        for (Paymentdetails paymentdetails : paymentdetailsList) {
            if (paymentdetails.getPaymentType() != 'U') {
                total += paymentdetails.getAmount();
            }
        }
        return total;
    }
    
    // Adds each payment's paid amount with negatives counted as zero, so paid amounts of 400, -50
    // and 100 give 500; unlike getTotalAmount it changes nothing.
    public Double getTotalToPayment(){
        Double total = 0.0;
        for (int i = 0; i< this.getPaymentList().size();i++){
            total += (this.getPaymentList().get(i).getPaidAmount() < 0 ? 0 : this.getPaymentList().get(i).getPaidAmount());
        }
        return total;
    }
    
    // Starts from the same clipped sum as getTotalToPayment. When that sum is positive it also
    // writes to the first payment: tempPaid gets the sum, and setTempTotal gets the current
    // tempTotal minus the sum, repeated on every call. The result is then the larger of the sum
    // and getTotalPayment(), e.g. paid 500 against tenders of 800 returns 800. A zero sum skips
    // all of this, so an empty list never reaches get(0).
    public Double getTotalAmount() {
        Double total = 0.0;

        for (int i = 0; i< this.getPaymentList().size();i++){
            total += (this.getPaymentList().get(i).getPaidAmount() < 0 ? 0 : this.getPaymentList().get(i).getPaidAmount());
        }        
        if (total > 0){
            this.getPaymentList().get(0).setTempPaid(total);
            Double temptot = this.getPaymentList().get(0).getTempTotal();
            this.getPaymentList().get(0).setTempTotal(temptot - total);
            
            if (this.getTotalPayment() > total){
                total = this.getTotalPayment();
            }
        }
        
        return total;
    }
    
    // Counterpart of getTotalPayment: sums only the 'U' detail amounts, as a primitive double.
    public double getUnderTotalPayment() {
        double total = 0.0;
        for (Paymentdetails paymentdetails : paymentdetailsList) {
            if (paymentdetails.getPaymentType() == 'U') {
                total += paymentdetails.getAmount();
            }
        }
        return total;
    }

    public char getType() {
        return type;
    }

    public void setType(char type) {
        char oldType = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", oldType, type);

    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);

    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);

    }

    // Three-valued view of status: 'N' is false, 'A' is true, anything else is null.
    public Boolean getPaid() {
        if (status == 'N') {
            return false;
        }
        if (status == 'A') {
            return true;
        }
        return null;
    }

    // A null argument does nothing and fires nothing. Approving stamps the current user and time;
    // un-approving clears both. The status and approval setters fire their own events, and a final
    // 'paid' event carries the derived value before and after.
    public void setPaid(Boolean paid) {
        Boolean oldPaid = getPaid();
        if (paid == null) {
            return;
        }
        
            if(paid) {
                setStatus('A');
                setApprovedBy(LoginInfo.getUser());
                setApprovedDate(new Date());
            } else {
                setStatus('N');
                setApprovedBy(null);
                setApprovedDate(null);
            }
        
        changeSupport.firePropertyChange("paid", oldPaid, getPaid());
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
        this.paymentList = paymentList;
    }

    public List<Paymentdetails> getPaymentdetailsList() {
        return paymentdetailsList;
    }

    public void setPaymentdetailsList(List<Paymentdetails> paymentdetailsList) {
        this.paymentdetailsList = paymentdetailsList;
    }

    // Summaries without a paymentNo all hash to 0 and compare equal to each other. The hash
    // changes once paymentNo is set, so an instance placed in a hash-based collection before that
    // is not found by it afterwards.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (paymentNo != null ? paymentNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Paymentsummary)) {
            return false;
        }
        Paymentsummary other = (Paymentsummary) object;
        if ((paymentNo == null && other.paymentNo != null) || (paymentNo != null && !paymentNo.equals(other.paymentNo))) {
            return false;
        }
        return true;
    }

    // Returns null until paymentNo is assigned.
    @Override
    public String toString() {
        return paymentNo;
    }

    @Override
    public Object getPrimarykey() {
        return paymentNo;
    }

    // Checks run in order and the first failure wins: payment date, then the detail rows through
    // the inherited list check (anything other than msgNoError() is an error), then the payment
    // rows. Between the last two it may rewrite overAmount. Every getTotalAmount call here also
    // updates the first payment's temp fields, so validating has side effects.
    @Override
    public String getSaveError() {
        if (paymentDate == null) {
            return msgValueRequired("Payment Date");
        }
        // The list check runs a second time to produce the returned message.
        if (!getSaveError(paymentdetailsList).equals(msgNoError())) {
            return getSaveError(paymentdetailsList);
        }
        
        // A gap of one cent or more between allocated and tendered totals triggers
        // recomputeOverPayment; smaller gaps are treated as rounding.
        if(Math.abs(this.getTotalAmount() - this.getTotalPayment()) >= .01){
            this.recomputeOverPayment();
        }
        
        return getSaveError(paymentList);        

    }

    // Propagates to every child row; a null list is skipped instead of failing.
    @Override
    public void addUpdateListener() {
        if (paymentList != null) {
            for (Payment payment : paymentList) {
                payment.addUpdateListener();
            }
        }
        if (paymentdetailsList != null) {
            for (Paymentdetails paymentdetails : paymentdetailsList) {
                paymentdetails.addUpdateListener();
            }
        }
    }

    public Double getUnderPayment() {
        return underPayment;
    }

    public void setUnderPayment(Double underPayment) {
        this.underPayment = underPayment;
    }

    // Redistributes the tendered total (non-'U' details) over the payment list. It zeroes the paid
    // amount of each linked payment and reorders the list. It then walks the list once, handing
    // each document its outstanding balance until the pool runs out; the payment that empties the
    // pool takes whatever is left.
    public void reallocatePayments() {
        double totalPayment = this.getTotalPayment();

        // Uses Payment's natural ordering, which decides who is paid first.
        Collections.sort(paymentList);

        // For 'P', receivings whose number starts with "RZ" put their original amount into the
        // pool, matching the later step that pays them without drawing the pool down.
        for (Payment payment : paymentList) {
            if (type == 'P' && payment.getReceivingNo() != null) {
                payment.setPaidAmount(0.0);
                if (payment.getReceivingNo().getReceivingNo().startsWith("RZ")) {
                    totalPayment += payment.getReceivingAmountOriginal();
                }
            }
            if (type == 'R' && payment.getCounterNo() != null) {
                payment.setPaidAmount(0.0);
            }
        }

        Collections.sort(paymentList);

        // Counts payments with a negative tempCon before anything moves; the loop below runs
        // exactly that many passes.
        int negaCtr = 0;
        for (Payment payment : paymentList) {
            if (payment.getTempCon() < 0.0) {
                negaCtr += 1;
            }            
        }
        
        // Each pass moves the first not-yet-moved negative entry to index 0 and advances wholeCtr
        // past the moved block. All negatives therefore end up at the front in reverse of their
        // sorted order: [A, N1, B, N2] becomes [N1, A, B, N2] and then [N2, N1, A, B]. They are
        // paid before any other payment.
        int wholeCtr = -1;
        while (negaCtr > 0)
        {      
            int conCtr = 0;
            for (int i = 0;i< paymentList.size();i++){
                if (i > wholeCtr && paymentList.get(i).getTempCon() < 0.0){
                    Payment tempPay = paymentList.get(i);
                    paymentList.remove(paymentList.get(i));
                    paymentList.add(conCtr, tempPay );
                    conCtr+=1;
                    wholeCtr +=1;
                    negaCtr += -1;
                    break;
                } 
            }
        }
        
        // Example for 'R': a pool of 1000 and counter balances of 600 and 700 pay 600, then the
        // remaining 400, after which the pool is zero. Counters with no positive balance are
        // skipped.
        int ctr = 1;
        for (Payment payment : paymentList) {
            if (type == 'R') {
                if (payment.getCounterNo() != null) {
                    Counter c = payment.getCounterNo();
                    if (c.getBalance() > 0.0) {
                        if (totalPayment >= c.getBalance()) {
                            payment.setPaidAmount(c.getBalance());
                            // The amount is subtracted rounded to two decimals, so sub-cent
                            // remainders from the balance do not carry into the pool.
                            totalPayment -= BaseEntity.round2(payment.getPaidAmount());
                        } else {
                            payment.setPaidAmount(totalPayment);
                            totalPayment = 0.0;
                        }
                    }
                }
            } else {
                // There is no balance check here. Once the pool is zero, a later receiving with a
                // positive balance is paid 0, while one with a zero or negative balance is paid
                // that balance. A negative balance grows the pool: 100 against -50 leaves 150.
                if (payment.getReceivingNo() != null) {
                    Receivingsummary rs = payment.getReceivingNo();
                    if (totalPayment >= rs.getBalance()) {
                        payment.setPaidAmount(rs.getBalance());
                        if (!rs.getReceivingNo().startsWith("RZ")) {   // "RZ" receivings are not subtracted from the total payment
                            totalPayment -= BaseEntity.round2(payment.getPaidAmount());
                        }
                    } else {
                        payment.setPaidAmount(totalPayment);
                        totalPayment = 0.0;
                    }
                }
            }
            ctr += 1;

        }
    }

    public Double getOverAmount() {
        return overAmount;
    }

    public void setOverAmount(Double overAmount) {
        Double oldOverAmount = this.overAmount;
        this.overAmount = overAmount;
        changeSupport.firePropertyChange("overAmount", oldOverAmount, overAmount);
    }

    public Double getUsedOverAmount() {
        return usedOverAmount;
    }

    public void setUsedOverAmount(Double usedOverAmount) {
        Double oldUsedOverAmount = this.usedOverAmount;
        this.usedOverAmount = usedOverAmount;
        changeSupport.firePropertyChange("usedOverAmount", oldUsedOverAmount, usedOverAmount);
    }
    
    // Sets overAmount to tendered minus allocated when they differ by a cent or more, otherwise
    // leaves it. getTotalAmount returns at least the tendered total whenever the clipped paid sum
    // is positive. The result is therefore either the tendered total (nothing paid) or a negative
    // shortfall: paid 900 against tenders of 600 gives -300.
    public void recomputeOverPayment(){
        if (Math.abs(this.getTotalAmount() - this.getTotalPayment()) >= .01){
            this.setOverAmount(this.getTotalPayment() - this.getTotalAmount());
        }           
    }

    // Rebuilds every paid amount from scratch. It resets overAmount, usedOverAmount and all paid
    // amounts on payments, counters and receiving lines, then spreads the net tendered total over
    // the payments in list order. 'U' details top up the payments of the summary they reference,
    // and any tendered amount above the documents' full total becomes overAmount.
    public void recomputePayment() {
        Double totalDR = 0.0;
        Double totalPaid = 0.0;
        Double balance = 0.0;

        this.setOverAmount(0.0);
        this.setUsedOverAmount(0.0);
        
        for (Payment payment : paymentList) {
            payment.setPaidAmount(0.0);
            if(type == 'R'){
                if (payment.getCounterNo() != null) {
                    payment.getCounterNo().setPaidAmount(0.0);
                }
            }
            if(type == 'P'){
                if (payment.getReceivingNo() != null) {
                    for(Receiving receiving : payment.getReceivingNo().getReceivingList()){
                        receiving.setPaidAmount(0.0);
                    }                    
                }
            }
        }

        // Non-'U' details add to both totalPaid and balance and 'U' details subtract from both. A
        // 'U' total larger than the tenders leaves a negative balance, which the loop below hands
        // out as negative paid amounts.
        for (Paymentdetails paymentdetails : paymentdetailsList) {
            if (paymentdetails.getPaymentType() != 'U') {
                totalPaid += paymentdetails.getAmount();
                balance += paymentdetails.getAmount();
            } else {
                totalPaid -= paymentdetails.getAmount();
                balance -= paymentdetails.getAmount();
            }
        }

        // add return payment
        for (Payment payment : paymentList) {
            // For 'P', every payment must have a receiving with a type code, as they are
            // dereferenced without checks. RETURN receivings add their absolute amount to balance
            // only, not to totalPaid.
            if (type == 'P' && payment.getReceivingNo().getTypeCode().getTypeCode().equalsIgnoreCase("RETURN")) {
                balance += Math.abs(payment.getReceivingAmount());
            }
        }

        // Strict greater-than means a balance equal to a document's amount takes the else branch,
        // which pays the same value and zeroes the balance. Example for 'R': balance 900 with
        // counters of 500 and 600 pays 500 and then 400, leaving totalDR at 1100; later payments
        // get 0.
        for (Payment payment : paymentList) {

            if (type == 'R' && payment.getCounterNo() != null) {
                totalDR += payment.getCounterNo().getAmount();
                if (balance > payment.getCounterNo().getAmount()) {
                    payment.setPaidAmount(payment.getCounterNo().getAmount());   
                    payment.getCounterNo().setPaidAmount(payment.getCounterNo().getAmount());                    
                    
                    balance -= payment.getCounterNo().getAmount();
                } else {
                    payment.setPaidAmount(balance);
                    payment.getCounterNo().setPaidAmount(balance);  
                    
                    balance = 0.0;
                }
            }
            if (type == 'P') {
                totalDR += payment.getReceivingNo().getTotalAmount();
                if (balance > payment.getReceivingNo().getTotalAmount()) {
                    payment.setPaidAmount(payment.getReceivingNo().getTotalAmount());
                    
                    balance -= payment.getReceivingNo().getTotalAmount();
                } else {
                    payment.setPaidAmount(balance);

                    balance = 0.0;
                }
            }           
        }


        // Each 'U' detail is checked against every payment of the referenced summary using its
        // full amount, not a running remainder. A payment still owing more than that amount is
        // raised by it; otherwise it is set fully paid.
        for (Paymentdetails paymentdetails : paymentdetailsList) {
            if (paymentdetails.getPaymentType() == 'U') {                
                if (paymentdetails.getOverPaymentRef() != null) {                    
                    for (Payment p : paymentdetails.getOverPaymentRef().getPaymentList()) {

                        if (type == 'R' && p.getCounterNo() != null) {
                            Double underBalance = p.getCounterNo().getAmount() - p.getCounterNo().getPaidAmount();
                            if (underBalance > 0.0) {
                                if (paymentdetails.getAmount() >= underBalance) {
                                    p.setPaidAmount(p.getCounterNo().getAmount());
                                    p.getCounterNo().setPaidAmount(p.getCounterNo().getAmount());                                    
                                } else {
                                    p.setPaidAmount(p.getPaidAmount() + paymentdetails.getAmount());
                                    p.getCounterNo().setPaidAmount(p.getCounterNo().getAmount() - underBalance + paymentdetails.getAmount());
                                }
                            }
                        }
                        if (type == 'P' && p.getReceivingNo() != null) {
                            Double underBalance = p.getReceivingNo().getTotalAmount() - p.getReceivingNo().getTotalPaidAmount();
                            if (underBalance > 0.0) {
                                if (paymentdetails.getAmount() >= underBalance) {
                                    p.setPaidAmount(p.getReceivingNo().getTotalAmount());
                                    for(Receiving receiving : p.getReceivingNo().getReceivingList()){
                                        receiving.setPaidAmount(receiving.getAmount());
                                    }
                                    
                                } else {
                                    p.setPaidAmount(p.getPaidAmount() + paymentdetails.getAmount());
                                    // paid is the receiving's total minus its unpaid remainder,
                                    // plus this amount. It is spread over the lines in order, each
                                    // capped at its own amount: 400 over lines of 300 and 200
                                    // gives 300 and 100.
                                    Double paid = p.getReceivingNo().getTotalAmount() - underBalance + paymentdetails.getAmount();
                                    for(Receiving receiving : p.getReceivingNo().getReceivingList()){
                                        receiving.setPaidAmount(Math.min(receiving.getAmount(), paid));
                                        paid -= receiving.getPaidAmount();
                                    }
                                }
                            }
                        }
                    }
                }
                
            } else {
                // A non-'U' detail that references another summary marks that summary's whole
                // overAmount as used.
                if(paymentdetails.getOverPaymentRef() != null){
                    paymentdetails.getOverPaymentRef().setUsedOverAmount(paymentdetails.getOverPaymentRef().getOverAmount());
                }
            }
        }
        
        // Example: tenders netting 1200 against a totalDR of 1100 leave overAmount at 100;
        // otherwise it stays at the zero set above.
        if(totalPaid > totalDR){            
            this.setOverAmount(totalPaid - totalDR);
        }
    }    
    
    // For 'P', adds each payment's paid amount and, when its receiving's first line has return
    // details, subtracts the amount of the first one's return. For any other type it adds each
    // counter's full amount, so every payment needs a counter. 'U' detail amounts are then added
    // on top. Example for 'P': paid 500 with a return of 50, plus a 'U' detail of 100, gives 550.
    public Double getPaymentTotal(){
        Double total = 0.0;
        for (int i = 0; i < paymentList.size();i++){
            if (type == 'P'){
                total += paymentList.get(i).getPaidAmount();
                if (paymentList.get(i).getReceivingNo() != null){
                    if (paymentList.get(i).getReceivingNo().getReceivingList().size() > 0){
                        if (paymentList.get(i).getReceivingNo().getReceivingList().get(0).getReceivingreturndetailList().size() > 0){
                            total += paymentList.get(i).getReceivingNo().getReceivingList().get(0).getReceivingreturndetailList().get(0).getReturnNo().getAmount() * -1;
                        }
                    }
                }
            }else{
                 total += paymentList.get(i).getCounterNo().getAmount();   
            }
        }  
        for (int i = 0; i < paymentdetailsList .size();i++){
            if(paymentdetailsList.get(i).getPaymentType() == 'U'){
                total += paymentdetailsList .get(i).getAmount();
            }
            
        }        
        return total;       
    }
    
}
