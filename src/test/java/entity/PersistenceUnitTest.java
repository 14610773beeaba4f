/*
 * Writes a withdrawal header with two lines through JPA, then reads it back on a new EntityManager
 * after emptying the shared cache, so the asserts check what the database returns. The master rows
 * come from TestData inside the same transaction, and every T3 row is deleted once the class ends.
 */
package entity;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;

import org.junit.AfterClass;
import org.junit.Test;

/** The persistence unit deploys on MariaDB and a header with its lines survives a write and a fresh read. */
public class PersistenceUnitTest {

    @AfterClass
    public static void deleteRows() throws Exception {
        TestData.deleteRows();
    }

    @Test
    public void withdrawalsummaryWithTwoLinesRoundTrips() {
        EntityManager em = TestData.emf().createEntityManager();
        em.getTransaction().begin();
        // The masters are persisted in this transaction, so the finds below return them from this
        // persistence context; site 01, type DR and user admin must already be in the database.
        TestData.persistMasters(em);
        Withdrawalsummary header = TestData.withdrawalsummary("T3-W1", "DR", em.find(Customer.class, "T3C"));
        // Swaps the fresh objects the builder set for the rows already stored.
        header.setSiteCode(em.find(Site.class, "01"));
        header.setTypeCode(em.find(Transactiontype.class, "DR"));
        header.setPreparedBy(em.find(User.class, "admin"));
        TestData.withdrawal(header, em.find(Item.class, "T3-I1"), 10.0, 100.0, 0.25f);
        TestData.withdrawal(header, em.find(Item.class, "T3-I2"), 3.0, 50.0, 0f);
        // Only the header is persisted; the asserts expect both lines to come back with it.
        em.persist(header);
        em.getTransaction().commit();
        em.close();
        // Without this the find below could be served from the shared cache instead of the rows
        // just written.
        TestData.emf().getCache().evictAll();

        em = TestData.emf().createEntityManager();
        Withdrawalsummary read = em.find(Withdrawalsummary.class, "T3-W1");
        assertEquals("T3C", read.getCustomerCode().getCustomerCode());
        assertEquals("DR", read.getTypeCode().getTypeCode());
        List<Withdrawal> lines = read.getWithdrawalList();
        // The asserts do not rely on the order of the fetched list; after sorting, index 0 is
        // expected to be T3-I1.
        Collections.sort(lines);
        assertEquals(2, lines.size());
        assertEquals("T3-I1", lines.get(0).getItemCode().getItemCode());
        // 10 × 100, less the 25 % given as percentage1, gives 750.
        assertEquals(750.0, lines.get(0).getAmount(), 1e-9);
        assertEquals("T3PC", lines.get(0).getUnit().getUnitOfMeasureCode());
        assertEquals("T3-I2", lines.get(1).getItemCode().getItemCode());
        assertEquals(3.0, lines.get(1).getReleasedQuantity(), 1e-9);
        // 750 plus 3 × 50 for the second line gives 900.
        assertEquals(900.0, read.getTotalAmount(), 1e-9);
        em.close();
    }
}
