/*
 * JPA entity for one withdrawal header row, keyed by WithdrawalNo, with links to site, customer,
 * salesman, terms, users, discount items and its child Withdrawal lines, Counter rows and Payment
 * rows. Each bound setter keeps the old value and fires a property change through the inherited
 * changeSupport so listeners see before and after values. Some setters also update related state:
 * a customer copies in its salesman and terms, the EWT flag makes every line recompute its amount,
 * and a discount also reports a new balance. Totals and balances are computed from withdrawalList
 * on each call. getSaveError checks the header, picks discount items and then hands the lines to
 * the inherited list check.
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

/**
 * Maps to the withdrawalsummary table; non-optional many-to-one joins must reference an existing
 * row when the entity is flushed.
 */
@Entity
@Table(name = "withdrawalsummary")
@NamedQueries({
    // Loads every summary row with no filter or ordering.
    @NamedQuery(name = "Withdrawalsummary.findAll", query = "SELECT w FROM Withdrawalsummary w")})
public class Withdrawalsummary extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    // Primary key; hashCode, equals, toString and getPrimarykey all rely only on this value.
    @Id
    @Basic(optional = false)
    @Column(name = "WithdrawalNo", nullable = false)
    private String withdrawalNo;
    // Required site; getSaveError rejects a save while this is null.
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    @Column(name = "DocumentNo")
    private String documentNo;
    @Basic(optional = false)
    @Column(name = "DocumentDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date documentDate;
    @Column(name = "DeliveryDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date deliveryDate;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    // Optional transaction type; when its code is "AS", getSaveError does not require a delivery
    // date.
    @JoinColumn(name = "TypeCode", referencedColumnName = "TypeCode")
    @ManyToOne
    private Transactiontype typeCode;
    // Flat amount, not a rate: getBalance subtracts it straight from the summed line balances.
    @Column(name = "Discount")
    private float discount;
    // Changing this through setEwt makes each line recompute its own amount.
    @Basic(optional = false)
    @Column(name = "EWT", nullable = false)
    private boolean ewt;
    @Column(name = "StatementNo")
    private String statementNo;
    @Column(name = "Remarks")
    private String remarks;
    // Stored with DATE precision, so any time of day is dropped on persist, unlike the TIMESTAMP
    // dates.
    @Column(name = "StatementDate")
    @Temporal(TemporalType.DATE)
    private Date statementDate;
    @JoinColumn(name = "CounterNo", referencedColumnName = "CounterNo")
    @ManyToOne(optional = false)
    private Counter counterNo;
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
    // Inverse side of the relation; Withdrawal.withdrawalNo owns the join column, and removal is
    // not cascaded, only persist, merge and refresh.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH},mappedBy = "withdrawalNo")
    private List<Withdrawal> withdrawalList;
    @JoinColumn(name = "TermCode", referencedColumnName = "TermCode", nullable = false)
    @ManyToOne(optional = false)
    private Terms termCode;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne
    private Customer customerCode;
    @JoinColumn(name = "SalesManCode", referencedColumnName = "SalesManCode")
    @ManyToOne
    private Salesman salesManCode;
    // Filled in by getSaveError with the first line item from the DISCOUNT group that has a
    // positive conversion; getDiscountID1 finds the matching line.
    @JoinColumn(name = "DiscountCode1", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item discountCode1;
    @JoinColumn(name = "DiscountCode2", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item discountCode2;
    @Column(name = "Driver")
    private String driver;
    @Column(name = "Checker")
    private String checker;
    @Column(name = "Helper")
    private String helper;
    @Column(name = "Truck")    
    private String truck;
    // Inverse side owned by Counter.withdrawalNo; getBalanceFromCounterList sums paid amounts over
    // it.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH},mappedBy = "withdrawalNo")
    private List<Counter> counterList;
    @JoinColumn(name = "DeletedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User deletedBy;
    @Column(name = "DeletedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date deletedDate;
    // Every operation, removal included, cascades to payments; recomputePayment spreads their
    // total over the lines.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "withdrawalNo")
    private List<Payment> paymentList;    
    // Written as a side effect of getOriginalAmount, so it matches the last computed total rather
    // than being kept current on each line edit.
    @Column(name = "NetAmount")
    private Double netAmount;
    @Basic(optional = false)
    @Column(name = "ReceivedDate",nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date receivedDate;
    @Column(name = "DeliveredTo")
    private String deliveredTo;

    // Defaults for a new document: inherited create() runs first, status 'A', the logged-in user
    // as preparer, today as document and delivery date, no EWT, zero discount and empty line and
    // counter lists. paymentList stays null here and must be set before recomputePayment runs.
    public Withdrawalsummary() {
        create();
        status = 'A';
        preparedBy = LoginInfo.getUser();
        documentDate = new Date();
        ewt = false;
        discount = 0f;
        counterList = new ArrayList<>();
        withdrawalList = new ArrayList<>();
        deliveryDate = new Date();
    }

    // Key-only instance: create() is not called, status stays the char default '\0' and all lists
    // stay null, so only the null-guarded totals work on it.
    public Withdrawalsummary(String withdrawalNo) {
        this.withdrawalNo = withdrawalNo;
    }

    // The Character status is unboxed into the char field, so a null status throws
    // NullPointerException here.
    public Withdrawalsummary(String withdrawalNo, Date documentDate, Character status, String createdID, Date createdDate) {
        this.withdrawalNo = withdrawalNo;
        this.documentDate = documentDate;
        this.status = status;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }

    public String getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(String withdrawalNo) {
        String oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        String oldDocumentNo = this.documentNo;
        this.documentNo = documentNo;
        changeSupport.firePropertyChange("documentNo", oldDocumentNo, documentNo);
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

    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    public Transactiontype getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(Transactiontype typeCode) {
        Transactiontype oldTypeCode = this.typeCode;
        this.typeCode = typeCode;
        changeSupport.firePropertyChange("typeCode", oldTypeCode, typeCode);
    }

    public float getDiscount() {
        return discount;
    }

    // Balance is captured before the change so both events carry real before and after values;
    // e.g. line balances of 130 with discount going from 10 to 20 fire balance 120 then 110.
    public void setDiscount(float discount) {
        double oldBalance = this.getBalance();
        float oldDiscount = this.discount;
        this.discount = discount;
        changeSupport.firePropertyChange("discount", oldDiscount, discount);
        changeSupport.firePropertyChange("balance", oldBalance, this.getBalance());
    }

    public boolean isEwt() {
        return ewt;
    }

    public void setEwt(boolean ewt) {
        boolean oldEwt = this.ewt;
        this.ewt = ewt;
        changeSupport.firePropertyChange("ewt", oldEwt, ewt);
        // Each line recomputes its amount after the flag changes; withdrawalList must be non-null
        // at this point.
        for(int i=0;i<withdrawalList.size();i++){
            withdrawalList.get(i).recomputeAmount();
        }
    }

    public String getStatementNo() {
        return statementNo;
    }

    public void setStatementNo(String statementNo) {
        String oldStatementNo = this.statementNo;
        this.statementNo = statementNo;
        changeSupport.firePropertyChange("statementNo", oldStatementNo, statementNo);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public Date getStatementDate() {
        return statementDate;
    }

    public void setStatementDate(Date statementDate) {
        Date oldStatementDate = this.statementDate;
        this.statementDate = statementDate;
        changeSupport.firePropertyChange("statementDate", oldStatementDate, statementDate);
    }

    public Counter getCounterNo() {
        return counterNo;
    }

    public void setCounterNo(Counter counterNo) {
        Counter oldCounterNo = this.counterNo;
        this.counterNo = counterNo;
        changeSupport.firePropertyChange("counterNo", oldCounterNo, counterNo);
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

    public List<Withdrawal> getWithdrawalList() {
        return withdrawalList;
    }

    // Replaces the list without firing a property change, so bound views are not told of the new
    // lines.
    public void setWithdrawalList(List<Withdrawal> withdrawalList) {
        this.withdrawalList = withdrawalList;
    }

    // Null list counts as zero items rather than failing.
    public int getNumberOfItems() {
        if (withdrawalList != null) {
            return withdrawalList.size();
        }
        return 0;
    }

    // Adds line amounts only for lines with both released quantity and price set, then stores the
    // sum in netAmount, which fires a netAmount event on every call.
    public Double getOriginalAmount() {
        Double totalAmount = 0.0;
        if (withdrawalList != null) {
            for (Withdrawal withdrawal : withdrawalList) {
                if (withdrawal.getReleasedQuantity()!= null && withdrawal.getPrice() != null) {
                    totalAmount += withdrawal.getAmount();
                }
            }
        }
        this.setNetAmount(totalAmount);
        return totalAmount;
    }
    
    // Unlike getOriginalAmount, this counts any line with a non-null amount whether or not
    // quantity and price are set, and leaves netAmount untouched.
    public Double getTotalAmount() {
        Double totalAmount = 0.0;
        
        if (withdrawalList != null) {
            for (Withdrawal withdrawal : withdrawalList) {
                if (withdrawal.getAmount()!= null) {
                    totalAmount += withdrawal.getAmount();                   
                }
            }
        }
        return totalAmount;
    }
    
    public Double getDiscountedAmount() {
        Double discountedAmount = 0.0;
        if (withdrawalList != null) {
            for (Withdrawal withdrawal : withdrawalList) {
                if (withdrawal.getReleasedQuantity()!= null && withdrawal.getPrice() != null) {
                    // Applies the five line percentages as successive fractions; e.g. quantity 10
                    // at price 5.0 with percentage1 0.1 and percentage2 0.05, the rest 0, gives 50
                    // × 0.9 × 0.95 = 42.75.
                    discountedAmount += (withdrawal.getReleasedQuantity() * withdrawal.getPrice())*(1 - withdrawal.getPercentage1())* (1 - withdrawal.getPercentage2())* (1 - withdrawal.getPercentage3())* (1 - withdrawal.getPercentage4())* (1 - withdrawal.getPercentage5());                    
                }
            }
        }
        return discountedAmount;
    }

    public Terms getTermCode() {
        return termCode;
    }

    public void setTermCode(Terms termCode) {
        Terms oldTermCode = this.termCode;
        this.termCode = termCode;
        changeSupport.firePropertyChange("termCode", oldTermCode, termCode);
    }

    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }

    public Customer getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(Customer customerCode) {
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
        setDiscountAndEWT();
        // With a null customer the earlier salesman and terms are kept; otherwise both are
        // replaced by the customer's own, each firing its own event.
        if (customerCode != null) {
            this.setSalesManCode(customerCode.getSalesManCode());
            this.setTermCode(customerCode.getTermCode());
        }
    }

    public Salesman getSalesManCode() {
        return salesManCode;
    }

    public void setSalesManCode(Salesman salesManCode) {
        Salesman oldSalesManCode = this.salesManCode;
        this.salesManCode = salesManCode;
        changeSupport.firePropertyChange("salesManCode", oldSalesManCode, salesManCode);
    }

    public Item getDiscountCode1() {
        return discountCode1;
    }

    public void setDiscountCode1(Item discountCode1) {
        Item oldDiscountCode1 = this.discountCode1;
        this.discountCode1 = discountCode1;
        changeSupport.firePropertyChange("discountCode1", oldDiscountCode1, discountCode1);
    }
    
    // Returns the first line whose item equals discountCode1, or null when the code is unset or no
    // line carries that item.
    public Withdrawal getDiscountID1() {
        if(discountCode1!=null){
            for(int i=0;i<withdrawalList.size();i++){
                if(withdrawalList.get(i).getItemCode().equals(discountCode1)){
                    return withdrawalList.get(i);
                }
            }
        }
        else{
            return null;
        }
        return null;
    }

    public Item getDiscountCode2() {
        return discountCode2;
    }

    public void setDiscountCode2(Item discountCode2) {
        Item oldDiscountCode2 = this.discountCode2;
        this.discountCode2 = discountCode2;
        changeSupport.firePropertyChange("discountCode2", oldDiscountCode2, discountCode2);
    }
    
    // Same search as getDiscountID1 but for discountCode2.
    public Withdrawal getDiscountID2() {
        if(discountCode2!=null){
            for(int i=0;i<withdrawalList.size();i++){
                if(withdrawalList.get(i).getItemCode().equals(discountCode2)){
                    return withdrawalList.get(i);
                }
            }
        }
        else{
            return null;
        }
        return null;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (withdrawalNo != null ? withdrawalNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Withdrawalsummary)) {
            return false;
        }
        Withdrawalsummary other = (Withdrawalsummary) object;
        // Compares keys only, so two summaries with null keys compare equal and field contents are
        // ignored.
        if ((this.withdrawalNo == null && other.withdrawalNo != null) || (this.withdrawalNo != null && !this.withdrawalNo.equals(other.withdrawalNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return withdrawalNo;
    }

    @Override
    public Object getPrimarykey() {
        return withdrawalNo;
    }

    // Returns the first failing check's message in the fixed order site, document date, delivery
    // date, approved date; when all pass it reassigns the discount items and returns the result of
    // the inherited line check.
    @Override
    public String getSaveError() {
        if (siteCode == null) {
            return msgValueRequired("Site Code");
        }
        if (documentDate == null) {
            return msgValueRequired("DR Date");
        } else if (documentDate.after(new Date())) {
            return msgValueCannotBeLater("DR Date", "Today");
        }
        // A null type is treated like any type other than "AS" and still requires a delivery date.
        if(typeCode == null || !typeCode.getTypeCode().equals("AS")){
            if (deliveryDate == null) {
                return msgValueRequired("Document Date");
            }
        }
        if (approvedDate != null) {
            if (approvedDate.after(new Date())) {
                return msgValueCannotBeLater("Approved Date", "Today");
            }
        }
        // Cleared first so items from an earlier pass do not survive when lines were removed.
        setDiscountCode1(null);
        setDiscountCode2(null);
        for(int i=0;i<withdrawalList.size();i++){
            if(withdrawalList.get(i).getItemCode().getItemGroupCode().getItemGroupCode().equals("DISCOUNT")){
                if(withdrawalList.get(i).getItemCode().getConversion()!=null){
                    if(withdrawalList.get(i).getItemCode().getConversion()>0f){
                        // The first qualifying item fills slot 1 and each later one overwrites
                        // slot 2; with three qualifying lines, slot 2 ends up holding the third
                        // item.
                        if(discountCode1 == null){
                            this.setDiscountCode1(withdrawalList.get(i).getItemCode());
                        }
                        else{
                            this.setDiscountCode2(withdrawalList.get(i).getItemCode());
                        }
                    }
                }
            }
        }
        recomputeDiscount();
        // Lines are checked only after all header checks passed; withdrawalList must be non-null
        // by here.
        return getSaveError(withdrawalList);
    }

    private void setDiscountAndEWT() {
    }

    // Registers the inherited listener on this object, then on each line so edits inside lines are
    // also tracked.
    @Override
    public void addUpdateListener() {
        super.addUpdateListener();
        if (withdrawalList != null) {
            for(int i=0;i<withdrawalList.size();i++){
                withdrawalList.get(i).addUpdateListener();
            }
        }
    }
    
    public void recomputeDiscount() {
    }

    // Sum of line balances minus the flat discount; e.g. line balances 100 and 50 with discount 20
    // give 130. withdrawalList must be non-null.
    public double getBalance() {
        double amount = 0;
        for (Withdrawal withdrawal : withdrawalList) {
            amount += withdrawal.getBalance();
        }
        amount -= discount;
        return amount;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        String oldDriver = this.driver;
        this.driver = driver;
        changeSupport.firePropertyChange("driver", oldDriver, driver);
    }

    public String getChecker() {
        return checker;
    }

    public void setChecker(String checker) {
        String oldChecker = this.checker;
        this.checker = checker;
        changeSupport.firePropertyChange("checker", oldChecker, checker);
    }

    public String getHelper() {
        return helper;
    }

    public void setHelper(String helper) {
        String oldHelper = this.helper;
        this.helper = helper;
        changeSupport.firePropertyChange("helper", oldHelper, helper);
    }

    public String getTruck() {
        return truck;
    }

    public void setTruck(String truck) {
        String oldTruck = this.truck;
        this.truck = truck;
        changeSupport.firePropertyChange("truck", oldTruck, truck);
    }

    public List<Counter> getCounterList() {
        return counterList;
    }

    public void setCounterList(List<Counter> counterList) {
        this.counterList = counterList;
    }

    // Counters with status 'C' are skipped; e.g. total 500 with counters paying 200 (status 'A')
    // and 100 (status 'C') leaves 300.
    public Double getBalanceFromCounterList() {
        Double tempTotal = 0d;
        for (int x = 0; x < this.counterList.size(); x++) {
            if (this.counterList.get(x).getStatus() != 'C') {
                tempTotal += counterList.get(x).getPaidAmount();
            }
        }
        
        return getTotalAmount()-tempTotal;
    }

    public User getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(User deletedBy) {
        User oldDeletedBy = this.deletedBy;
        this.deletedBy = deletedBy;
        changeSupport.firePropertyChange("deletedBy", oldDeletedBy, deletedBy);
    }

    public Date getDeletedDate() {
        return deletedDate;
    }

    public void setDeletedDate(Date deletedDate) {
        Date oldDeletedDate = this.deletedDate;
        this.deletedDate = deletedDate;
        changeSupport.firePropertyChange("deletedDate", oldDeletedDate, deletedDate);
    }

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }

    // Old balance is read before any line is reset, so the fired event compares against the
    // pre-allocation state.
    public void recomputePayment() {
        double oldBalance = getBalance();
        double balance = 0;
        double amount = 0;
        // Total paid across all payments becomes the pool handed out to lines in list order.
        for (int i = 0; i < paymentList.size(); i++) {
            amount += paymentList.get(i).getPaidAmount();
        }

        for (int i = 0; i < withdrawalList.size(); i++) {
            withdrawalList.get(i).setPaidAmount(0.0);
            // A line is paid in full only while the pool covers its amount; otherwise it takes
            // what is left and the pool drops to zero, so later lines get 0. With payments of 150
            // over lines of 100 and 80, the first gets 100 and the second 50.
            if (amount >= withdrawalList.get(i).getAmount() && amount > 0) {
                withdrawalList.get(i).setPaidAmount(withdrawalList.get(i).getAmount());
                amount -= withdrawalList.get(i).getAmount();
            } else {
                withdrawalList.get(i).setPaidAmount(amount);
                amount = 0;
            }
            balance += withdrawalList.get(i).getBalance();
        }

        // Any overpayment goes onto the last line; payments of 200 over lines of 100 and 80 leave
        // 20, making the last line's paid amount 100 and cutting the balance by 20.
        if (amount > 0 && !withdrawalList.isEmpty()) {
            Withdrawal withdrawal = withdrawalList.get(withdrawalList.size() - 1);
            withdrawal.setPaidAmount(withdrawal.getPaidAmount() + amount);
            balance -= amount;
        }
        // The new balance subtracts the discount, the same way getBalance does.
        changeSupport.firePropertyChange("balance", oldBalance, balance - discount);
    }

    public Double getNetAmount() {
        return netAmount;
    }

    // Fires with the stored value, so listeners always see what the field now holds, including
    // null.
    public void setNetAmount(Double netAmount) {
        Double oldNetAmount = this.netAmount;
        this.netAmount = netAmount;
        changeSupport.firePropertyChange("netAmount", oldNetAmount, this.netAmount);
    }

    public Date getReceivedDate() {
        return receivedDate;
    }

    public void setReceivedDate(Date receivedDate) {
        Date oldReceivedDate = this.receivedDate;
        this.receivedDate = receivedDate;
        changeSupport.firePropertyChange("receivedDate", oldReceivedDate, receivedDate);
    }

    public String getDeliveredTo() {
        return deliveredTo;
    }

    public void setDeliveredTo(String deliveredTo) {
        String oldDeliveredTo = this.deliveredTo;
        this.deliveredTo = deliveredTo;
        changeSupport.firePropertyChange("deliveredTo", oldDeliveredTo, deliveredTo);
    }
}
