package control;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A JTable that shows the rows of a ResultSet. The columns are named by the
 * SQL labels (aliases) and the cells hold the JDBC values as they are.
 */
public class ResultSetTable extends JTable {

    public ResultSetTable() {
        super();
    }

    /**
     * Loads the rows of the ResultSet, then closes it and its Statement.
     */
    public void loadResultSet(ResultSet resultSet) {
        loadResultSet(resultSet, true);
    }

    /**
     * Loads the rows of the ResultSet from its current position into a new
     * model; closes the ResultSet and its Statement when close is true.
     */
    public void loadResultSet(ResultSet resultSet, boolean close) {
        Vector<String> columnNames = new Vector<>();
        Vector<Vector<Object>> rows = new Vector<>();

        if (resultSet != null) {
            try {
                ResultSetMetaData metaData = resultSet.getMetaData();
                int columnCount = metaData.getColumnCount();
                for (int i = 1; i <= columnCount; i++) {
                    columnNames.add(metaData.getColumnLabel(i));
                }
                while (resultSet.next()) {
                    Vector<Object> row = new Vector<>(columnCount);
                    for (int i = 1; i <= columnCount; i++) {
                        row.add(resultSet.getObject(i));
                    }
                    rows.add(row);
                }
            } catch (SQLException e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
            } finally {
                if (close) {
                    close(resultSet);
                }
            }
        }

        if (getRowSorter() != null && !getAutoCreateRowSorter()) {
            // the old sorter belongs to the old model
            setRowSorter(null);
        }
        setModel(new ResultSetTableModel(rows, columnNames));
    }

    /**
     * Returns a new model with the same column names and only the rows now
     * visible through the sorter and its filter, in view order.
     */
    public TableModel getFilteredModel() {
        TableModel model = getModel();
        Vector<String> columnNames = new Vector<>();
        for (int j = 0; j < model.getColumnCount(); j++) {
            columnNames.add(model.getColumnName(j));
        }
        Vector<Vector<Object>> rows = new Vector<>();
        for (int i = 0; i < getRowCount(); i++) {
            int modelRow = convertRowIndexToModel(i);
            Vector<Object> row = new Vector<>(model.getColumnCount());
            for (int j = 0; j < model.getColumnCount(); j++) {
                row.add(model.getValueAt(modelRow, j));
            }
            rows.add(row);
        }
        return new ResultSetTableModel(rows, columnNames);
    }

    private void close(ResultSet resultSet) {
        try {
            Statement statement = resultSet.getStatement();
            resultSet.close();
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
        }
    }

    /**
     * Not editable by the user; the column class is the class the column's
     * values share (Object when they differ), so that sorting and the default
     * renderers work.
     */
    private static class ResultSetTableModel extends DefaultTableModel {

        private final Class<?>[] columnClasses;

        ResultSetTableModel(Vector<Vector<Object>> rows, Vector<String> columnNames) {
            super(rows, columnNames);
            columnClasses = new Class<?>[columnNames.size()];
            for (int j = 0; j < columnClasses.length; j++) {
                for (Vector<Object> row : rows) {
                    Object value = row.get(j);
                    if (value == null) {
                        continue;
                    }
                    if (columnClasses[j] == null) {
                        columnClasses[j] = value.getClass();
                    } else if (columnClasses[j] != value.getClass()) {
                        columnClasses[j] = Object.class;
                        break;
                    }
                }
                if (columnClasses[j] == null) {
                    columnClasses[j] = Object.class;
                }
            }
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return column < columnClasses.length ? columnClasses[column] : Object.class;
        }
    }
}
