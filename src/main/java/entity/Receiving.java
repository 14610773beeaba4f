/*
 * Maps one received item line in the "receiving" table as a JPA entity. Each line belongs to a
 * Receivingsummary and links to an item, item group, customer, unit and, optionally, a purchasing
 * line, with withdrawals and return details as child lists. Most setters report changes through
 * the inherited changeSupport so bound listeners see old and new values. Quantity, price and
 * discount-percentage setters feed recomputeAmount, which rewrites amount and notifies the
 * summary's totalAmount listeners. recomputeIssuedQuantity and recomputeReturnQuantity rebuild
 * totals from the child lists, and getSaveError returns the first validation message, checking
 * against the purchasing line's balance.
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

@Entity
@Table(name = "receiving")
@NamedQueries({
    // The named query has no filter and returns every receiving row.
    @NamedQuery(name = "Receiving.findAll", query = "SELECT r FROM Receiving r")})
public class Receiving extends BaseEntity implements Serializable, Comparable {
    
    // The Java type allows null, but getSaveError rejects a null, zero or negative value before
    // the not-null column is reached.
    @Basic(optional = false)
    @Column(name="ReceivedQuantity",nullable = false)
    private Double receivedQuantity;
    // Starts at 0.0 in the constructor and is normally rebuilt by recomputeIssuedQuantity from the
    // withdrawal list.
    @Basic(optional = false)
    @Column(name="IssuedQuantity",nullable = false)
    private Double issuedQuantity;
    // Starts at 0.0 and is rebuilt by recomputeReturnQuantity from the return-detail list.
    @Basic(optional = false)
    @Column(name="ReturnQuantity",nullable = false)
    private Double returnQuantity;
    @Basic(optional = false)
    @Column(name="Price",nullable = false)
    private Double price;
    // The five percentages are fractions applied one after another as factors of (1 - p) in
    // recomputeAmount, so 0.1 takes 10% off the running price.
    @Basic(optional = false)
    @Column(name="Percentage1",nullable = false)
    private float percentage1;
    @Basic(optional = false)
    @Column(name="Percentage2",nullable = false)
    private float percentage2;
    @Basic(optional = false)
    @Column(name="Percentage3",nullable = false)
    private float percentage3;
    @Basic(optional = false)
    @Column(name="Percentage4",nullable = false)
    private float percentage4;
    @Basic(optional = false)
    @Column(name="Percentage5",nullable = false)
    private float percentage5;
    // Derived value: recomputeAmount overwrites it whenever quantity, price, a percentage or
    // returnQuantity is set.
    @Basic(optional = false)
    @Column(name="Amount",nullable = false)
    private Double amount;
    // Primitive field, so it is 0 until set; getBalance subtracts it from amount.
    @Basic(optional = false)
    @Column(name="PaidAmount",nullable = false)
    private double paidAmount;
    // Stored in the form produced by setBatchNo, where an empty string becomes null and an
    // 8-character value gets a hyphen.
    @Column(name="BatchNo")
    private String batchNo;
    @Column(name="PreviousMileage")
    private Double previousMileage;
    @Column(name="CurrentMileage")
    private Double currentMileage;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    // The owning side is Withdrawal.receivingID, and only MERGE and REFRESH cascade, so persisting
    // or removing this line leaves withdrawals alone.
    @OneToMany(cascade = {CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "receivingID")
    private List<Withdrawal> withdrawalList;
    
    private static final long serialVersionUID = 1L;
    // The database assigns the id on insert, so it is null before then, which affects hashCode and
    // equals.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ReceivingID", nullable = false)
    private Long receivingID;
    // Optional purchasing line; when present, getSaveError checks that this receipt does not
    // exceed the order balance.
    @JoinColumn(name = "PurchasingID")
    @ManyToOne
    private Purchasing purchasingID;
    @Column(name = "Remarks")
    private String remarks;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    // Joins on the summary's ReceivingNo column. recomputeAmount uses this reference to notify
    // listeners of the summary's totalAmount.
    @JoinColumn(name = "ReceivingNo", referencedColumnName = "ReceivingNo", nullable = false)
    @ManyToOne(optional = false)
    private Receivingsummary receivingNo;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    @JoinColumn(name = "ItemGroupCode", referencedColumnName = "ItemGroupCode", nullable = false)
    @ManyToOne(optional = false)
    private Itemgroup itemgroupCode;
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne(optional = false)
    private Customer customerCode;
    // Ordering key used by compareTo.
    @Basic(optional = false)
    @Column(name = "ReceivingSeq", nullable = false)
    private Integer receivingSeq;
    // The constructor sets it to 0, and its setter fires no change event.
    @Column(name = "TempReceivingID")
    private Long tempReceivingId;
    
    @JoinColumn(name = "Unit", referencedColumnName = "UnitOfMeasureCode")
    @ManyToOne(optional = false)
    private Unitofmeasure unit;
    // Return details whose quantities recomputeReturnQuantity sums into returnQuantity.
    @OneToMany(cascade = {CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "receivingID")
    private List<Receivingreturndetail> receivingreturndetailList;
    // Calls the inherited create() first. Zero issued and returned quantities let getAvailable
    // produce a number once receivedQuantity is set, and the empty lists let the recompute loops
    // run without a null check.
    public Receiving() {
        create();
        issuedQuantity = 0.0;
        returnQuantity = 0.0;
        receivingreturndetailList = new ArrayList<Receivingreturndetail>();
        withdrawalList = new ArrayList<Withdrawal>();
        tempReceivingId = 0l;
    }

    public Long getReceivingID() {
        return receivingID;
    }

    public void setReceivingID(Long receivingID) {
        Long oldReceivingID = this.receivingID;
        this.receivingID = receivingID;
        changeSupport.firePropertyChange("receivingID", oldReceivingID, receivingID);
    }

    public Purchasing getPurchasingID() {
        return purchasingID;
    }

    public void setPurchasingID(Purchasing purchasingID) {
        Purchasing oldPurchasingID = this.purchasingID;
        this.purchasingID = purchasingID;
        changeSupport.firePropertyChange("purchasingID", oldPurchasingID, purchasingID);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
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
    public String getUpdatedID() {
        return updatedID;
    }
    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    public Receivingsummary getReceivingNo() {
        return receivingNo;
    }

    public void setReceivingNo(Receivingsummary receivingNo) {
        Receivingsummary oldReceivingNo = this.receivingNo;
        this.receivingNo = receivingNo;
        changeSupport.firePropertyChange("receivingNo", oldReceivingNo, receivingNo);
    }

    public Item getItemCode() {
        return itemCode;  
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Itemgroup getItemgroupCode() {
        return itemgroupCode;
    }

    public void setItemgroupCode(Itemgroup itemgroupCode) {
        Itemgroup oldItemGroupCode = this.itemgroupCode;
        this.itemgroupCode = itemgroupCode;
        changeSupport.firePropertyChange("itemgroupCode", oldItemGroupCode, itemgroupCode);
    }


    public Double getReceivedQuantity() {
        return receivedQuantity;
    }

    // Captures available before the write so the "available" event carries both old and new
    // values; for example, receiving 10 with 3 issued moves available from 7 to 10 when set to 10
    // with 0 issued. The amount is then recomputed.
    public void setReceivedQuantity(Double receivedQuantity) {
        Double oldAvailable = getAvailable();
        Double oldReceivedQuantity = this.receivedQuantity;
        this.receivedQuantity = receivedQuantity;
        changeSupport.firePropertyChange("receivedQuantity", oldReceivedQuantity, receivedQuantity);
        changeSupport.firePropertyChange("available", oldAvailable, getAvailable());
        recomputeAmount();
    }

    public Double getIssuedQuantity() {
        return issuedQuantity;
    }

    // Only available depends on issued quantity, so the amount is not recomputed here.
    public void setIssuedQuantity(Double issuedQuantity) {
        Double oldAvailable = getAvailable();
        Double oldIssuedQuantity = this.issuedQuantity;
        this.issuedQuantity = issuedQuantity;
        changeSupport.firePropertyChange("issuedQuantity", oldIssuedQuantity, issuedQuantity);
        changeSupport.firePropertyChange("available", oldAvailable, getAvailable());
    }

    // Returns null if either quantity is null; otherwise the difference goes through round2, e.g.
    // 10.0 - 3.5 gives 6.5.
    public Double getAvailable() {
        if (receivedQuantity == null || issuedQuantity == null) return null;
        
        return round2(receivedQuantity - issuedQuantity);
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        Double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
        recomputeAmount();
    }

    public float getPercentage1() {
        return percentage1;
    }

    // Like the other percentage setters, this fires no event for the percentage itself; listeners
    // only see the resulting amount change.
    public void setPercentage1(float percentage1) {
        this.percentage1 = percentage1;
        recomputeAmount();
    }

    public float getPercentage2() {
        return percentage2;
    }

    public void setPercentage2(float percentage2) {
        this.percentage2 = percentage2;
        recomputeAmount();
    }

    public float getPercentage3() {
        return percentage3;
    }

    public void setPercentage3(float percentage3) {
        this.percentage3 = percentage3;
        recomputeAmount();
    }

    public float getPercentage4() {
        return percentage4;
    }

    public void setPercentage4(float percentage4) {
        this.percentage4 = percentage4;
        recomputeAmount();
    }

    public float getPercentage5() {
        return percentage5;
    }

    public void setPercentage5(float percentage5) {
        this.percentage5 = percentage5;
        recomputeAmount();
    }

    public Double getAmount() {
        return amount;
    }

    // recomputeAmount writes through this setter, so amount listeners fire on every recomputation.
    public void setAmount(Double amount) {
        Double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
    }
    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        double oldPaidAmount = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);
    }
    public String getBatchNo() {
        return batchNo;
    }

    // Normalises before storing: "" becomes null, and an 8-character value such as "ABCD1234"
    // becomes "ABCD-1234". Other lengths are kept as given, and the event carries the normalised
    // value.
    public void setBatchNo(String batchNo) {
        if (batchNo != null && batchNo.isEmpty()) batchNo = null;

        if (batchNo != null && batchNo.length() == 8) batchNo = batchNo.substring(0, 4) + "-" + batchNo.substring(4, 8);

        String oldBatchNo = this.batchNo;
        this.batchNo = batchNo;
                
        changeSupport.firePropertyChange("batchNo", oldBatchNo, batchNo);
    }

    // Prefers the summary's serial range, shown as "start - end", when both ends are set;
    // otherwise it falls back to batchNo, which may be null.
    public String getSerialOrRS() {
        if (receivingNo != null && receivingNo.getSerialStart() != null && receivingNo.getSerialEnd() != null)
            return  receivingNo.getSerialStart() + " - " + receivingNo.getSerialEnd();
        else
            return batchNo;
    }

    public Double getCurrentMileage() {
        return currentMileage;
    }

    public void setCurrentMileage(Double currentMileage) {
        Double oldCurrentMileage = this.currentMileage;
        this.currentMileage = currentMileage;
        changeSupport.firePropertyChange("currentMileage", oldCurrentMileage, currentMileage);
    }

    public Double getPreviousMileage() {
        return previousMileage;
    }

    public void setPreviousMileage(Double previousMileage) {
        Double oldPreviousMileage = this.previousMileage;
        this.previousMileage = previousMileage;
        changeSupport.firePropertyChange("previousMileage", oldPreviousMileage, previousMileage);
    }

    public Customer getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(Customer customerCode) {
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }

    public Integer getReceivingSeq() {
        return receivingSeq;
    }

    public void setReceivingSeq(Integer receivingSeq) {
        Integer oldReceivingSeq = this.receivingSeq;
        this.receivingSeq = receivingSeq;
        changeSupport.firePropertyChange("receivingSeq", oldReceivingSeq, receivingSeq);
    }

    // Reads the summary total before changing amount so the summary's event can report old and new
    // totals. With quantity 10, price 50, percentage1 0.1, percentage2 0.05 and the rest 0, amount
    // is 10 × 50 × 0.9 × 0.95 = 427.5. The float percentages widen to double, so a value like 0.1f
    // carries a tiny binary error into amount. If quantity or price is null, amount becomes 0.0.
    public void recomputeAmount() {
        Double oldTotalAmount = null;
        
        if (receivingNo != null) {
            oldTotalAmount = receivingNo.getTotalAmount();
        }
        
        if (receivedQuantity != null && price != null) {
            setAmount(receivedQuantity * (price * (1 - percentage1) * (1 - percentage2) * (1 - percentage3) * (1 - percentage4) * (1 - percentage5)));
        }
        else {
            setAmount(0.0);
        }
           
        // Fired on the summary rather than on this entity so views bound to the summary total
        // refresh.
        if (receivingNo != null) {
            receivingNo.firePropertyChange(
                "totalAmount",
                oldTotalAmount,
                receivingNo.getTotalAmount());
        }
    }
    
    // Skips withdrawals with a null released quantity. Each withdrawal must have a withdrawal
    // number with a type code, or the chained calls throw NullPointerException. For example, DR
    // lines of 4 and 2.5 plus a 3 of another type give 6.5, which goes through setIssuedQuantity
    // so available listeners fire.
    public void recomputeIssuedQuantity() {
        // only "DR" withdrawals count as issued
        Double total = 0.0;
        for (int i=0; i < withdrawalList.size(); i++) {
            if (withdrawalList.get(i).getWithdrawalNo().getTypeCode().getTypeCode().equals("DR") && withdrawalList.get(i).getReleasedQuantity() != null) 
                total = total + withdrawalList.get(i).getReleasedQuantity();
        }
        setIssuedQuantity(total);
    }
    
    public Long getTempReceivingId() {
        return tempReceivingId;
    }

    public void setTempReceivingId(Long tempReceivingId) {
        this.tempReceivingId = tempReceivingId;
    }

    public Unitofmeasure getUnit() {
        return unit;
    }

    public void setUnit(Unitofmeasure unit) {
        Unitofmeasure oldUnit = this.unit;
        this.unit = unit;
        changeSupport.firePropertyChange("unit", oldUnit, unit);
    }

    // Depends only on the id, so every unsaved line hashes to 0 and the hash changes once the
    // database assigns an id.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (receivingID != null ? receivingID.hashCode() : 0);
        return hash;
    }

    // Requires id, purchasing line, item, item group and created date all to match, with nulls
    // counting as equal only to nulls. Objects equal here always share an id, which keeps this
    // consistent with hashCode.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Receiving)) {
            return false;
        }
        Receiving other = (Receiving) object;
        if ((this.receivingID == null && other.receivingID != null) || (this.receivingID != null && !this.receivingID.equals(other.receivingID))) return false;
        if ((this.purchasingID == null && other.purchasingID != null) || (this.purchasingID != null && !this.purchasingID.equals(other.purchasingID))) return false;
        if ((this.itemCode == null && other.itemCode != null) || (this.itemCode != null && !this.itemCode.equals(other.itemCode))) return false;
        if ((this.itemgroupCode == null && other.itemgroupCode != null) || (this.itemgroupCode != null && !this.itemgroupCode.equals(other.itemgroupCode))) return false;
        if ((this.createdDate == null && other.createdDate != null) || (this.createdDate != null && !this.createdDate.equals(other.createdDate))) return false;
        
        return true;
    }

    // Prefixes the batch number when one is set; the item and the summary must be non-null or this
    // throws NullPointerException.
    @Override
    public String toString() {
        return (getBatchNo() == null ? "" : getBatchNo() + " | ") + getItemCode().toString() + " | " + getReceivingNo().getReceivingNo();
    }
    @Override
    public Object getPrimarykey() {
        return receivingID;
    }
    // Checks run in order and the first failure message is returned. Price may be null only when
    // the summary's type code is "AS", and a negative price is always rejected.
    @Override
    public String getSaveError() {
        if (receivingNo == null)
            return msgValueRequired("Receiving Report No.");
        if (itemCode == null)
            return msgValueRequired("Item");        
        if (receivedQuantity == null)
            return msgValueRequired("Quantity");
        if (receivedQuantity == 0) 
            return msgValueCannotBeZero("Quantity");
        if (receivedQuantity < 0)
            return msgValueCannotBeNegative("Quantity");
        
        if (price == null && !receivingNo.getTypeCode().getTypeCode().equals("AS"))
            return msgValueRequired("Price");
        if (price != null && price < 0)
            return msgValueCannotBeNegative("Price");
        
        // Refreshes the purchasing line's received total first; the receipt fails if order
        // quantity minus received quantity rounds below zero, e.g. ordered 100 with 100.5
        // received.
        if (purchasingID != null) {
            purchasingID.recomputeReceivedQuantity();
            if (round2(purchasingID.getOrderQuantity() - purchasingID.getReceivedQuantity()) < 0)
                return "Cannot order more than PO available balance.";
        }
        
        // Rejects a line whose received quantity has dropped below what was already issued, such
        // as 5 received with 6 issued.
        if (getAvailable() != null && getAvailable() < 0) {
            return "Received quantity cannot be less than Issued quantity.";
        }
            
        return msgNoError();
        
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

    public void setWithdrawalList(List<Withdrawal> withdrawalList) {
        this.withdrawalList = withdrawalList;
    }

    public Double getReturnQuantity() {
        return returnQuantity;
    }

    public void setReturnQuantity(Double returnQuantity) {
        Double oldReturnQuantity = this.returnQuantity;
        this.returnQuantity = returnQuantity;
        changeSupport.firePropertyChange("returnQuantity", oldReturnQuantity, returnQuantity);
        recomputeAmount();
    }

    public List<Receivingreturndetail> getReceivingreturndetailList() {
        return receivingreturndetailList;
    }

    public void setReceivingreturndetailList(List<Receivingreturndetail> receivingreturndetailList) {
        this.receivingreturndetailList = receivingreturndetailList;
    }

    // Amount minus paidAmount without rounding, e.g. 427.5 - 200 = 227.5; null only when amount is
    // null.
    public Double getBalance() {
        if (amount != null)
            return amount - paidAmount;
        else
            return null;
    }
    
    // Sorts by receivingSeq and treats the pair as equal when either sequence is null. Passing
    // anything other than a Receiving throws ClassCastException.
    @Override
    public int compareTo(Object t) {
        if(receivingSeq != null && ((Receiving)t).getReceivingSeq() != null)
            return receivingSeq.compareTo(((Receiving)t).getReceivingSeq());
        else
            return 0;
    }

    // Sums every return detail's quantity, so a null quantity would throw on unboxing. The total
    // then goes through setReturnQuantity, which fires its event and recomputes amount.
    public void recomputeReturnQuantity() {
        Double total = 0.0;
        for (int i=0; i < receivingreturndetailList.size(); i++) {
            total = total + receivingreturndetailList.get(i).getQuantity();
        }
        setReturnQuantity(total);
    }    
}
