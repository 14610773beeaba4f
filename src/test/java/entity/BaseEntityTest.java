/*
 * Checks the detail-list save rule on a Withdrawalsummary header: null or empty lists are
 * rejected, and a list with a failing line returns that line's message.
 */
package entity;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** BaseEntity.getSaveError(List): the detail rule every header falls back on. */
public class BaseEntityTest {

    @Test
    public void detailListNeedsOneLineAndPassesOnTheFirstLineError() {
        Withdrawalsummary header = TestData.withdrawalsummary("T3-W1", "DR", null);
        Withdrawal good = TestData.withdrawal(header, TestData.item("T3-I1", "T3GRP", 1f), 2.0, 10.0, 0f);
        Withdrawal noPrice = TestData.withdrawal(header, TestData.item("T3-I2", "T3GRP", 1f), 2.0, null, 0f);
        Withdrawal noQuantity = TestData.withdrawal(header, TestData.item("T3-I2", "T3GRP", 1f), null, 10.0, 0f);

        assertEquals("Record must have at least one detail.", header.getSaveError(null));
        assertEquals("Record must have at least one detail.", header.getSaveError(new ArrayList<Withdrawal>()));
        // noPrice comes before noQuantity, so only the price message comes back. An empty string
        // means no error.
        assertEquals("Price is required.", header.getSaveError(Arrays.asList(good, noPrice, noQuantity)));
        assertEquals("", header.getSaveError(Arrays.asList(good)));
    }
}
