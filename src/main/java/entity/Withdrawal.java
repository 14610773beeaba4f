/*
 * JPA entity for one row of the "withdrawal" table: a withdrawn line with its quantities, a unit
 * price, five chained discount fractions and a computed amount. Its setters announce each change
 * through the inherited changeSupport. Released and return quantities derive the received
 * quantity, and received quantity, price or any discount field triggers recomputeAmount.
 * recomputeAmount sets the amount and asks the linked summary and memo to re-announce their
 * totals. Rows can point at another row through tempID, and recomputeDeliveredQuantity sums the
 * released quantities of those delivery rows. getSaveError also registers the row in its
 * receiving's withdrawal list before it validates.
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

@Entity
@Table(name = "withdrawal")
@NamedQueries({
    @NamedQuery(name = "Withdrawal.findAll", query = "SELECT w FROM Withdrawal w")})
public class Withdrawal extends BaseEntity implements Serializable, Comparable{
    private static final long serialVersionUID = 1L;
    // The key comes from a database identity column, so it stays null until the row is persisted,
    // and hashCode returns 0 for every unsaved row.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "WithdrawalID", nullable = false)
    private Long withdrawalID;
    @Column(name = "Seq")
    private Integer seq;
    // Mapped as not null, yet no constructor sets it; getSaveError reports it as the missing
    // "Quantity" value.
    @Basic(optional = false)
    @Column(name = "ReleasedQuantity", nullable = false)
    private Double releasedQuantity;
    // Kept as releasedQuantity minus returnQuantity by both of those setters, and it is the
    // quantity that recomputeAmount multiplies by price.
    @Column(name = "ReceivedQuantity", precision = 22)
    private Double receivedQuantity;
    @Column(name = "ReturnQuantity", precision = 22)
    private Double returnQuantity;
    @Column(name = "VariancePercent")
    private Float variancePercent;
    @Basic(optional = false)
    @Column(name = "Price", nullable = false)
    private Double price;
    // The five percentages are fractions that recomputeAmount and getDiscountedPrice apply as (1 -
    // p) in turn, so 0.1 removes ten percent. For example, price 100 with 0.1 then 0.05 gives 100
    // * 0.9 * 0.95 = 85.5.
    @Basic(optional = false)
    @Column(name = "Percentage1")
    private Float percentage1;
    @Basic(optional = false)
    @Column(name = "Percentage2")
    private Float percentage2;
    @Basic(optional = false)
    @Column(name = "Percentage3")
    private Float percentage3;
    @Basic(optional = false)
    @Column(name = "Percentage4")
    private Float percentage4;
    @Basic(optional = false)
    @Column(name = "Percentage5")
    private Float percentage5;
    // Primitive, so never null; it affects only getBalance, not the amount.
    @Basic(optional = false)
    @Column(name = "PaidAmount", nullable = false)
    private double paidAmount;
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private Double amount;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "Remarks", length = 100)
    private String remarks;
    @Column(name = "Memo", length = 100)
    private String memo;
    // Summary whose totalAmount and originalAmount recomputeAmount re-announces after each amount
    // change.
    @JoinColumn(name = "WithdrawalNo", referencedColumnName = "WithdrawalNo", nullable = false)
    @ManyToOne(optional = false)
    private Withdrawalsummary withdrawalNo;
    @JoinColumn(name = "ReceivingID", referencedColumnName = "ReceivingID", nullable = false)
    @ManyToOne(optional = false)
    private Receiving receivingID;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;
    // Return details pointing at this row; recomputeReturnQuantity sums their quantities into
    // returnQuantity.
    @OneToMany(cascade={CascadeType.MERGE,CascadeType.REFRESH},mappedBy = "withdrawalID")
    private List<Withdrawalreturndetail> withdrawalreturndetailList;
    @JoinColumn(name = "MemoNo", referencedColumnName = "MemoNo")
    @ManyToOne
    private Memo memoNo;
    @Column(name = "DeliveredQuantity")
    private Double deliveredQuantity;
    @Column(name = "BalanceQuantity")
    private Double balanceQuantity;
    // Self-reference; the rows whose tempID is this row make up deliveryList.
    @JoinColumn(name = "TempID", referencedColumnName = "WithdrawalID")
    @ManyToOne
    private Withdrawal tempID;
    @JoinColumn(name = "SONo", referencedColumnName = "WithdrawalID")
    @ManyToOne
    private Withdrawal soNo;
    // Cascade ALL means persisting, merging or removing this row does the same to each delivery
    // row in the list.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "tempID")
    private List<Withdrawal> deliveryList;
     @JoinColumn(name = "WithdrawalReturnDetailID", referencedColumnName = "WithdrawalReturnDetailID", nullable = false)
    @ManyToOne(optional = false)
    private Withdrawalreturndetail withdrawalreturndetailID;
    @Column(name = "AvailableQuantity", nullable = false)
    private Double availableQuantity;
    @Column(name = "RequiredQuantity", nullable = false)
    private Double requiredQuantity;
    @Column(name = "SerialNo")
    private String serialNo;
    @JoinColumn(name = "Unit", referencedColumnName = "UnitOfMeasureCode")
    @ManyToOne(optional = false)
    private Unitofmeasure unit;

    // create() runs first, then amounts, price, percentages and the delivered, balance and
    // required quantities start at zero. recomputeAmount and getDiscountedPrice can then unbox the
    // percentages. Released, received, return and available quantities stay null.
    public Withdrawal() {
        create();
        amount = 0.0;
        paidAmount = 0.0;
        price = 0.0;
        percentage1 = 0.0f;
        percentage2 = 0.0f;
        percentage3 = 0.0f;
        percentage4 = 0.0f;
        percentage5 = 0.0f;
        deliveredQuantity = 0.0;
        balanceQuantity = 0.0;
        requiredQuantity = 0.0;
    }

    // Skips create() and every zero default, so the percentages stay null; set them before
    // recomputeAmount or getDiscountedPrice runs with a price.
    public Withdrawal(Long withdrawalID) {
        this.withdrawalID = withdrawalID;
    }

    // Like the ID-only constructor, it leaves the percentages, paidAmount aside, unset, and it
    // stores amount as given without recomputing it.
    public Withdrawal(Long withdrawalID, Double releasedQuantity, Double price, Double amount) {
        this.withdrawalID = withdrawalID;
        this.releasedQuantity = releasedQuantity;
        this.price = price;
        this.amount = amount;
    }

    public Long getWithdrawalID() {
        return withdrawalID;
    }

    public void setWithdrawalID(Long withdrawalID) {
        Long oldWithdrawalID = this.withdrawalID;
        this.withdrawalID = withdrawalID;
        changeSupport.firePropertyChange("withdrawalID", oldWithdrawalID, withdrawalID);
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        Integer oldSeq = this.seq;
        this.seq = seq;
        changeSupport.firePropertyChange("seq", oldSeq, seq);
    }

    public Double getReleasedQuantity() {
        return releasedQuantity;
    }

    // Derives received quantity as released minus return, with a null return counting as 0:
    // released 10 and return 2 give received 8. When released is null, received keeps its previous
    // value. The final recomputeAmount then works from whatever received holds.
    public void setReleasedQuantity(Double releasedQuantity) {
        Double oldReleasedQuantity = this.releasedQuantity;
        this.releasedQuantity = releasedQuantity;
        changeSupport.firePropertyChange("releasedQuantity", oldReleasedQuantity, releasedQuantity);
        if(releasedQuantity!=null){
            setReceivedQuantity(releasedQuantity-(returnQuantity==null?0.0:returnQuantity));
        }
        if(tempID!=null){

        }
        
        recomputeAmount();
    }

    public Double getReceivedQuantity() {
        return receivedQuantity;
    }

    // Every received-quantity change, direct or derived, recalculates the amount.
    public void setReceivedQuantity(Double receivedQuantity) {
        Double oldReceivedQuantity = this.receivedQuantity;
        this.receivedQuantity = receivedQuantity;
        changeSupport.firePropertyChange("receivedQuantity", oldReceivedQuantity, receivedQuantity);
        recomputeAmount();
    }

    public Double getReturnQuantity() {
        return returnQuantity;
    }

    // Recalculates received only when a released quantity exists: released 10 and return 3 give 7,
    // and that also recomputes the amount. A null released quantity leaves received and amount
    // unchanged.
    public void setReturnQuantity(Double returnQuantity) {
        Double oldReturnQuantity = this.returnQuantity;
        this.returnQuantity = returnQuantity;
        changeSupport.firePropertyChange("returnQuantity", oldReturnQuantity, returnQuantity);
        if (releasedQuantity!=null){
            setReceivedQuantity(releasedQuantity-(returnQuantity==null?0.0:returnQuantity));
        }


    }

    public Float getVariancePercent() {
        return variancePercent;
    }

    public void setVariancePercent(Float variancePercent) {
        Float oldVariancePercent = this.variancePercent;
        this.variancePercent = variancePercent;
        changeSupport.firePropertyChange("variancePercent", oldVariancePercent, variancePercent);
    }

    public Double getPrice() {
        return price;
    }

    // A price change recalculates the amount; a null price makes recomputeAmount set it to 0.
    public void setPrice(Double price) {
        Double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
        recomputeAmount();
    }

    public Float getPercentage1() {
        return percentage1;
    }

    // Each percentage setter recalculates the amount, so a null percentage fails while unboxing
    // whenever received quantity and price are both set.
    public void setPercentage1(Float percentage1) {
        Float oldPercentage1 = this.percentage1;
        this.percentage1 = percentage1;
        changeSupport.firePropertyChange("percentage1", oldPercentage1, percentage1);
        recomputeAmount();
    }

    public Float getPercentage2() {
        return percentage2;
    }

    public void setPercentage2(Float percentage2) {
        Float oldPercentage2 = this.percentage2;
        this.percentage2 = percentage2;
        changeSupport.firePropertyChange("percentage2", oldPercentage2, percentage2);
        recomputeAmount();
    }

    public Float getPercentage3() {
        return percentage3;
    }

    public void setPercentage3(Float percentage3) {
        Float oldPercentage3 = this.percentage3;
        this.percentage3 = percentage3;
        changeSupport.firePropertyChange("percentage3", oldPercentage3, percentage3);
        recomputeAmount();
    }

    public Float getPercentage4() {
        return percentage4;
    }

    public void setPercentage4(Float percentage4) {
        Float oldPercentage4 = this.percentage4;
        this.percentage4 = percentage4;
        changeSupport.firePropertyChange("percentage4", oldPercentage4, percentage4);
        recomputeAmount();
    }

    public Float getPercentage5() {
        return percentage5;
    }

    public void setPercentage5(Float percentage5) {
        Float oldPercentage5 = this.percentage5;
        this.percentage5 = percentage5;
        changeSupport.firePropertyChange("percentage5", oldPercentage5, percentage5);
        recomputeAmount();
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        double oldPaidAmount = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);
    }

    // Amount minus paid, e.g. 85.5 - 50 = 35.5; amount must be non-null here.
    public Double getBalance() {
        return amount - paidAmount;
    }

    public Double getAmount() {
        return amount;
    }

    // recomputeAmount calls this, so a value set directly is replaced by the next recalculation.
    public void setAmount(Double amount) {
        Double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
    }

    public Withdrawalsummary getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(Withdrawalsummary withdrawalNo) {
        Withdrawalsummary oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
    }

    public Memo getMemoNo() {
        return memoNo;
    }

    public void setMemoNo(Memo memoNo) {
        Memo oldMemoNo = this.memoNo;
        this.memoNo = memoNo;
        changeSupport.firePropertyChange("memoNo", oldMemoNo, memoNo);
    }

    public Item getItemCode() {
        return itemCode;
    }

    // Reads the old description before replacing the item, so listeners of the derived itemDesc
    // get both the old and the new text.
    public void setItemCode(Item itemCode) {
        String oldItemDesc = getItemDesc();
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
        changeSupport.firePropertyChange("itemDesc", oldItemDesc, getItemDesc());
    }

    // Returns null without an item; with one, the item's group and its code must be non-null for
    // the comparison below.
    public String getItemDesc(){


        if (itemCode != null){

            // items of the MEMO group show the remarks as their description
            if (itemCode.getItemGroupCode().getItemGroupCode().equals("MEMO")){
                return remarks;
            }
            return itemCode.getItemDesc();
        }

        return null;
    }

    public Receiving getReceivingID() {
        return receivingID;
    }

    // Removes this row from the previous receiving's list and recomputes that receiving's issued
    // quantity. Adding it to the new receiving happens later, in getSaveError.
    public void setReceivingID(Receiving receivingID) {
        Receiving oldReceivingID = this.receivingID;
        this.receivingID = receivingID;
        changeSupport.firePropertyChange("receivingID", oldReceivingID, receivingID);

        if (oldReceivingID!=null){
            oldReceivingID.getWithdrawalList().remove(this);
            oldReceivingID.recomputeIssuedQuantity();
        }



    }
    
    public List<Withdrawalreturndetail> getWithdrawalreturndetailList() {
        return withdrawalreturndetailList;
    }

    // Unlike most setters it fires no property change.
    public void setWithdrawalreturndetailList(List<Withdrawalreturndetail> withdrawalreturndetailList) {
        this.withdrawalreturndetailList = withdrawalreturndetailList;
       
    }
    public Double getAvailableQuantity() {
        return availableQuantity;
    }

    public void setAvailableQuantity(Double availableQuantity) {
        Double oldAvailableQuantity = this.availableQuantity;
        this.availableQuantity = availableQuantity;
        changeSupport.firePropertyChange("availableQuantity", oldAvailableQuantity, availableQuantity);
    }

    // Uses only the ID, which equals also requires to match, so equal rows always share a hash.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (withdrawalID != null ? withdrawalID.hashCode() : 0);
        return hash;
    }

    // Rows are equal only when ID, receiving, item, created date and tempID all match, with null
    // matching null. Two unsaved rows alike in those fields therefore count as equal in the
    // receiving list's contains and remove.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Withdrawal)) {
            return false;
        }
        Withdrawal other = (Withdrawal) object;
        if ((this.withdrawalID == null && other.withdrawalID != null) || (this.withdrawalID != null && !this.withdrawalID.equals(other.withdrawalID))) {
            return false;
        }
        if ((this.receivingID == null && other.receivingID != null) || (this.receivingID != null && !this.receivingID.equals(other.receivingID))) {
            return false;
        }
        if ((this.itemCode == null && other.itemCode != null) || (this.itemCode != null && !this.itemCode.equals(other.itemCode))) {
            return false;
        }
        if ((this.createdDate == null && other.createdDate != null) || (this.createdDate != null && !this.createdDate.equals(other.createdDate))) {
            return false;
        }
        if ((this.tempID == null && other.tempID != null) || (this.tempID != null && !this.tempID.equals(other.tempID))) {
            return false;
        }
        return true;
    }

    // Shows the summary's text, or an empty string when no summary is linked.
    @Override
    public String toString() {
            return withdrawalNo == null ? "" : withdrawalNo.toString();
    }

    // The summary's old total is read before the amount changes so its totalAmount event carries a
    // real old value. For example, received 8, price 100 and percentage1 0.1 with the rest 0 give
    // 8 * 90 = 720.
    public void recomputeAmount(){


        Double oldTotalAmount = null;
        Double oldOriginalAmount = null;
        Double oldMemoTotalAmount = null;

        if (withdrawalNo!=null){
            oldTotalAmount = withdrawalNo.getTotalAmount();
            oldOriginalAmount = withdrawalNo.getOriginalAmount();
        }

        if (memoNo!=null){
            oldMemoTotalAmount = memoNo.getTotalAmount();
        }

       // If either received quantity or price is null, the amount is reset to 0 rather than left
       // stale.
       if ((receivedQuantity!=null) && (price!=null)){

            setAmount(receivedQuantity * (price * (1-percentage1) *
                    (1-percentage2) * (1-percentage3) * (1-percentage4) * 
                    (1-percentage5)));
        }
        else{
            setAmount(0.0);
        }

       // originalAmount here, and the memo total below, are fired with a null old value, which
       // PropertyChangeSupport always delivers.
       if (withdrawalNo!=null){
            withdrawalNo.firePropertyChange("totalAmount", oldTotalAmount, withdrawalNo.getTotalAmount());
            withdrawalNo.firePropertyChange("originalAmount", null, withdrawalNo.getOriginalAmount());
       }

       if (memoNo!=null) {
            memoNo.firePropertyChange("totalAmount", null, memoNo.getTotalAmount());
       }

    }

    // Same discount chain as recomputeAmount but without quantity; returns 0.0 when price is null,
    // e.g. price 200 with percentage1 0.25 gives 150.
    public double getDiscountedPrice(){
        
        if (price==null) return 0.0;
        
        return price * (1-percentage1) * (1-percentage2) * (1-percentage3) * (1-percentage4) * (1-percentage5);
    }

    @Override
    public Object getPrimarykey() {
        return withdrawalID;
    }

    // Before validating, it adds this row to its receiving's list when contains (using equals)
    // does not find it, then recomputes issued quantity. That side effect happens even when
    // validation fails. Quantity is checked before price, so only the first missing value is
    // reported.
    @Override
    public String getSaveError() {

        if (receivingID!=null){
            if (!receivingID.getWithdrawalList().contains(this))
                receivingID.getWithdrawalList().add(this);
            receivingID.recomputeIssuedQuantity();
        }

        if (releasedQuantity==null) return msgValueRequired("Quantity");
        if (price==null) return msgValueRequired("Price");

        return msgNoError();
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

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldItemDesc = getItemDesc();
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
        changeSupport.firePropertyChange("itemDesc", oldItemDesc, getItemDesc());
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        String oldMemo = this.memo;
        this.memo = memo;
        changeSupport.firePropertyChange("memo", oldMemo, memo);
    }

    // Sums each return detail's quantity and stores it as returnQuantity, which recalculates
    // received quantity and amount. The list must be non-null; an empty list gives 0, making
    // received equal released.
    public void recomputeReturnQuantity(){
        Double total=0.0;

        for(int i=0; i<withdrawalreturndetailList.size();i++){
            total+=withdrawalreturndetailList.get(i).getQuantity();
        }
            
        setReturnQuantity(total);
    }

    // Orders by seq when both rows have one, otherwise by created date, so a row lacking seq falls
    // back to dates. Both created dates must then be non-null.
    @Override
    public int compareTo(Object o){

        if (seq!=null && (((Withdrawal) o).getSeq())!=null)
            return seq.compareTo(((Withdrawal) o).getSeq());
        else
            return createdDate.compareTo(((Withdrawal) o).getCreatedDate());
    }
    
    public Double getDeliveredQuantity() {
        return deliveredQuantity;
    }

    // Reads the balance quantity before and after the update so a balanceQuantity event goes out
    // alongside the delivered-quantity event.
    public void setDeliveredQuantity(Double deliveredQuantity) {
        Double oldDeliveredQuantity = this.deliveredQuantity;
        Double oldBalanceQuantity = getBalanceQuantity();
        this.deliveredQuantity = deliveredQuantity;
        changeSupport.firePropertyChange("deliveredQuantity", oldDeliveredQuantity, deliveredQuantity);
        changeSupport.firePropertyChange("balanceQuantity", oldBalanceQuantity, getBalanceQuantity());
    }

    // Released minus delivered, with a null released counting as 0: released 10 and delivered 6
    // give 4. deliveredQuantity must be non-null.
    public Double getBalanced() {
        return (releasedQuantity==null?0.0:releasedQuantity) - deliveredQuantity;
    }

    public Double getBalanceQuantity() {
        return balanceQuantity;
    }

    public void setBalanceQuantity(Double balanceQuantity) {
        Double oldBalanceQuantity = this.balanceQuantity;
        this.balanceQuantity = balanceQuantity;
        changeSupport.firePropertyChange("balanceQuantity", oldBalanceQuantity, balanceQuantity);
    }

    public Withdrawal getSoNo() {
        return soNo;
    }

    public void setSoNo(Withdrawal soNo) {
        Withdrawal oldSoNo = this.soNo;
        this.soNo = soNo;
        changeSupport.firePropertyChange("soNo", oldSoNo, soNo);
    }

    public Withdrawal getTempID() {
        return tempID;
    }

    public void setTempID(Withdrawal tempID) {
        Withdrawal oldTempID = this.tempID;
        this.tempID = tempID;
        changeSupport.firePropertyChange("tempID", oldTempID, tempID);
    }

    public List<Withdrawal> getDeliveryList() {
        return deliveryList;
    }

    public void setDeliveryList(List<Withdrawal> deliveryList) {
        this.deliveryList = deliveryList;
    }

    // Sums the released quantity of each delivery row, with null counting as 0, and stores the
    // total as deliveredQuantity. Deliveries of 3 and 2 give 5, and a null list gives 0.
    public void recomputeDeliveredQuantity(){

        Double tempTotal=0.0;
        if(deliveryList!=null){

            for(int x=0; x<deliveryList.size();x++){

                tempTotal=tempTotal + (deliveryList.get(x).getReleasedQuantity()!=null?deliveryList.get(x).getReleasedQuantity():0.0);
            }
        }
        setDeliveredQuantity(tempTotal);

        System.out.println(tempTotal);

    }

    public Withdrawalreturndetail getWithdrawalreturndetail() {
        return withdrawalreturndetailID;
    }

    // The event uses the property name "withdrawalreturndetail", not the field name.
    public void setWithdrawalreturndetail(Withdrawalreturndetail withdrawalreturndetailID) {
        Withdrawalreturndetail oldWithdrawalreturndetail = this.withdrawalreturndetailID;
        this.withdrawalreturndetailID = withdrawalreturndetailID;
        changeSupport.firePropertyChange("withdrawalreturndetail", oldWithdrawalreturndetail, withdrawalreturndetailID);
    }

    public Double getRequiredQuantity() {
        return requiredQuantity;
    }

    public void setRequiredQuantity(Double requiredQuantity) {
        Double oldRequiredQuantity = this.requiredQuantity;
        this.requiredQuantity = requiredQuantity;
        changeSupport.firePropertyChange("requiredQuantity", oldRequiredQuantity, requiredQuantity);
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        String oldSerialNo = this.serialNo;
        this.serialNo = serialNo;
        changeSupport.firePropertyChange("serialNo", oldSerialNo, serialNo);
    }

    public Unitofmeasure getUnit() {
        return unit;
    }

    // Mapped as a required relation, so a row needs a unit before it is persisted.
    public void setUnit(Unitofmeasure unit) {
        Unitofmeasure oldUnit = this.unit;
        this.unit = unit;
        changeSupport.firePropertyChange("unit", oldUnit, unit);
    }

}
