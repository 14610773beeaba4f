/*
 * Tests Paymentsummary and Paymentdetails. One test persists a summary and rereads its details
 * from the database; the others work on unsaved objects built by the payment and detail helpers.
 * The helpers link both sides of each relation by hand, adding the child to its parent's list and
 * setting the parent on the child. Persisted rows use the T3 prefix, which deleteRows removes
 * after the class's tests.
 */
package entity;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.persistence.EntityManager;

import org.junit.AfterClass;
import org.junit.Test;

/** Paymentsummary and Paymentdetails: a cash payment round trip, the DR numbers paid and the applying of an over-payment. */
public class PaymentTest {

    /**
     * Details are deleted before their summaries. The shared cache is cleared afterwards so that
     * no later test sees the deleted payments.
     */
    @AfterClass
    public static void deleteRows() throws Exception {
        try (Connection c = DriverManager.getConnection(System.getProperty("javax.persistence.jdbc.url"),
                System.getProperty("javax.persistence.jdbc.user"), System.getProperty("javax.persistence.jdbc.password"));
                Statement s = c.createStatement()) {
            s.executeUpdate("DELETE FROM paymentdetails WHERE PaymentNo LIKE 'T3%'");
            s.executeUpdate("DELETE FROM paymentsummary WHERE PaymentNo LIKE 'T3%'");
        }
        TestData.emf().getCache().evictAll();
    }

    @Test
    public void cashPaymentWithTwoDetailsRoundTrips() {
        EntityManager em = TestData.emf().createEntityManager();
        em.getTransaction().begin();
        Paymentsummary summary = new Paymentsummary();
        summary.setPaymentNo("T3-P1");
        summary.setSiteCode(em.find(Site.class, "01"));
        summary.setPreparedBy(em.find(User.class, "admin"));
        summary.setType('R');
        summary.setPaymentType('M');
        Paymentdetails first = detail(summary, 'M', 300.0);
        Paymentdetails second = detail(summary, 'M', 200.0);
        // Only the summary is persisted, and the test expects both details to be stored along with
        // it.
        em.persist(summary);
        em.getTransaction().commit();
        em.close();
        // Cleared so the finds below read from the database instead of the cache.
        TestData.emf().getCache().evictAll();

        em = TestData.emf().createEntityManager();
        // The primary key is read from the in-memory object after commit.
        Paymentdetails read = em.find(Paymentdetails.class, second.getPrimarykey());
        assertEquals(200.0, read.getAmount(), 1e-9);
        assertEquals("T3-P1", read.getPaymentNo().getPaymentNo());
        // 300 + 200: the summary's total sums both details.
        assertEquals(500.0, read.getPaymentNo().getTotalPayment(), 1e-9);
        assertEquals(300.0, em.find(Paymentdetails.class, first.getPrimarykey()).getAmount(), 1e-9);
        em.close();
    }

    @Test
    public void drNumbersOfEveryPaymentAreListed() {
        Paymentsummary summary = new Paymentsummary();
        // Two counters, one with two delivery documents and one with a single one. The detail
        // should list all three in order, separated by commas.
        for (String[] documentNos : new String[][]{{"D1", "D2"}, {"D3"}}) {
            Counter counter = new Counter();
            for (String documentNo : documentNos) {
                Withdrawalsummary withdrawalsummary = new Withdrawalsummary();
                withdrawalsummary.setDocumentNo(documentNo);
                counter.getWithdrawalsummaryList().add(withdrawalsummary);
            }
            payment(summary, counter, null, 0.0);
        }
        assertEquals("D1,D2,D3", detail(summary, 'M', 0.0).getDRNo());
    }

    @Test
    public void overPaymentPaysOnlyWhatItCovers() {
        // 100 of an earlier over-payment goes to the counter of 1000 and the receiving of 900 it paid 600 of
        Counter counter = new Counter();
        counter.setAmount(1000.0);
        Paymentsummary earlier = new Paymentsummary();
        // A counter of 1000 with 600 paid. The later summary's 'U' detail of 100 points to the
        // earlier summary, and recomputePayment should add that 100, reaching 700.
        Payment toCounter = payment(earlier, counter, null, 600.0);
        Paymentsummary later = new Paymentsummary();
        // Type R is paired with a counter here, and P with a receiving below.
        later.setType('R');
        detail(later, 'U', 100.0).setOverPaymentRef(earlier);
        later.recomputePayment();
        assertEquals(700.0, toCounter.getPaidAmount(), 1e-9);
        assertEquals(700.0, counter.getPaidAmount(), 1e-9);

        Receivingsummary received = TestData.receivingsummary("T3-R1", "STI", null);
        // The receiving totals 10 × 75 + 3 × 50 = 900. 600 paid plus 100 applied leaves a balance
        // of 200.
        TestData.receiving(received, TestData.item("T3-I1", "T3GRP", 1f), 10.0, 75.0);
        TestData.receiving(received, TestData.item("T3-I2", "T3GRP", 1f), 3.0, 50.0);
        Paymentsummary earlierToSupplier = new Paymentsummary();
        Payment toReceiving = payment(earlierToSupplier, null, received, 600.0);
        Paymentsummary laterToSupplier = new Paymentsummary();
        laterToSupplier.setType('P');
        detail(laterToSupplier, 'U', 100.0).setOverPaymentRef(earlierToSupplier);
        laterToSupplier.recomputePayment();
        assertEquals(700.0, toReceiving.getPaidAmount(), 1e-9);
        assertEquals(200.0, received.getBalance(), 1e-9);

        // editing the amount of the detail that uses it moves the used over-amount by the difference
        Paymentdetails detail = detail(new Paymentsummary(), 'U', 100.0);
        detail.setOverPaymentRef(earlier);
        earlier.setUsedOverAmount(50.0);
        detail.setOldAmountVal(100.0);
        detail.setAmount(150.0);
        // Old amount 100 and new amount 150: the used amount grows by 50, from 50 to 100.
        detail.reassignOverPayment();
        assertEquals(100.0, earlier.getUsedOverAmount(), 1e-9);
        earlier.setUsedOverAmount(null);
        // Starting from null, the same call gives 50, as if null counted as zero and the
        // difference were still 150 less 100.
        detail.reassignOverPayment();
        assertEquals(50.0, earlier.getUsedOverAmount(), 1e-9);
    }

    /**
     * Links the payment to the counter when one is given, otherwise to the receiving. The paid
     * amount is set last, after both lists hold the payment.
     */
    private static Payment payment(Paymentsummary summary, Counter counter, Receivingsummary receivingsummary, double paidAmount) {
        Payment payment = new Payment();
        payment.setCounterNo(counter);
        payment.setReceivingNo(receivingsummary);
        if (counter != null) {
            counter.getPaymentList().add(payment);
        } else {
            receivingsummary.getPaymentList().add(payment);
        }
        summary.getPaymentList().add(payment);
        payment.setPaidAmount(paidAmount);
        return payment;
    }

    private static Paymentdetails detail(Paymentsummary summary, char paymentType, double amount) {
        Paymentdetails detail = new Paymentdetails();
        detail.setPaymentType(paymentType);
        detail.setAmount(amount);
        detail.setPaymentNo(summary);
        summary.getPaymentdetailsList().add(detail);
        return detail;
    }
}
