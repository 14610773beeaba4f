package form;

import java.sql.ResultSet;

import javax.persistence.EntityManager;

/**
 * The base of the screens opened inside MainMDI.
 */
public class BaseForm extends javax.swing.JInternalFrame {

    private EntityManager baseEntityManager;
    private ResultSet resultSet;

    public BaseForm() {
        super();
    }

    public EntityManager getBaseEntityManager() {
        return baseEntityManager;
    }

    public void setBaseEntityManager(EntityManager baseEntityManager) {
        this.baseEntityManager = baseEntityManager;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public void setResultSet(ResultSet resultSet) {
        this.resultSet = resultSet;
    }
}
