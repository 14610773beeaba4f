/*
 * Holds one current instance of each of 26 entity types and announces every change through
 * JavaBeans property-change events. Each setter saves the previous value, stores the new one, then
 * fires an event named after the field. Registered listeners, such as bound form controls, can
 * follow the selection and read it back through the getters. Fields start null, and nothing is
 * fired until a setter runs, so a listener added later has to read the getters to learn the
 * current state.
 */
package panel;

import entity.Area;
import entity.Bank;
import entity.Brand;
import entity.Customer;
import entity.Customeritem;
import entity.Discount;
import entity.Employee;
import entity.Hold;
import entity.Item;
import entity.Itemgroup;
import entity.Itemsupplier;
import entity.Payment;
import entity.Payrollhours;
import entity.Receiving;
import entity.Salesman;
import entity.Series;
import entity.Shipper;
import entity.Site;
import entity.Supplier;
import entity.Terms;
import entity.Transactiontype;
import entity.Unitofmeasure;
import entity.User;
import entity.Usergroup;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The properties are independent: no setter reads or changes any field but its own, so setting one
 * entity never clears or fires for another.
 */
public class EntityContainer {

    /**
     * The support object is built with this container as its source, so every event's getSource()
     * returns the container itself; it is never reassigned, so listeners stay registered for the
     * container's whole life.
     */
    private PropertyChangeSupport changeSupport =
        new PropertyChangeSupport(this);
    /**
     * All 26 entity fields start null and stay null until their setter is called, so callers of
     * any getter must handle null.
     */
    private Area area;
    private Bank bank;
    private Brand brand;
    private Customer customer;
    private Customeritem customeritem;
    private Discount discount;
    private Employee employee;
    private Hold hold;
    private Item item;
    private Itemgroup itemgroup;
    private Payrollhours payrollhours;
    private Payment payment;
    private Receiving receiving;
    private Salesman salesman;
    private Series series;
    private Shipper shipper;
    private Site site;
    private Supplier supplier;
    private Unitofmeasure unitofmeasure;
    private User user;
    private Usergroup usergroup;
    private Terms terms;
    private Transactiontype transactiontype;
    private Withdrawal withdrawal;
    private Withdrawalsummary withdrawalsummary;
    private Itemsupplier itemsupplier;

