package renderer;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;

/**
 * A quantity of the delivery receipt's lines, red when the row is a return.
 */
public class DRQuantityRenderer extends DRStringRenderer {

    private final DecimalFormat decimalFormat;

    public DRQuantityRenderer() {
        this("#,##0.##");
    }

    protected DRQuantityRenderer(String format) {
        decimalFormat = new DecimalFormat(format);
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        setText(value instanceof Number ? decimalFormat.format(value) : "");
    }
}
