/*
 * Checks that a Counter's paid amount and balance follow the payments linked to it, including
 * amounts set after the payments were added.
 */
package entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Counter: its paid amount follows its payments, its balance less their adjustments. */
public class CounterTest {

    @Test
    public void paidAmountAndBalanceFollowThePayments() {
        Counter counter = new Counter();
        counter.setCounterNo("T3-C1");
        counter.setAmount(1000.0);
        Payment first = new Payment();
        Payment second = new Payment();
        for (Payment p : new Payment[]{first, second}) {
            p.setCounterNo(counter);
            counter.getPaymentList().add(p);
        }
        first.setPaidAmount(300.0);
        assertEquals(300.0, counter.getPaidAmount(), 1e-9);
        assertEquals(700.0, counter.getBalance(), 1e-9);

        second.setPaidAmount(200.004);
        second.setAdjustment(50.0);
        assertEquals(500.004, counter.getPaidAmount(), 1e-9);
        // 450.0, not 449.996, is expected: 1000 less the paid 500 at cents, less the 50
        // adjustment, while getPaidAmount keeps 500.004.
        assertEquals(450.0, counter.getBalance(), 1e-9);
    }
}
