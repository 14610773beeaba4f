/*
 * Checks the save rules of customer returns (Withdrawalreturn) and returns to a supplier
 * (Receivingreturn) on objects built in memory. It covers required fields in the order they are
 * reported, the need for at least one detail, details taken from another customer's or supplier's
 * documents, and return quantities against what was delivered or received. The two detail helpers
 * link each detail both ways before they give it a quantity.
 */
package entity;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

/** Withdrawalreturn/-detail (customer returns) and Receivingreturn/-detail (returns to supplier). */
public class ReturnTest {

    private final Item item = TestData.item("T3-I1", "T3GRP", 1f);

    @Test
    public void withdrawalreturnSaveRules() {
        Withdrawal delivered = TestData.withdrawal(TestData.withdrawalsummary("T3-W1", "DR", new Customer("T3C")),
                item, 5.0, 10.0, 0f);
        Withdrawal otherCustomers = TestData.withdrawal(TestData.withdrawalsummary("T3-W9", "DR", new Customer("T3X")),
                item, 5.0, 10.0, 0f);
        Withdrawalreturn header = new Withdrawalreturn();
        // The site is cleared so both required fields start empty; the customer is reported first.
        header.setSiteCode(null);
        assertEquals("Customer Code is required.", header.getSaveError());
        header.setCustomerCode(new Customer("T3C"));
        assertEquals("Site Code is required.", header.getSaveError());
        header.setSiteCode(new Site("01"));
        assertEquals("Record must have at least one detail.", header.getSaveError());

        // A detail on another customer's withdrawal names that withdrawal in the message, and it
        // is removed before the test goes on.
        Withdrawalreturndetail foreign = detail(header, otherCustomers, 1.0);
        assertEquals("T3-W9 belongs to a different customer. Please remove.", header.getSaveError());
        header.getWithdrawalreturndetailList().remove(foreign);

        Withdrawalreturndetail detail = detail(header, delivered, 2.0);
        assertEquals("", header.getSaveError());
        // Of the 5 delivered, 2 come back: the withdrawal records 2 returned, its amount becomes
        // (5 − 2) × 10 = 30, and the return's amount is 2 × 10 = 20.
        assertEquals(2.0, delivered.getReturnQuantity(), 1e-9);
        assertEquals(30.0, delivered.getAmount(), 1e-9);
        assertEquals(20.0, header.getAmount(), 1e-9);
        // 6 is more than the 5 delivered.
        detail.setQuantity(6.0);
        assertEquals("Return cannot be more than Delivered.", header.getSaveError());
    }

    @Test
    public void receivingreturnSaveRules() {
        Receiving received = TestData.receiving(TestData.receivingsummary("T3-R1", "STI", new Supplier("T3S")), item, 10.0, 5.0);
        Receiving otherSuppliers = TestData.receiving(TestData.receivingsummary("T3-R9", "STI", new Supplier("T3X")), item, 10.0, 5.0);
        Receivingreturn header = new Receivingreturn();
        header.setSiteCode(null);
        // The site is cleared, so the supplier is reported first, then the site, then the return
        // date.
        assertEquals("Supplier Code is required.", header.getSaveError());
        header.setSupplierCode(new Supplier("T3S"));
        assertEquals("Site Code is required.", header.getSaveError());
        header.setSiteCode(new Site("01"));
        assertEquals("Return Date is required.", header.getSaveError());
        header.setReturnDate(new Date());
        assertEquals("Record must have at least one detail.", header.getSaveError());

        // A detail with no receiving is reported as a missing item.
        Receivingreturndetail unselected = detail(header, null, 1.0);
        assertEquals("Item is required.", header.getSaveError());
        header.getReceivingreturndetailList().remove(unselected);
        Receivingreturndetail foreign = detail(header, otherSuppliers, 1.0);
        assertEquals("T3-R9 belongs to a different customer. Please remove.", header.getSaveError());
        header.getReceivingreturndetailList().remove(foreign);

        // A detail already on the receiving, carrying an ID and 3 returned; with the new detail's
        // 2 the receiving counts 5 returned out of the 10 it received.
        Receivingreturndetail earlier = new Receivingreturndetail();
        earlier.setReceivingID(received);
        earlier.setQuantity(3.0);
        earlier.setReceivingReturnDetailID(1L);
        received.getReceivingreturndetailList().add(earlier);
        detail(header, received, 2.0);
        assertEquals("", header.getSaveError());
        assertEquals(5.0, received.getReturnQuantity(), 1e-9);
    }

    /**
     * Links the detail to its return and to its withdrawal and adds it to the return's list, then
     * sets the quantity last.
     */
    private static Withdrawalreturndetail detail(Withdrawalreturn header, Withdrawal withdrawal, double quantity) {
        Withdrawalreturndetail detail = new Withdrawalreturndetail();
        detail.setReturnNo(header);
        detail.setWithdrawalID(withdrawal);
        header.getWithdrawalreturndetailList().add(detail);
        detail.setQuantity(quantity);
        return detail;
    }

    /**
     * Does the same for returns to a supplier.
     */
    private static Receivingreturndetail detail(Receivingreturn header, Receiving receiving, double quantity) {
        Receivingreturndetail detail = new Receivingreturndetail();
        detail.setReturnNo(header);
        detail.setReceivingID(receiving);
        header.getReceivingreturndetailList().add(detail);
        detail.setQuantity(quantity);
        return detail;
    }
}
