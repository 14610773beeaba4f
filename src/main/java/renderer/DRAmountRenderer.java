package renderer;

/**
 * An amount of the delivery receipt's lines, red when the row is a return.
 */
public class DRAmountRenderer extends DRQuantityRenderer {

    public DRAmountRenderer() {
        super("#,##0.00");
    }
}
