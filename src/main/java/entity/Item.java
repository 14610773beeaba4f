/*
 * Maps one row of the item table to a JPA entity that also serves as a bindable bean. Each
 * property setter keeps the old value, assigns the new one and fires a change event through the
 * inherited changeSupport, so listeners see every edit. Text setters uppercase their input, and
 * setting the buy unit also resets the use unit. Before a save, getSaveError checks the required
 * fields in a fixed order, matches the type against the brand list from LoginInfo, and calls
 * checkEffectivity so that a due pending price becomes the selling price before the price check
 * runs. Hash code, equality and the primary key all rest on itemCode.
 */
package entity;

import common.LoginInfo;

import converter.ItemTypeConverter;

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
import javax.persistence.Transient;

@Entity
@Table(name = "item")
@NamedQueries(
        {
            // Returns every item row, with no filter or ordering.
            @NamedQuery(name = "Item.findAll", query = "SELECT i FROM Item i")
        })
public class Item extends BaseEntity implements Serializable {

    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    // Required column; the constructor defaults it to 1, so a new item starts with a one-to-one
    // conversion.
    @Basic(optional = false)
    @Column(name = "Conversion", nullable = false)
    private Float conversion;
    @Column(name = "SellingPrice")
    private Double sellingPrice;
    @Column(name = "SellingPrice2")
    private Double sellingPrice2;
    @Column(name = "Cost")
    private Double cost;
    // These three collections cascade only REFRESH, so saving or removing an item does not save or
    // remove its purchasing, transfer or receiving rows. The constructor leaves all three unset.
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "itemCode")
    private List<Purchasing> purchasingList;
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "itemCode")
    private List<Transfer> transferList;
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "itemCode")
    private List<Receiving> receivingList;
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "ItemCode", nullable = false, length = 45)
    private String itemCode;
    @Basic(optional = false)
    @Column(name = "ItemDesc", nullable = false, length = 100)
    private String itemDesc;
    @Basic
    @Column(name = "ItemSpecs", length = 100)
    private String itemSpecs;
    // Stored as one character. getSaveError accepts it only if it equals some brand code, and
    // getTypeWord turns it into a word through the converter.
    @Basic(optional = false)
    @Column(name = "type")
    private char type;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @JoinColumn(name = "UseUnit", referencedColumnName = "UnitOfMeasureCode", nullable = false)
    @ManyToOne(optional = false)
    private Unitofmeasure useUnit;
    @JoinColumn(name = "ItemGroupCode", referencedColumnName = "ItemGroupCode", nullable = false)
    @ManyToOne(optional = false)
    private Itemgroup itemGroupCode;
    @JoinColumn(name = "BuyUnit", referencedColumnName = "UnitOfMeasureCode", nullable = false)
    @ManyToOne(optional = false)
    private Unitofmeasure buyUnit;
    // Not persisted; each instance builds its own converter, which getTypeWord uses.
    @Transient
    private ItemTypeConverter converter = new ItemTypeConverter();
    // These three collections cascade ALL, so persisting, merging or removing the item carries the
    // same operation to its component, price and supplier rows. The constructor starts each one as
    // an empty list.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "item1")
    private List<Itemitem> itemitemList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemCode")
    private List<Itemprice> itempriceList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemCode")
    private List<Itemsupplier> itemsupplierList;
    // Transient, so the count lives only on this instance and is never written to the table.
    @Transient
    private Integer printCount;
    @Column(name = "SpecialPrice")
    private Double specialPrice;
    // A required self-reference to another Item row, joined on that row's itemCode.
    @JoinColumn(name = "MainItemCode", referencedColumnName = "itemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item mainItemCode;
    @Column(name = "WithWarranty")
    private boolean withWarranty;

    // Calls the inherited create() first, then sets defaults: conversion 1, status 'A', empty
    // cascaded lists and no warranty. sellingPrice stays null, so getSaveError reports a missing
    // price until one is set or a due pending price is applied.
    public Item() {
        create();
        conversion = 1f;
        status = 'A';
        itemitemList = new ArrayList<>();
        itempriceList = new ArrayList<>();
        itemsupplierList = new ArrayList<>();
        withWarranty = false;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        String oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        // The value is uppercased before the old value is captured, so the event and the field
        // both hold the uppercased text. toUpperCase is called without a null check, so the
        // argument must not be null, unlike setItemSpecs, which lets null through.
        itemDesc = itemDesc.toUpperCase();
        String oldItemDesc = this.itemDesc;
        this.itemDesc = itemDesc;
        changeSupport.firePropertyChange("itemDesc", oldItemDesc, itemDesc);
    }

    public String getItemSpecs() {
        return itemSpecs;
    }

    public void setItemSpecs(String itemSpecs) {
        itemSpecs = itemSpecs == null ? null : itemSpecs.toUpperCase();
        String oldItemSpecs = this.itemSpecs;
        this.itemSpecs = itemSpecs;
        changeSupport.firePropertyChange("itemSpecs", oldItemSpecs, itemSpecs);
    }

    public char getType() {
        return type;
    }

    public void setType(char type) {
        // The old word is read before type changes, so the second event compares the words for the
        // old and new type. Listeners bound to typeWord are then refreshed along with type.
        String oldTypeWord = getTypeWord();
        char oldType = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", oldType, type);
        changeSupport.firePropertyChange("typeWord", oldTypeWord, getTypeWord());
    }

    public String getTypeWord() {
        // A blank-space type gives null instead of going through the converter.
        if (type != ' ') {
            return converter.convertForward(type);
        } else {
            return null;
        }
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
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    public Unitofmeasure getUseUnit() {
        return useUnit;
    }

    public void setUseUnit(Unitofmeasure useUnit) {
        Unitofmeasure oldUseUnit = this.useUnit;
        this.useUnit = useUnit;
        changeSupport.firePropertyChange("useUnit", oldUseUnit, useUnit);
    }

    public Itemgroup getItemGroupCode() {
        return itemGroupCode;
    }

    public void setItemGroupCode(Itemgroup itemGroupCode) {
        Itemgroup oldItemGroupCode = this.itemGroupCode;
        this.itemGroupCode = itemGroupCode;
        changeSupport.firePropertyChange("itemGroupCode", oldItemGroupCode, itemGroupCode);
    }

    public Unitofmeasure getBuyUnit() {
        return buyUnit;
    }

    public void setBuyUnit(Unitofmeasure buyUnit) {
        Unitofmeasure oldBuyUnit = this.buyUnit;
        this.buyUnit = buyUnit;
        changeSupport.firePropertyChange("buyUnit", oldBuyUnit, buyUnit);
        // Fires the buyUnit event, then sets useUnit to the same unit, which fires its own event.
        // To keep a different use unit, call setUseUnit after setBuyUnit, not before.
        setUseUnit(buyUnit);
    }

    public List<Itemitem> getItemitemList() {
        return itemitemList;
    }

    public void setItemitemList(List<Itemitem> itemitemList) {
        this.itemitemList = itemitemList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Built only from itemCode, and 0 when the code is null, which matches the fields that
        // equals compares.
        hash += (itemCode != null ? itemCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Item)) {
            return false;
        }
        Item other = (Item) object;
        // Only itemCode is compared. Two items whose codes are both null count as equal, and all
        // other fields are ignored.
        if ((this.itemCode == null && other.itemCode != null) || (this.itemCode != null && !this.itemCode.equals(other.itemCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the uppercased description, or null if none was ever set.
        return itemDesc;
    }

    @Override
    public Object getPrimarykey() {
        return itemCode;
    }

    @Override
    public String getSaveError() {
        boolean found = false;
        // The loop does not stop at the first match; found ends true if type equals any brand
        // code. An empty brand list leaves found false, so a save fails on Type once the earlier
        // checks pass.
        for (Brand brand : LoginInfo.getBrandList()) {
            if (type == brand.getBrandCode()) {
                found = true;
            }
        }
        // Checks run in this order and only the first failure is reported: item group, description
        // (null or empty), buy unit, use unit, then type.
        if (itemGroupCode == null) {
            return msgValueRequired("Item Group");
        } else if (itemDesc == null || itemDesc.isEmpty()) {
            return msgValueRequired("Item Description");
        } else if (buyUnit == null) {
            return msgValueRequired("Buy Unit");
        } else if (useUnit == null) {
            return msgValueRequired("Use Unit");
        } else if (!found) {
            return msgValueRequired("Type");
        } else {
            // Runs only after the earlier checks pass and before the price check. For example, an
            // item with a null selling price and a pending price of 150 that took effect yesterday
            // gets 150 copied in here, so the price check passes.
            checkEffectivity();
            if (sellingPrice == null) {
                return msgValueRequired("Price");
            }
            return msgNoError();

        }
    }

    // For each price in status 'N' that has an effectivity date, the method copies that price into
    // sellingPrice once the date is reached. It calls update() on both the item and the price and
    // marks the price 'A'. When several prices are due, the last one in list order wins: pending
    // 100 then 120, both past, leaves sellingPrice at 120 with both marked 'A'. A price dated in
    // the future stays 'N'.
    public void checkEffectivity() {
        for (Itemprice itemprice : itempriceList) {
            if (itemprice.getStatus() == 'N' && itemprice.getEffectivityDate() != null) {
                // Uses "not after now", so a date equal to the current instant also counts as due.
                if (!itemprice.getEffectivityDate().after(new Date())) {
                    setSellingPrice(itemprice.getPrice());
                    update();
                    itemprice.setStatus('A');
                    itemprice.update();
                }
            }
        }
    }

    public List<Receiving> getReceivingList() {
        return receivingList;
    }

    public void setReceivingList(List<Receiving> receivingList) {
        this.receivingList = receivingList;
    }

    public Float getConversion() {
        return conversion;
    }

    public void setConversion(Float conversion) {
        Float oldConversion = this.conversion;
        this.conversion = conversion;
        changeSupport.firePropertyChange("conversion", oldConversion, conversion);
    }

    public Double getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(Double sellingPrice) {
        Double oldSellingPrice = this.sellingPrice;
        this.sellingPrice = sellingPrice;
        changeSupport.firePropertyChange("sellingPrice", oldSellingPrice, sellingPrice);
    }

    public List<Purchasing> getPurchasingList() {
        return purchasingList;
    }

    public void setPurchasingList(List<Purchasing> purchasingList) {
        this.purchasingList = purchasingList;
    }

    public List<Transfer> getTransferList() {
        return transferList;
    }

    public void setTransferList(List<Transfer> transferList) {
        this.transferList = transferList;
    }

    public List<Itemprice> getItempriceList() {
        return itempriceList;
    }

    public void setItempriceList(List<Itemprice> itempriceList) {
        this.itempriceList = itempriceList;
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
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    // Starts at 0 and keeps the largest current mileage over all receivings. An empty list gives
    // 0, and readings of 1200, 900 and 1500 give 1500. receivingList must be set before this call.
    public Double getLastMileage() {
        Double mileage = 0d;
        for (int i = 0; i < receivingList.size(); i++) {
            if (receivingList.get(i).getCurrentMileage() > mileage) {
                mileage = receivingList.get(i).getCurrentMileage();
            }
        }
        return mileage;
    }

    public Double getCost() {
        return cost;
    }

    public void setCost(Double cost) {
        Double oldCost = this.cost;
        this.cost = cost;
        changeSupport.firePropertyChange("cost", oldCost, cost);
    }

    public Double getSellingPrice2() {
        return sellingPrice2;
    }

    public void setSellingPrice2(Double sellingPrice2) {
        Double oldSellingPrice2 = this.sellingPrice2;
        this.sellingPrice2 = sellingPrice2;
        changeSupport.firePropertyChange("sellingPrice2", oldSellingPrice2, sellingPrice2);
    }

    public Integer getPrintCount() {
        return printCount;
    }

    public void setPrintCount(Integer printCount) {
        Integer oldPrintCount = this.printCount;
        this.printCount = printCount;
        changeSupport.firePropertyChange("printCount", oldPrintCount, printCount);
    }

    public Double getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(Double specialPrice) {
        Double oldSpecialPrice = this.specialPrice;
        this.specialPrice = specialPrice;
        changeSupport.firePropertyChange("specialPrice", oldSpecialPrice, specialPrice);
    }

    public List<Itemsupplier> getItemsupplierList() {
        return itemsupplierList;
    }

    public void setItemsupplierList(List<Itemsupplier> itemsupplierList) {
        this.itemsupplierList = itemsupplierList;
    }

    public Item getMainItemCode() {
        return mainItemCode;
    }

    public void setMainItemCode(Item mainItemCode) {
        Item oldMainItemCode = this.mainItemCode;
        this.mainItemCode = mainItemCode;
        changeSupport.firePropertyChange("mainItemCode", oldMainItemCode, mainItemCode);
    }

    public boolean isWithWarranty() {
        return withWarranty;
    }

    public void setWithWarranty(boolean withWarranty) {
        boolean oldWithWarranty = this.withWarranty;
        this.withWarranty = withWarranty;
        changeSupport.firePropertyChange("withWarranty", oldWithWarranty, withWarranty);
    }
}
