/*
 * Right-aligns numeric table cells and formats them with digit grouping and at most two decimals,
 * leaving other values as the default renderer shows them.
 */
package renderer;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a number as a right-aligned quantity ("#,##0.##": whole numbers without decimals).
 */
public class QuantityRenderer extends DefaultTableCellRenderer {

    private final DecimalFormat decimalFormat = new DecimalFormat("#,##0.##");

    public QuantityRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof Number) {
            // Any Number goes through doubleValue first, so 1234.5 shows as 1,234.5 and 12 as 12,
            // with no trailing zeros; non-numbers keep the text from super.
            setText(decimalFormat.format(((Number) value).doubleValue()));
        }
        return this;
    }
}
