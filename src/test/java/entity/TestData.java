/*
 * Builds the entities the tests use, either in memory or in the database, and shares one
 * EntityManagerFactory across the whole test run. The line builders add each line to its header's
 * list and number it from the list size before they set price and quantity. persistMasters writes
 * the master rows the database tests point at, and deleteRows removes rows by code prefix so that
 * only test rows go; the database tests call it in their AfterClass.
 */
package entity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/** Shared builders for the entity tests; every row written to the database has a code starting with "T3". */
final class TestData {

    /**
     * Created on first use and then reused, so every test class shares it and its cache.
     */
    private static EntityManagerFactory emf;

    private TestData() {
    }

    /**
     * Synchronized so that two threads cannot each create a factory.
     */
    static synchronized EntityManagerFactory emf() {
        if (emf == null) {
            emf = Persistence.createEntityManagerFactory("PU");
        }
        return emf;
    }

    /**
     * 24 hours from now, used to trip the rules against dates later than today.
     */
    static Date tomorrow() {
        return new Date(System.currentTimeMillis() + 24L * 60 * 60 * 1000);
    }

    /**
     * The unit and group are new objects holding only their codes, and the selling price is fixed
     * at 100.
     */
    static Item item(String itemCode, String itemGroupCode, float conversion) {
        Unitofmeasure unit = new Unitofmeasure("T3PC");
        Item item = new Item();
        item.setItemCode(itemCode);
        item.setItemDesc(itemCode);
        item.setType('#');
        item.setItemGroupCode(new Itemgroup(itemGroupCode));
        item.setUseUnit(unit);
        item.setBuyUnit(unit);
        item.setConversion(conversion);
        item.setSellingPrice(100.0);
        return item;
    }

    static Withdrawalsummary withdrawalsummary(String withdrawalNo, String typeCode, Customer customer) {
        Withdrawalsummary withdrawalsummary = new Withdrawalsummary();
        withdrawalsummary.setWithdrawalNo(withdrawalNo);
        withdrawalsummary.setSiteCode(new Site("01"));
        withdrawalsummary.setTypeCode(new Transactiontype(typeCode));
        withdrawalsummary.setCustomerCode(customer);
        // Empty lists, so the line builders can add to them.
        withdrawalsummary.setWithdrawalList(new ArrayList<Withdrawal>());
        withdrawalsummary.setPaymentList(new ArrayList<Payment>());
        return withdrawalsummary;
    }

    /** A line added to its header; released or price may be null. */
    static Withdrawal withdrawal(Withdrawalsummary header, Item item, Double released, Double price, float percentage1) {
        Withdrawal withdrawal = new Withdrawal();
        withdrawal.setWithdrawalNo(header);
        // Numbered from the list size before the add, so the first line gets 1 and the second gets
        // 2.
        withdrawal.setSeq(header.getWithdrawalList().size() + 1);
        withdrawal.setItemCode(item);
        withdrawal.setUnit(item.getUseUnit());
        withdrawal.setWithdrawalreturndetailList(new ArrayList<Withdrawalreturndetail>());
        header.getWithdrawalList().add(withdrawal);
        // Percentage, price and quantity are set only after the line has joined its header.
        withdrawal.setPercentage1(percentage1);
        withdrawal.setPrice(price);
        withdrawal.setReleasedQuantity(released);
        return withdrawal;
    }

    static Receivingsummary receivingsummary(String receivingNo, String typeCode, Supplier supplier) {
        Receivingsummary receivingsummary = new Receivingsummary();
        receivingsummary.setReceivingNo(receivingNo);
        receivingsummary.setSiteCode(new Site("01"));
        receivingsummary.setTypeCode(new Transactiontype(typeCode));
        receivingsummary.setSupplierCode(supplier);
        return receivingsummary;
    }

