/*
 * Renders table cells that hold java.util.Date values as month/day/year text and leaves other
 * cells as the default renderer draws them.
 */
package renderer;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a date as "MM/dd/yyyy".
 */
public class DateRenderer extends DefaultTableCellRenderer {

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

    public DateRenderer() {
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column) {
        // The default rendering sets the colours and the toString text first. Only a Date then has
        // its text replaced with a two-digit month, a two-digit day and a four-digit year; other
        // values keep the text from super.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof Date) {
            setText(dateFormat.format((Date) value));
        }
        return this;
    }
}
