/*
 * JPA entity for the withdrawalreturn table: a return header keyed by ReturnNo that links to a
 * customer, a site and the preparing and approving users, and owns a list of
 * Withdrawalreturndetail lines that point back through their returnNo field. The no-arg
 * constructor fills defaults from LoginInfo, so a new record starts out tied to the logged-in user
 * and site. Most setters fire property-change events through changeSupport from the superclass, so
 * bound listeners see edits. recomputeAmount totals the detail lines into amount. getSaveError
 * checks the customer, the site and each line's customer before handing the list to the superclass
 * check.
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
@Table(name = "withdrawalreturn")
@NamedQueries({
    // Loads every return row with no filter or ordering.
    @NamedQuery(name = "Withdrawalreturn.findAll", query = "SELECT r FROM Withdrawalreturn r")})
public class Withdrawalreturn extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // Primary key, at most 15 characters. equals, hashCode, toString and getPrimarykey all use
    // only this value.
    @Id
    @Basic(optional = false)
    @Column(name = "ReturnNo",
    nullable = false,
    length = 15)
    private String returnNo;
    // Mapped as required (optional = false), and getSaveError also reports a null customer before
    // saving.
    @JoinColumn(name = "CustomerCode",
    referencedColumnName = "CustomerCode")
    @ManyToOne(optional = false)
    private Customer customerCode;
    @JoinColumn(name = "SiteCode",
    referencedColumnName = "SiteCode")
    @ManyToOne(optional = false)
    private Site siteCode;
    @Basic(optional = false)
    @Column(name = "ReturnDate",
    nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date returnDate;
    @Column(name = "DocumentNo")
    private String documentNo;
    // setPreparedBy and setPreparedDate assign directly and fire no property change, unlike most
    // other setters, so bound listeners do not see changes to these two fields.
    @JoinColumn(name = "PreparedBy",
    referencedColumnName = "UserCode")
    @ManyToOne
    private User preparedBy;
    @Column(name = "PreparedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date preparedDate;
    @JoinColumn(name = "ApprovedBy",
    referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    @Basic(optional = false)
    @Column(name = "Amount",
    nullable = false)
    private double amount;
    @Column(name = "Remarks",
    length = 45)
    private String remarks;
    // Non-null single-character state. The no-arg constructor sets it to 'N'; the other
    // constructors take it from the caller or leave it as the char default.
    @Basic(optional = false)
    @Column(name = "Status",
    nullable = false)
    private char status;
    @Basic(optional = false)
    @Column(name = "CreatedID",
    nullable = false,
    length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate",
    nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID",
    length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    // The inverse side of the relation, owned by the detail's returnNo field. Only merge, refresh
    // and persist cascade, so removing a header through JPA does not remove its lines.
    @OneToMany(cascade = {CascadeType.MERGE, CascadeType.REFRESH, CascadeType.PERSIST},
    mappedBy = "returnNo")
    private List<Withdrawalreturndetail> withdrawalreturndetailList;
    @Column(name = "CounterNo")
    private String counterNo;
    // Nullable column held in a Boolean. Only the no-arg constructor sets it to false; the other
    // constructors leave it null.
    @Column(name = "ReturnStat")
    private Boolean returnStat;
    @Column(name = "ReturnCode")
    private String returnCode;

    // Constructor for a new return. It calls the superclass create() first, then stamps today's
    // date, status 'N', an empty line list, the current user and the current site.
    public Withdrawalreturn() {
        create();

        this.returnDate = new Date();
        this.status = 'N';

        this.withdrawalreturndetailList = new ArrayList<Withdrawalreturndetail>();

        // Reads the session values at construction time, so later login changes do not affect an
        // existing instance.
        this.preparedBy = LoginInfo.getUser();
        this.preparedDate = new Date();

        this.siteCode = LoginInfo.getSite();

        this.returnStat = false;
    }

    // Leaves the detail list null. recomputeAmount, getSaveError and addUpdateListener iterate
    // that list, so it must be set with setWithdrawalreturndetailList before they are called.
    public Withdrawalreturn(String returnNo) {
        this.returnNo = returnNo;
    }

    // Fills only the required columns. The detail list, site and returnStat stay null.
    public Withdrawalreturn(String returnNo, Customer customerCode, Date returnDate, double amount,
            char status, String createdID, Date createdDate) {
        this.returnNo = returnNo;
        this.customerCode = customerCode;
        this.returnDate = returnDate;
        this.amount = amount;
        this.status = status;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }

    public String getReturnNo() {
        return returnNo;
    }

    public void setReturnNo(String returnNo) {
        // Setter pattern used throughout: capture the old value, assign, then fire.
        // PropertyChangeSupport skips the event when the old and new values are equal and
        // non-null.
        String oldReturnNo = this.returnNo;
        this.returnNo = returnNo;
        changeSupport.firePropertyChange("returnNo", oldReturnNo, returnNo);
    }

    public Customer getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(Customer customerCode) {
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(Date returnDate) {
        Date oldReturnDate = this.returnDate;
        this.returnDate = returnDate;
        changeSupport.firePropertyChange("returnDate", oldReturnDate, returnDate);
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        String oldDocumentNo = this.documentNo;
        this.documentNo = documentNo;
        changeSupport.firePropertyChange("documentNo", oldDocumentNo, documentNo);
    }

    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        this.preparedBy = preparedBy;
    }

    public Date getPreparedDate() {
        return preparedDate;
    }

    public void setPreparedDate(Date preparedDate) {
        this.preparedDate = preparedDate;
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

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        // The primitive values are boxed for the event, so resetting the same amount fires
        // nothing.
        double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    // Sums each line's net value. Quantity times the withdrawal's price is multiplied by (1 − p)
    // for each of five percentages, so the discounts compound. Example: quantity 2, price 100,
    // percentage1 0.1, percentage2 0.05, the rest 0 gives 2 × 100 × 0.9 × 0.95 = 171. An empty
    // list gives 0.
    public void recomputeAmount() {
        // Boxed accumulator. Starting at 0 is what makes an empty list total zero.
        Double totalAmount = 0d;

        for (Withdrawalreturndetail detail : withdrawalreturndetailList) {
            totalAmount += detail.getQuantity()
                    * detail.getWithdrawalID().getPrice()
                    * (1 - detail.getWithdrawalID().getPercentage1())
                    * (1 - detail.getWithdrawalID().getPercentage2())
                    * (1 - detail.getWithdrawalID().getPercentage3())
                    * (1 - detail.getWithdrawalID().getPercentage4())
                    * (1 - detail.getWithdrawalID().getPercentage5());
        }

        // Goes through setAmount rather than the field, so listeners are told about the new total.
        setAmount(totalAmount);
    }

    public String getCounterNo() {
        return counterNo;
    }

    public void setCounterNo(String counterNo) {
        String oldCounterNo = this.counterNo;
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

    public List<Withdrawalreturndetail> getWithdrawalreturndetailList() {
        return withdrawalreturndetailList;
    }

    public void setWithdrawalreturndetailList(List<Withdrawalreturndetail> withdrawalreturndetailList) {
        this.withdrawalreturndetailList = withdrawalreturndetailList;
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

    public Boolean getReturnStat() {
        return returnStat;
    }

    public void setReturnStat(Boolean returnStat) {
        Boolean oldReturnStat = this.returnStat;
        this.returnStat = returnStat;
        changeSupport.firePropertyChange("returnStat", oldReturnStat, returnStat);
    }

    // Returns the same Boolean as getReturnStat. It can be null for instances not made by the
    // no-arg constructor.
    public Boolean isReturnStat() {
        return returnStat;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        String oldReturnCode = this.returnCode;
        this.returnCode = returnCode;
        changeSupport.firePropertyChange("returnCode", oldReturnCode, returnCode);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: only returnNo contributes, and a null key hashes to 0.
        int hash = 0;
        hash += (returnNo != null ? returnNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Withdrawalreturn)) {
            return false;
        }
        Withdrawalreturn other = (Withdrawalreturn) object;
        // Two instances are equal when both keys are null or the keys match by String.equals.
        // Other fields, including the customer and the lines, are ignored.
        if ((this.returnNo == null && other.returnNo != null) || (this.returnNo != null && !this.returnNo.equals(other.returnNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the raw key, which is null until one is assigned.
        return returnNo;
    }

    @Override
    public Object getPrimarykey() {
        return returnNo;
    }

    @Override
    public String getSaveError() {
        // Checks run in order and the first failure message is returned, so a missing customer is
        // reported before a missing site or any line problem.
        if (customerCode == null) {
            return msgValueRequired("Customer Code");
        }

        if (siteCode == null) {
            return msgValueRequired("Site Code");
        }

        // For each line whose withdrawal has a header, that header's customer must equal this
        // return's customer. Example: if this return is for customer A and a line comes from
        // withdrawal W1 of customer B, the message is "W1 belongs to a different customer. Please
        // remove." Lines whose withdrawal has no header are skipped.
        for (Withdrawalreturndetail detail : withdrawalreturndetailList) {
            if (detail.getWithdrawalID().getWithdrawalNo() != null
                    && !customerCode.equals(detail.getWithdrawalID().getWithdrawalNo().getCustomerCode())) {
                return detail.getWithdrawalID().getWithdrawalNo().getWithdrawalNo()
                        + " belongs to a different customer. Please remove.";
            }
        }

        // Reached only when the header and every line's customer pass. The list-level validation
        // is then done by the superclass overload.
        return getSaveError(withdrawalreturndetailList);
    }

    @Override
    public void addUpdateListener() {
        // Registers this header's listener first, then each line's, so edits to the lines are
        // tracked as well as edits to the header.
        super.addUpdateListener();
        for (Withdrawalreturndetail detail : withdrawalreturndetailList) {
            detail.addUpdateListener();
        }
    }
}