    /**
     * Getters are plain reads with no side effects and fire no event; the same holds for every
     * getter below.
     */
    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        // The old value must be read before the field is overwritten, since the event carries it;
        // swapping these two lines would report the new value as both old and new.
        Area oldArea = this.area;
        this.area = area;
        // Example: with area null, setArea(a) fires "area" from null to a; calling setArea(a)
        // again fires nothing, because PropertyChangeSupport skips events whose old and new values
        // are equal by equals() and non-null. Calling setArea(null) while area is already null
        // does fire, since the skip needs non-null values.
        changeSupport.firePropertyChange("area", oldArea, area);
    }

    public Bank getBank() {
        return bank;
    }

    public void setBank(Bank bank) {
        Bank oldBank = this.bank;
        this.bank = bank;
        changeSupport.firePropertyChange("bank", oldBank, bank);
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        Brand oldBrand = this.brand;
        this.brand = brand;
        changeSupport.firePropertyChange("brand", oldBrand, brand);
    }

    public Customer getCustomer() {
        return customer;
    }

    /**
     * Passing null clears the selection and fires "customer" from the old object to null, which
     * lets listeners blank what they show.
     */
    public void setCustomer(Customer customer) {
        Customer oldCustomer = this.customer;
        this.customer = customer;
        changeSupport.firePropertyChange("customer", oldCustomer, customer);
    }

    public Customeritem getCustomeritem() {
        return customeritem;
    }

    public void setCustomeritem(Customeritem customeritem) {
        Customeritem oldCustomeritem = this.customeritem;
        this.customeritem = customeritem;
        // The property name is a hand-written literal equal to the field name, all lower case;
        // listeners that filter by name must use exactly "customeritem", and a typo here would
        // silently stop those listeners from reacting.
        changeSupport.firePropertyChange("customeritem", oldCustomeritem, customeritem);
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        Discount oldDiscount = this.discount;
        this.discount = discount;
        changeSupport.firePropertyChange("discount", oldDiscount, discount);
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        Employee oldEmployee = this.employee;
        this.employee = employee;
        changeSupport.firePropertyChange("employee", oldEmployee, employee);
    }

    public Hold getHold() {
        return hold;
    }

    public void setHold(Hold hold) {
        Hold oldHold = this.hold;
        this.hold = hold;
        changeSupport.firePropertyChange("hold", oldHold, hold);
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        Item oldItem = this.item;
        // The event is delivered on the calling thread before this setter returns, and the field
        // is already updated, so a listener calling getItem() sees the new item.
        this.item = item;
        changeSupport.firePropertyChange("item", oldItem, item);
    }

    public Itemgroup getItemgroup() {
        return itemgroup;
    }

    public void setItemgroup(Itemgroup itemgroup) {
        Itemgroup oldItemgroup = this.itemgroup;
        this.itemgroup = itemgroup;
        changeSupport.firePropertyChange("itemgroup", oldItemgroup, itemgroup);
    }

    public Payrollhours getPayrollhours() {
        return payrollhours;
    }

    public void setPayrollhours(Payrollhours payrollhours) {
        Payrollhours oldPayrollhours = this.payrollhours;
        this.payrollhours = payrollhours;
        changeSupport.firePropertyChange("payrollhours", oldPayrollhours, payrollhours);
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        Payment oldPayment = this.payment;
        this.payment = payment;
        changeSupport.firePropertyChange("payment", oldPayment, payment);
    }

    public Receiving getReceiving() {
        return receiving;
    }

    public void setReceiving(Receiving receiving) {
        Receiving oldReceiving = this.receiving;
        this.receiving = receiving;
        changeSupport.firePropertyChange("receiving", oldReceiving, receiving);
    }

    public Salesman getSalesman() {
        return salesman;
    }

    public void setSalesman(Salesman salesman) {
        Salesman oldSalesman = this.salesman;
        this.salesman = salesman;
        changeSupport.firePropertyChange("salesman", oldSalesman, salesman);
    }

    public Series getSeries() {
        return series;
    }

    public void setSeries(Series series) {
        Series oldSeries = this.series;
        this.series = series;
        changeSupport.firePropertyChange("series", oldSeries, series);
    }

    public Shipper getShipper() {
        return shipper;
    }

    public void setShipper(Shipper shipper) {
        Shipper oldShipper = this.shipper;
        this.shipper = shipper;
        changeSupport.firePropertyChange("shipper", oldShipper, shipper);
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        Site oldSite = this.site;
        this.site = site;
        changeSupport.firePropertyChange("site", oldSite, site);
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        Supplier oldSupplier = this.supplier;
        this.supplier = supplier;
        changeSupport.firePropertyChange("supplier", oldSupplier, supplier);
    }

    public Unitofmeasure getUnitofmeasure() {
        return unitofmeasure;
    }

    public void setUnitofmeasure(Unitofmeasure unitofmeasure) {
        Unitofmeasure oldUnitofmeasure = this.unitofmeasure;
        this.unitofmeasure = unitofmeasure;
        changeSupport.firePropertyChange("unitofmeasure", oldUnitofmeasure, unitofmeasure);
    }

    public User getUser() {
        return user;
    }

    /**
     * No check is made on the argument: any User instance or null is stored and announced as
     * given.
     */
    public void setUser(User user) {
        User oldUser = this.user;
        this.user = user;
        changeSupport.firePropertyChange("user", oldUser, user);
    }

    public Usergroup getUsergroup() {
        return usergroup;
    }

    public void setUsergroup(Usergroup usergroup) {
        Usergroup oldUsergroup = this.usergroup;
        this.usergroup = usergroup;
        changeSupport.firePropertyChange("usergroup", oldUsergroup, usergroup);
    }

    public Terms getTerms() {
        return terms;
    }

    public void setTerms(Terms terms) {
        Terms oldTerms = this.terms;
        this.terms = terms;
        changeSupport.firePropertyChange("terms", oldTerms, terms);
    }

    public Transactiontype getTransactiontype() {
        return transactiontype;
    }

    public void setTransactiontype(Transactiontype transactiontype) {
        Transactiontype oldTransactiontype = this.transactiontype;
        this.transactiontype = transactiontype;
        changeSupport.firePropertyChange("transactiontype", oldTransactiontype, transactiontype);
    }

    public Withdrawal getWithdrawal() {
        return withdrawal;
    }

    public void setWithdrawal(Withdrawal withdrawal) {
        Withdrawal oldWithdrawal = this.withdrawal;
        this.withdrawal = withdrawal;
        changeSupport.firePropertyChange("withdrawal", oldWithdrawal, withdrawal);
    }

    public Withdrawalsummary getWithdrawalsummary() {
        return withdrawalsummary;
    }

    public void setWithdrawalsummary(Withdrawalsummary withdrawalsummary) {
        Withdrawalsummary oldWithdrawalsummary = this.withdrawalsummary;
        this.withdrawalsummary = withdrawalsummary;
        // Same store-then-fire order as every other setter, so the old summary reaches listeners
        // only through the event's old value.
        changeSupport.firePropertyChange("withdrawalsummary", oldWithdrawalsummary, withdrawalsummary);
    }

    /**
     * A listener registered here receives events for all 26 properties and must check
     * getPropertyName() to pick the ones it needs. Registering the same listener twice makes it
     * get each event twice.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes one registration of the listener; an unknown or null listener is ignored without
     * error, per PropertyChangeSupport.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public Itemsupplier getItemsupplier() {
        return itemsupplier;
    }

    public void setItemsupplier(Itemsupplier itemsupplier) {
        Itemsupplier oldItemsupplier = this.itemsupplier;
        this.itemsupplier = itemsupplier;
        // Fires "itemsupplier" with the same equal-value rule as the other setters; its place
        // after the listener methods has no effect on behavior.
        changeSupport.firePropertyChange("itemsupplier", oldItemsupplier, itemsupplier);
    }
}
