/*
 * Adds spreadsheet-style Ctrl+C and Ctrl+V to a JTable. The constructor binds both keys to this
 * listener. actionPerformed either writes the selected block to the clipboard as tab- and
 * newline-separated text, or reads that text back in, with convert turning each cell into the type
 * of its column.
 */
package control;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Copy (Ctrl+C) and paste (Ctrl+V) of a table's cells as tab-separated text, so cells move to and from a
 * spreadsheet. Pasting starts at the selected cell and fills only the cells that are editable.
 */
public class ExcelAdapter implements ActionListener {

    private final JTable table;

    public ExcelAdapter(JTable table) {
        this.table = table;
        // WHEN_FOCUSED means both shortcuts work only while the table itself has keyboard focus.
        table.registerKeyboardAction(this, "Copy", KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false), JComponent.WHEN_FOCUSED);
        table.registerKeyboardAction(this, "Paste", KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK, false), JComponent.WHEN_FOCUSED);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("Copy")) {
            StringBuilder text = new StringBuilder();
            for (int row : table.getSelectedRows()) {
                for (int column : table.getSelectedColumns()) {
                    Object value = table.getValueAt(row, column);
                    // Each cell is followed by a tab, and the last selected column by a newline,
                    // so a 2x2 selection becomes "a\tb\nc\td\n"; null cells copy as empty text.
                    text.append(value == null ? "" : value).append(column == table.getSelectedColumns()[table.getSelectedColumnCount() - 1] ? "\n" : "\t");
                }
            }
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
        } else if (e.getActionCommand().equals("Paste") && table.getSelectedRow() != -1 && table.getSelectedColumn() != -1) {
            try {
                String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
                // Splitting on an optional carriage return accepts both CRLF and LF line ends;
                // trailing empty lines are dropped by split.
                String[] lines = text.split("\r?\n");
                // Lines and cells that would fall past the last row or column are ignored rather
                // than added.
                for (int i = 0; i < lines.length && table.getSelectedRow() + i < table.getRowCount(); i++) {
                    String[] cells = lines[i].split("\t");
                    for (int j = 0; j < cells.length && table.getSelectedColumn() + j < table.getColumnCount(); j++) {
                        int row = table.getSelectedRow() + i;
                        int column = table.getSelectedColumn() + j;
                        if (table.isCellEditable(row, column)) {
                            table.setValueAt(convert(cells[j].trim(), table.getColumnClass(column)), row, column);
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure, such as clipboard content that is not text or a number that does
                // not parse, beeps and stops; cells pasted before the failure keep their new
                // values.
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    private Object convert(String text, Class type) {
        // Thousands separators are removed only for the numeric parse, so "1,234.5" becomes
        // 1234.5, while text columns keep the commas.
        String number = text.replace(",", "");
        if (type == Double.class) {
            return Double.valueOf(number);
        } else if (type == Integer.class) {
            return Integer.valueOf(number);
        } else if (type == Float.class) {
            return Float.valueOf(number);
        }
        return text;
    }
}
