/*
 * Table cell renderer that shows numeric fractions as percentages and colours the whole row by the
 * value in column 4. Numbers are scaled by 100 and formatted with the pattern given to the
 * constructor.
 */
package renderer;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DRPercentageRenderer extends DefaultTableCellRenderer
{

    DecimalFormat decimalFormat;

    public DRPercentageRenderer(String format) {
        decimalFormat = new DecimalFormat(format);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, 
                                                   Object value, 
                                                   boolean isSelected, 
                                                   boolean hasFocus,
                                                   int row, int column) 
    {

        // Sets the default text, font and selection colours first; the code below only overrides
        // them.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        String strAmount = "";

        // For example, a `BigDecimal` of 0.125 with pattern "0.00" becomes 12.5, formatted as
        // "12.50%". Values of other types keep the text set by the superclass.
        if(value instanceof BigDecimal)
        {
            strAmount =
                decimalFormat.format(((BigDecimal)value).doubleValue() * 100);
            setHorizontalAlignment(SwingConstants.RIGHT);
            setText(strAmount + "%");
        }
        
        if(value instanceof Float)
        {
            strAmount
                 = decimalFormat.format(((Float)value).doubleValue() * 100);
            setHorizontalAlignment(SwingConstants.RIGHT);
            setText(strAmount+ "%");
        }

        if(value instanceof Double)
        {
            strAmount 
                = decimalFormat.format(((Double)value).doubleValue() * 100);
            setHorizontalAlignment(SwingConstants.RIGHT);
            setText(strAmount+ "%");
        }

        try {

            // Reads column 4 of the same row as a `Double`; a null or non-`Double` there throws
            // and skips the colouring.
            double val = (Double)table.getValueAt (row, 4);

            // Negative values turn the cell red with white text even when the row is selected.
            if (val < 0)
            {
                setBackground(new java.awt.Color(255, 0, 0));
                setForeground(java.awt.Color.white);
            }
            else if (!isSelected)
            {
                // Selected non-negative cells keep the selection colours set by the superclass.
                setBackground(new java.awt.Color(255, 255, 255));
                setForeground(java.awt.Color.black);
            }
        
        } catch(Exception e) {
            // Only the message is printed, and the cell keeps whatever colours were already set.
            System.out.println(e.getMessage());
        }

        return this;
        
    }

}
