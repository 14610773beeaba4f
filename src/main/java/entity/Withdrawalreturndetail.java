/*
 * JPA entity for one line of a withdrawal return, tying a quantity to its parent Withdrawalreturn,
 * the Withdrawal being returned against, and an optional reject Withdrawal. Most setters announce
 * the change through the inherited changeSupport so bound listeners see each edit. Setting the
 * quantity makes the parent return recompute its amount, so returnNo has to be set before
 * quantity. getSaveError adds this detail to its withdrawal's list and refreshes the withdrawal's
 * return quantity and its receiving's issued quantity. It then refuses a return total above the
 * released quantity. Details sort by seq.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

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
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "withdrawalreturndetail")
@NamedQueries({
    // The named query findAll loads every row of the table with no filter or ordering.
    @NamedQuery(name = "Withdrawalreturndetail.findAll", query = "SELECT w FROM Withdrawalreturndetail w")})
public class Withdrawalreturndetail extends BaseEntity implements Serializable, Comparable {
    private static final long serialVersionUID = 1L;
    // The database assigns this key on insert, so it stays null on a new, unsaved detail.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "WithdrawalReturnDetailID",
    nullable = false)
    private Long withdrawalReturnDetailID;
    // Line order used by compareTo; the column is non-null but the Integer field can be null in
    // memory until set.
    @Column(name = "Seq",
    nullable = false)
    private Integer seq;
    @Basic(optional = false)
    @Column(name = "Quantity",
    nullable = false)
    private double quantity;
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
    // Optional link, through the RejectID column, to a second Withdrawal row.
    @JoinColumn(name = "RejectID",
    referencedColumnName = "WithdrawalID")
    @ManyToOne
    private Withdrawal rejectID;
    // Required owner; CascadeType.PERSIST means persisting a new detail also persists a Withdrawal
    // that is not yet stored.
    @JoinColumn(name = "WithdrawalID",
    referencedColumnName = "WithdrawalID",
    nullable = false)
    @ManyToOne(cascade = CascadeType.PERSIST,
    optional = false)
    private Withdrawal withdrawalID;
    // Parent return header, which setQuantity dereferences directly.
    @JoinColumn(name = "ReturnNo",
    referencedColumnName = "ReturnNo",
    nullable = false)
    @ManyToOne
    private Withdrawalreturn returnNo;
    // Held only in memory and never written to the table.
    @Transient
    private Boolean withdrawalStat;
    @Column(name = "CheckReturn")
    private Boolean checkReturn;
    @Column(name = "ReturnCode")
    private String returnCode;
    // Inverse side of the relation owned by Receivingreturndetail.withdrawalReturnDetailID;
    // persist, merge and refresh cascade to the listed children.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH},
    mappedBy = "withdrawalReturnDetailID")
    private List<Receivingreturndetail> receivingreturndetailList;
    // Plain ID column kept apart from receivingreturndetailList; nothing here keeps the two in
    // step.
    @Column(name = "ReceivingReturnDetailID")
    private Long receivingreturndetailID;

    // After create() runs, both flags start as false rather than null.
    public Withdrawalreturndetail() {
        create();

        withdrawalStat = false;

        this.checkReturn = false;
    }

    public Long getWithdrawalReturnDetailID() {
        return withdrawalReturnDetailID;
    }

    public void setWithdrawalReturnDetailID(Long withdrawalReturnDetailID) {
        Long oldWithdrawalReturnDetailID = this.withdrawalReturnDetailID;
        this.withdrawalReturnDetailID = withdrawalReturnDetailID;
        changeSupport.firePropertyChange("withdrawalReturnDetailID", oldWithdrawalReturnDetailID, withdrawalReturnDetailID);
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        Integer oldSeq = this.seq;
        this.seq = seq;
        changeSupport.firePropertyChange("seq", oldSeq, seq);
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        double oldQuantity = this.quantity;
        this.quantity = quantity;
        // The double is boxed for the event, and PropertyChangeSupport sends nothing when old and
        // new values are equal.
        changeSupport.firePropertyChange("quantity", oldQuantity, quantity);

        // Keeps the parent's amount current after every quantity change, and throws
        // NullPointerException if returnNo is still null.
        returnNo.recomputeAmount();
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

    public Withdrawal getRejectID() {
        return rejectID;
    }

    public void setRejectID(Withdrawal rejectID) {
        Withdrawal oldRejectID = this.rejectID;
        this.rejectID = rejectID;
        changeSupport.firePropertyChange("rejectID", oldRejectID, rejectID);
    }

    public Withdrawal getWithdrawalID() {
        return withdrawalID;
    }

    public void setWithdrawalID(Withdrawal withdrawalID) {
        Withdrawal oldWithdrawalID = this.withdrawalID;
        this.withdrawalID = withdrawalID;
        changeSupport.firePropertyChange("withdrawalID", oldWithdrawalID, withdrawalID);
    }

    public Withdrawalreturn getReturnNo() {
        return returnNo;
    }

    public void setReturnNo(Withdrawalreturn returnNo) {
        Withdrawalreturn oldReturnNo = this.returnNo;
        this.returnNo = returnNo;
        changeSupport.firePropertyChange("returnNo", oldReturnNo, returnNo);
    }

    public Boolean getWithdrawalStat() {
        return withdrawalStat;
    }

    public void setWithdrawalStat(Boolean withdrawalStat) {
        Boolean oldWithdrawalStat = this.withdrawalStat;
        this.withdrawalStat = withdrawalStat;
        changeSupport.firePropertyChange("withdrawalStat", oldWithdrawalStat, withdrawalStat);
    }

    public List<Receivingreturndetail> getReceivingreturndetailList() {
        return receivingreturndetailList;
    }

    public void setReceivingreturndetailList(List<Receivingreturndetail> receivingreturndetailList) {
        this.receivingreturndetailList = receivingreturndetailList;
    }

    // Returns the same field as getWithdrawalStat, as a Boolean rather than a primitive.
    public Boolean isWithdrawalStat() {
        return withdrawalStat;
    }

    public Boolean getCheckReturn() {
        return checkReturn;
    }

    public void setCheckReturn(Boolean checkReturn) {
        Boolean oldCheckReturn = this.checkReturn;
        this.checkReturn = checkReturn;
        changeSupport.firePropertyChange("checkReturn", oldCheckReturn, checkReturn);
    }

    public Boolean isCheckReturn() {
        return checkReturn;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        String oldReturnCode = this.returnCode;
        this.returnCode = returnCode;
        changeSupport.firePropertyChange("returnCode", oldReturnCode, returnCode);
    }

    public Long getReceivingreturndetailID() {
        return receivingreturndetailID;
    }

    public void setReceivingreturndetailID(Long receivingreturndetailID) {
        Long oldReceivingreturndetailID = this.receivingreturndetailID;
        this.receivingreturndetailID = receivingreturndetailID;
        changeSupport.firePropertyChange("receivingreturndetailID", oldReceivingreturndetailID, receivingreturndetailID);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Only the generated id feeds the hash, so every unsaved detail hashes to 0.
        hash += (withdrawalReturnDetailID != null ? withdrawalReturnDetailID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Withdrawalreturndetail)) {
            return false;
        }
        Withdrawalreturndetail other = (Withdrawalreturndetail) object;
        // Ids must match, where two nulls count as a match; for example, two unsaved details pass
        // this test.
        if ((this.withdrawalReturnDetailID == null && other.withdrawalReturnDetailID != null) || (this.withdrawalReturnDetailID != null && !this.withdrawalReturnDetailID.equals(other.withdrawalReturnDetailID))) {
            return false;
        }
        if ((this.withdrawalID == null && other.withdrawalID != null) || (this.withdrawalID != null && !this.withdrawalID.equals(other.withdrawalID))) {
            return false;
        }
        // Reaching here with this.withdrawalID non-null means other.withdrawalID equalled it, so
        // other's item code can be read too; the item codes must also match.
        if (this.withdrawalID != null && ((this.withdrawalID.getItemCode() == null && other.withdrawalID.getItemCode() != null) || (this.withdrawalID.getItemCode() != null && !this.withdrawalID.getItemCode().equals(other.withdrawalID.getItemCode())))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public Object getPrimarykey() {
        // The generated id serves as the key that BaseEntity code sees.
        return withdrawalReturnDetailID;
    }

    @Override
    public String getSaveError() {
        // contains uses equals, so a listed detail with the same id, withdrawal and item code
        // already counts as present and no second entry is added.
        if (!withdrawalID.getWithdrawalreturndetailList().contains(this)) {
            withdrawalID.getWithdrawalreturndetailList().add(this);
        }

        // Runs after the add so the withdrawal's return total includes this detail's quantity.
        withdrawalID.recomputeReturnQuantity();

        // The withdrawal's receiving, when there is one, recomputes its issued quantity from the
        // updated figures.
        if (withdrawalID.getReceivingID() != null) {
            withdrawalID.getReceivingID().recomputeIssuedQuantity();
        }

        // A null released quantity skips the check; with 10 released and returns adding up to 12,
        // the error message below is returned.
        if (withdrawalID.getReleasedQuantity() != null && withdrawalID.getReturnQuantity() > withdrawalID.getReleasedQuantity()) {
            return msgValueCannotBeMoreThan("Return", "Delivered");
        }

        // No rule was broken, so the no-error message from BaseEntity is returned.
        return msgNoError();
    }

    @Override
    public int compareTo(Object t) {
        // For seq 2 against seq 5 this returns a negative number, so the seq 2 line sorts first.
        if (seq != null && ((Withdrawalreturndetail) t).getSeq() != null) {
            return seq.compareTo(((Withdrawalreturndetail) t).getSeq());
        } else {
            // If either seq is null the two details count as equal in order, so a stable sort
            // keeps them in their current positions.
            return 0;
        }
    }
}
