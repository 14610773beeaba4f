package form.report;

import form.BaseForm;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * The base of the report screens: runs their SQL through the form's entity
 * manager and copies their grid for Excel.
 */
public class BaseReport extends BaseForm {

    /** The sorter of the base table's rows; the screens reset it to null when they load a new model. */
    protected TableRowSorter<TableModel> baseSorter;

    /**
     * Runs the native SQL on the connection of the form's entity manager and
     * returns its rows disconnected, so they can be read after the call.
     * Returns null (after showing the error) when the query fails.
     */
    protected ResultSet getResultSet(String sql) {
        EntityManager entityManager = getBaseEntityManager();
        boolean ownTransaction = !entityManager.getTransaction().isActive();
        if (ownTransaction) {
            entityManager.getTransaction().begin();
        }
        try {
            Connection connection = entityManager.unwrap(Connection.class);
            try (Statement statement = connection.createStatement();
                    ResultSet resultSet = statement.executeQuery(sql)) {
                CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
                rowSet.populate(resultSet);
                return rowSet;
            }
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
            return null;
        } finally {
            if (ownTransaction && entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().rollback();
            }
        }
    }

    /**
     * Copies the rows shown in the base table, in view order and with a header
     * row, to the system clipboard as tab-separated text.
     */
    protected void copyToClipboard() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
        StringBuilder text = new StringBuilder();

        for (int j = 0; j < baseTable.getColumnCount(); j++) {
            text.append(j == 0 ? "" : "\t").append(baseTable.getColumnName(j));
        }
        text.append("\n");
        for (int i = 0; i < baseTable.getRowCount(); i++) {
            for (int j = 0; j < baseTable.getColumnCount(); j++) {
                Object value = baseTable.getValueAt(i, j);
                text.append(j == 0 ? "" : "\t");
                if (value instanceof Date) {
                    text.append(dateFormatter.format((Date) value));
                } else if (value != null) {
                    text.append(value);
                }
            }
            text.append("\n");
        }

        StringSelection selection = new StringSelection(text.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
