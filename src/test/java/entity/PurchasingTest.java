/*
 * Writes one purchase order for item T3-I1 and two receivings against it, one active and one
 * cancelled. A fresh read then checks that the order counts only the active receiving, and that a
 * receiving line may not go past the ordered quantity.
 */
package entity;

import static org.junit.Assert.assertEquals;

import javax.persistence.EntityManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Purchasing sums the receivings written against it in the database, leaving out cancelled ones. */
public class PurchasingTest {

    /**
     * Keeps the key the database gave the order, so the test method can load it again.
     */
    private static Long purchasingID;

    @BeforeClass
    public static void writeOrderAndReceivings() {
        EntityManager em = TestData.emf().createEntityManager();
        em.getTransaction().begin();
        TestData.persistMasters(em);
        Item item = em.find(Item.class, "T3-I1");
        Purchasing order = new Purchasing();
        order.setItemCode(item);
        order.setOrderQuantity(10.0);
        em.persist(order);
        for (String receivingNo : new String[]{"T3-R1", "T3-R2"}) {
            Receivingsummary header = TestData.receivingsummary(receivingNo, "STI", em.find(Supplier.class, "T3S"));
            header.setSiteCode(em.find(Site.class, "01"));
            header.setTypeCode(em.find(Transactiontype.class, "STI"));
            header.setPreparedBy(em.find(User.class, "admin"));
            // T3-R2 is marked cancelled ('C') and T3-R1 stays active ('A').
            header.setStatus(receivingNo.equals("T3-R2") ? 'C' : 'A');
            // R1 receives 6 and the cancelled R2 receives 5, both at price 2, so the expected sum
            // is 6, not 11.
            TestData.receiving(header, item, receivingNo.equals("T3-R2") ? 5.0 : 6.0, 2.0).setPurchasingID(order);
            em.persist(header);
        }
        em.getTransaction().commit();
        purchasingID = order.getPurchasingID();
        em.close();
        // Evicted so that the test loads the order and the receivings from the database.
        TestData.emf().getCache().evictAll();
    }

    @AfterClass
    public static void deleteRows() throws Exception {
        TestData.deleteRows();
    }

    @Test
    public void receivedQuantityAndTheOrderBalanceRule() {
        EntityManager em = TestData.emf().createEntityManager();
        Purchasing order = em.find(Purchasing.class, purchasingID);
        order.recomputeReceivedQuantity();
        assertEquals(6.0, order.getReceivedQuantity(), 1e-9);

        Receiving line = em.find(Receivingsummary.class, "T3-R1").getReceivingList().get(0);
        // 11 is over the ordered 10, and the order's received quantity moves to 11 along with the
        // line.
        line.setReceivedQuantity(11.0);
        assertEquals("Cannot order more than PO available balance.", line.getSaveError());
        assertEquals(11.0, order.getReceivedQuantity(), 1e-9);
        // Exactly the ordered 10 is allowed.
        line.setReceivedQuantity(10.0);
        assertEquals("", line.getSaveError());
        em.close();
    }
}
