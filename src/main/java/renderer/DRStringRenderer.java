package renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell of the delivery receipt's lines: the whole row is red when its quantity (column 4) is negative, a return.
 */
public class DRStringRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        Object quantity = table.getValueAt(row, 4);
        if (quantity instanceof Number && ((Number) quantity).doubleValue() < 0) {
            setBackground(new java.awt.Color(255, 0, 0));
            setForeground(java.awt.Color.white);
        } else if (!isSelected) {
            setBackground(table.getBackground());
            setForeground(table.getForeground());
        }
        return this;
    }
}
