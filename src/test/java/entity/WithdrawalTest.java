/*
 * Checks Withdrawalsummary and Withdrawal in memory, starting with the header's save rules in the
 * order they fire. It also covers how lines of the DISCOUNT group become the header's two discount
 * codes, and how a delivered line counts toward the issued and available quantities of its source
 * receiving. The last test covers how totals, discount, returns and payments make up the balance.
 */
package entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

/** Withdrawalsummary and Withdrawal: save rules, the issued quantity of the source receiving, totals and payments. */
public class WithdrawalTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh customer and item.
     */
    private final Customer customer = new Customer("T3C");
    private final Item item = TestData.item("T3-I1", "T3GRP", 1f);

    @Test
    public void withdrawalsummarySaveRules() {
        Withdrawalsummary header = TestData.withdrawalsummary("T3-W1", "DR", customer);
        Withdrawal line = TestData.withdrawal(header, item, 2.0, 10.0, 0f);
        assertEquals("", header.getSaveError());

        header.setSiteCode(null);
        assertEquals("Site Code is required.", header.getSaveError());
        header.setSiteCode(new Site("01"));
        header.setDocumentDate(null);
        // The message starts with the type code, which is DR here.
        assertEquals("DR Date is required.", header.getSaveError());
        header.setDocumentDate(TestData.tomorrow());
        assertEquals("DR Date cannot be later than Today.", header.getSaveError());
        header.setDocumentDate(new Date());
        header.setDeliveryDate(null);
        assertEquals("Document Date is required.", header.getSaveError());
        header.setTypeCode(null);
        // With no type set, the delivery date is still missing, so the same message appears.
        assertEquals("Document Date is required.", header.getSaveError());
        header.setTypeCode(new Transactiontype("AS"));
        // Type AS needs no delivery date.
        assertEquals("", header.getSaveError());
        header.setTypeCode(new Transactiontype("DR"));
        header.setDeliveryDate(new Date());
        header.setApprovedDate(TestData.tomorrow());
        assertEquals("Approved Date cannot be later than Today.", header.getSaveError());
        header.setApprovedDate(new Date());
        line.setPrice(null);
        // A line's missing price shows up through the header's check.
        assertEquals("Price is required.", header.getSaveError());
        header.getWithdrawalList().clear();
        // A header with no lines is refused.
        assertEquals("Record must have at least one detail.", header.getSaveError());

        // lines of the DISCOUNT group with a positive conversion become the two discount codes
        TestData.withdrawal(header, TestData.item("T3-D0", "DISCOUNT", 0f), 1.0, 5.0, 0f);
        Withdrawal first = TestData.withdrawal(header, TestData.item("T3-D1", "DISCOUNT", 1f), 1.0, 5.0, 0f);
        Withdrawal second = TestData.withdrawal(header, TestData.item("T3-D2", "DISCOUNT", 1f), 1.0, 5.0, 0f);
        assertEquals("", header.getSaveError());
        assertSame(first.getItemCode(), header.getDiscountCode1());
        assertSame(second.getItemCode(), header.getDiscountCode2());
        // The first discount line itself is kept as discount ID 1.
        assertSame(first, header.getDiscountID1());

        // AdjustmentEntry.canSave: the stock-out header takes the delivery date of a new Receivingsummary
        Withdrawalsummary adjustment = TestData.withdrawalsummary("T3-A1", "ADJ", null);
        adjustment.setDeliveryDate(new Receivingsummary().getDeliveryDate());
        // With no customer and no lines, the first rule to fail is the missing detail.
        assertEquals("Record must have at least one detail.", adjustment.getSaveError());
    }

    @Test
    public void withdrawalSaveRulesCountDeliveredLinesAsIssued() {
        // The source receives 20, and an SI line of 3 with an ID already sits in its list.
        Receiving source = TestData.receiving(TestData.receivingsummary("T3-R1", "STI", null), item, 20.0, 5.0);
        Withdrawal ordered = TestData.withdrawal(TestData.withdrawalsummary("T3-S1", "SI", customer), item, 3.0, 10.0, 0f);
        ordered.setWithdrawalID(1L);
        ordered.setReceivingID(source);
        source.getWithdrawalList().add(ordered);
        Withdrawal delivered = TestData.withdrawal(TestData.withdrawalsummary("T3-W1", "DR", customer), item, 5.0, 10.0, 0f);
        delivered.setReceivingID(source);

        // The save check adds the delivered line to the source's list.
        assertEquals("", delivered.getSaveError());
        assertTrue(source.getWithdrawalList().contains(delivered));
        // Only the delivered 5 is counted, not the SI line's 3, which leaves 20 − 5 = 15
        // available.
        assertEquals(5.0, source.getIssuedQuantity(), 1e-9);
        assertEquals(15.0, source.getAvailable(), 1e-9);

        delivered.setReleasedQuantity(null);
        assertEquals("Quantity is required.", delivered.getSaveError());
        // Once its quantity is gone the delivered line counts for nothing, and the issued quantity
        // drops to 0.
        assertEquals(0.0, source.getIssuedQuantity(), 1e-9);
        delivered.setReleasedQuantity(5.0);
        delivered.setPrice(null);
        assertEquals("Price is required.", delivered.getSaveError());
    }

    @Test
    public void withdrawalsummaryTotalsBalanceAndPayments() {
        Withdrawalsummary header = TestData.withdrawalsummary("T3-W1", "DR", customer);
        Withdrawal first = TestData.withdrawal(header, item, 10.0, 100.0, 0.25f);
        Withdrawal second = TestData.withdrawal(header, TestData.item("T3-I2", "T3GRP", 1f), 4.0, 50.0, 0f);
        // The second line gives 4 × 50 less one returned = 150 and the first gives 10 × 100 less
        // 25 % = 750, so the total is 900.
        second.setReturnQuantity(1.0);

        assertEquals(2, header.getNumberOfItems());
        assertEquals(900.0, header.getTotalAmount(), 1e-9);
        assertEquals(900.0, header.getOriginalAmount(), 1e-9);
        assertEquals(900.0, header.getNetAmount(), 1e-9);
        header.setDiscount(100f);
        // A discount of 100 is taken off the 900.
        assertEquals(800.0, header.getBalance(), 1e-9);

        Payment payment = new Payment();
        payment.setWithdrawalNo(header);
        header.getPaymentList().add(payment);
        payment.setPaidAmount(800.0);
        // The 800 pays the first line's 750 in full, the 50 left goes to the second line, and the
        // balance reaches 0.
        assertEquals(750.0, first.getPaidAmount(), 1e-9);
        assertEquals(50.0, second.getPaidAmount(), 1e-9);
        assertEquals(0.0, header.getBalance(), 1e-9);
        // With 1000 paid the first line stays at 750, the second takes 250, and the balance is 800
        // − 1000 = −200.
        payment.setPaidAmount(1000.0);
        assertEquals(750.0, first.getPaidAmount(), 1e-9);
        assertEquals(250.0, second.getPaidAmount(), 1e-9);
        assertEquals(-200.0, header.getBalance(), 1e-9);
    }
}
