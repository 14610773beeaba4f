/*
 * Checks Receiving and Receivingsummary in memory. Each save test starts from a valid header and
 * line and breaks one field at a time, so the asserted messages also fix the order in which the
 * checks run. Other tests check that a withdrawal raises the issued quantity of the receiving it
 * comes from, and how totals, balance and payments are worked out.
 */
package entity;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

/** Receivingsummary and Receiving: save rules, totals, balance and the spreading of payments over the lines. */
public class ReceivingTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own supplier and item.
     */
    private final Supplier supplier = new Supplier("T3S");
    private final Item item = TestData.item("T3-I1", "T3GRP", 1f);

    @Test
    public void receivingSaveRules() {
        Receivingsummary header = TestData.receivingsummary("T3-R1", "STI", supplier);
        Receiving line = TestData.receiving(header, item, 4.0, 5.0);
        assertEquals("", line.getSaveError());

        // Each fault is undone before the next one is made, so each message is the first rule that
        // fails.
        line.setReceivingNo(null);
        assertEquals("Receiving Report No. is required.", line.getSaveError());
        line.setReceivingNo(header);
        line.setItemCode(null);
        assertEquals("Item is required.", line.getSaveError());
        line.setItemCode(item);
        line.setReceivedQuantity(null);
        assertEquals("Quantity is required.", line.getSaveError());
        line.setReceivedQuantity(0.0);
        assertEquals("Quantity cannot be zero.", line.getSaveError());
        line.setReceivedQuantity(-1.0);
        assertEquals("Quantity cannot be negative.", line.getSaveError());
        line.setReceivedQuantity(4.0);
        line.setPrice(null);
        assertEquals("Price is required.", line.getSaveError());
        // With type AS, a missing price no longer fails.
        header.setTypeCode(new Transactiontype("AS"));
        assertEquals("", line.getSaveError());
        // A negative price fails even for type AS.
        line.setPrice(-1.0);
        assertEquals("Price cannot be negative.", line.getSaveError());
        line.setPrice(5.0);
        // Issued 5 is above received 4.
        line.setIssuedQuantity(5.0);
        assertEquals("Received quantity cannot be less than Issued quantity.", line.getSaveError());
    }

    @Test
    public void newReceivingCountsTheLinesIssuedFromIt() {
        // A bare Receiving with no header; the withdrawal's save check alone is expected to record
        // the 5 delivered from it.
        Receiving source = new Receiving();
        Withdrawal delivered = TestData.withdrawal(TestData.withdrawalsummary("T3-W1", "DR", null), item, 5.0, 10.0, 0f);
        delivered.setReceivingID(source);
        assertEquals("", delivered.getSaveError());
        assertEquals(5.0, source.getIssuedQuantity(), 1e-9);
    }

    @Test
    public void receivingsummarySaveRules() {
        Receivingsummary header = TestData.receivingsummary("T3-R1", "STI", supplier);
        Receiving line = TestData.receiving(header, item, 4.0, 5.0);
        assertEquals("", header.getSaveError());

        // The header rules are checked with the line left valid.
        header.setSiteCode(null);
        assertEquals("Site Code is required.", header.getSaveError());
        header.setSiteCode(new Site("01"));
        header.setTypeCode(null);
        assertEquals("Type is required.", header.getSaveError());
        header.setTypeCode(new Transactiontype("STI"));
        header.setActualReceivedDate(null);
        assertEquals("Received Date is required.", header.getSaveError());
        // A received date one day ahead trips the rule about dates later than today.
        header.setActualReceivedDate(TestData.tomorrow());
        assertEquals("Received Date cannot be later than Today.", header.getSaveError());
        header.setActualReceivedDate(new Date());
        header.setApprovedDate(TestData.tomorrow());
        assertEquals("Approved Date cannot be later than Today.", header.getSaveError());
        header.setApprovedDate(new Date());
        // A fault on a line shows up through the header's check.
        line.setReceivedQuantity(0.0);
        assertEquals("Quantity cannot be zero.", header.getSaveError());

        // an adjustment with stock-out lines only saves its (empty) stock-in header through BaseTransaction
        header.getReceivingList().clear();
        header.setTypeCode(new Transactiontype("ADJ"));
        assertEquals("", header.getSaveError());
    }

    @Test
    public void receivingsummaryTotalsBalanceAndPayments() {
        Receivingsummary header = TestData.receivingsummary("T3-R1", "STI", supplier);
        // 10 × 100, less 25 %, gives 750; the second line gives 3 × 50 = 150, so the total is 900.
        Receiving first = TestData.receiving(header, item, 10.0, 100.0);
        first.setPercentage1(0.25f);
        Receiving second = TestData.receiving(header, TestData.item("T3-I2", "T3GRP", 1f), 3.0, 50.0);
        assertEquals(2, header.getNumberOfItems());
        assertEquals(900.0, header.getTotalAmount(), 1e-9);

        Payment payment = new Payment();
        Payment adjusted = new Payment();
        for (Payment p : new Payment[]{payment, adjusted}) {
            p.setReceivingNo(header);
            header.getPaymentList().add(p);
        }
        // The 800 is spread in line order: the first line takes its full 750 and the second takes
        // the 50 left.
        payment.setPaidAmount(800.0);
        assertEquals(750.0, first.getPaidAmount(), 1e-9);
        assertEquals(50.0, second.getPaidAmount(), 1e-9);
        assertEquals(800.0, header.getTotalPaidAmount(), 1e-9);
        // 900 total less 800 paid.
        assertEquals(100.0, header.getBalance(), 1e-9);
        adjusted.setAdjustment(20.004);
        // 900 − 800 − 20.004 would be 79.996, so the expected 80 shows a rounding to two places
        // along the way.
        assertEquals(80.0, header.getBalance(), 1e-9);

        // On overpayment the first line stays at its 750 and the 250 left goes to the last line;
        // the balance is 900 − 1000 − 20 = −120.
        payment.setPaidAmount(1000.0);
        assertEquals(750.0, first.getPaidAmount(), 1e-9);
        assertEquals(250.0, second.getPaidAmount(), 1e-9);
        assertEquals(1000.0, header.getTotalPaidAmount(), 1e-9);
        assertEquals(-120.0, header.getBalance(), 1e-9);
    }
}
