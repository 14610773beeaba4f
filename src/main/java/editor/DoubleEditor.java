/*
 * Table cell editor that shows a number in the given DecimalFormat pattern and parses the typed
 * text back. parse and convert are the hooks that subclasses override to change the input syntax
 * and the returned type.
 */
package editor;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Edits a number in a table cell with the format given; the value comes back as a Double.
 */
public class DoubleEditor extends DefaultCellEditor {

    protected DecimalFormat decimalFormat;
    private JTextField textField;

    public DoubleEditor(String format) {
        super(new JTextField());
        decimalFormat = new DecimalFormat(format);
        textField = (JTextField) getComponent();
        textField.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Resets the border to black so the red mark from a failed edit does not carry over to the
        // next cell.
        textField.setBorder(BorderFactory.createLineBorder(java.awt.Color.black));
        textField.setText(value == null ? "" : decimalFormat.format(value));
        textField.selectAll();
        return textField;
    }

    @Override
    public Object getCellEditorValue() {
        String text = textField.getText().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            // Blank or unparsable text yields null, so the cell is cleared rather than keeping its
            // old value.
            return convert(parse(text));
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public boolean stopCellEditing() {
        // Keeps the editor open and marks it red while the text does not parse; blank text is
        // allowed and stores null. DecimalFormat.parse reads a leading number and ignores what
        // follows, so "12abc" is accepted as 12.
        try {
            if (!textField.getText().trim().isEmpty()) {
                parse(textField.getText().trim());
            }
        } catch (ParseException e) {
            textField.setBorder(BorderFactory.createLineBorder(java.awt.Color.red));
            return false;
        }
        return super.stopCellEditing();
    }

    protected Number parse(String text) throws ParseException {
        return decimalFormat.parse(text);
    }

    /**
     * With the pattern "#,##0.00", the text "1,234.5" parses to 1234.5 and is returned as a
     * Double.
     */
    protected Object convert(Number number) {
        return number.doubleValue();
    }
}