    /** A line added to its header. */
    static Receiving receiving(Receivingsummary header, Item item, Double quantity, Double price) {
        Receiving receiving = new Receiving();
        receiving.setReceivingNo(header);
        // Numbered the same way as withdrawal lines, so the first line gets 1.
        receiving.setReceivingSeq(header.getReceivingList().size() + 1);
        receiving.setItemCode(item);
        receiving.setItemgroupCode(item.getItemGroupCode());
        receiving.setUnit(item.getUseUnit());
        receiving.setWithdrawalList(new ArrayList<Withdrawal>());
        header.getReceivingList().add(receiving);
        // Price goes before quantity, and both come after the line joins its header.
        receiving.setPrice(price);
        receiving.setReceivedQuantity(quantity);
        return receiving;
    }

    /**
     * Brand '#' (a code the screen tests' random brands never take), unit T3PC, group T3GRP, items T3-I1 and T3-I2,
     * customer T3C and supplier T3S.
     */
    static void persistMasters(EntityManager em) {
        Brand brand = new Brand();
        brand.setBrandCode('#');
        brand.setBrandName("T3 brand");
        em.persist(brand);
        Unitofmeasure unit = new Unitofmeasure();
        unit.setUnitOfMeasureCode("T3PC");
        em.persist(unit);
        Itemgroup group = new Itemgroup();
        group.setItemGroupCode("T3GRP");
        em.persist(group);
        for (String itemCode : new String[]{"T3-I1", "T3-I2"}) {
            Item item = item(itemCode, "T3GRP", 1f);
            // The unit and group that item() made are swapped for the ones persisted above, so the
            // item points at those rows.
            item.setUseUnit(unit);
            item.setBuyUnit(unit);
            item.setItemGroupCode(group);
            em.persist(item);
        }
        Customer customer = new Customer();
        customer.setCustomerCode("T3C");
        customer.setCustomerName("T3 customer");
        em.persist(customer);
        Supplier supplier = new Supplier();
        supplier.setSupplierCode("T3S");
        supplier.setSupplierName("T3 supplier");
        em.persist(supplier);
    }

    /** Deletes every row the entity tests write and empties the shared cache. */
    static void deleteRows() throws Exception {
        // Plain JDBC with the connection settings taken from system properties; it works outside
        // the persistence unit, so the cache is emptied afterward.
        try (Connection c = DriverManager.getConnection(System.getProperty("javax.persistence.jdbc.url"),
                System.getProperty("javax.persistence.jdbc.user"), System.getProperty("javax.persistence.jdbc.password"));
                Statement s = c.createStatement()) {
            // Lines go before their headers, and orders and items before the groups and units they
            // use, so each row is deleted ahead of the rows it refers to.
            s.executeUpdate("DELETE FROM withdrawal WHERE WithdrawalNo LIKE 'T3%'");
            s.executeUpdate("DELETE FROM withdrawalsummary WHERE WithdrawalNo LIKE 'T3%'");
            s.executeUpdate("DELETE FROM receiving WHERE ReceivingNo LIKE 'T3%'");
            s.executeUpdate("DELETE FROM receivingsummary WHERE ReceivingNo LIKE 'T3%'");
            s.executeUpdate("DELETE FROM purchasing WHERE ItemCode LIKE 'T3%'");
            s.executeUpdate("DELETE FROM item WHERE ItemCode LIKE 'T3%'");
            s.executeUpdate("DELETE FROM itemgroup WHERE ItemGroupCode LIKE 'T3%'");
            s.executeUpdate("DELETE FROM unitofmeasure WHERE UnitOfMeasureCode LIKE 'T3%'");
            s.executeUpdate("DELETE FROM customer WHERE CustomerCode LIKE 'T3%'");
            s.executeUpdate("DELETE FROM supplier WHERE SupplierCode LIKE 'T3%'");
            // Brand '#' has no T3 prefix, so it is matched exactly.
            s.executeUpdate("DELETE FROM brand WHERE BrandCode = '#'");
        }
        // Otherwise the shared cache could still hand out the deleted entities.
        emf().getCache().evictAll();
    }
}
