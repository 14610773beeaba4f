/*
 * Base class of the entities. It holds the shared PropertyChangeSupport that every subclass setter
 * fires through, and stamps the audit fields from the logged-in user on create and update. It also
 * provides the save-validation and message helpers that subclasses build their error texts with.
 * Calling addUpdateListener links the two parts: after that, any property change also refreshes
 * the updated fields.
 */
package entity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.List;

import javax.persistence.Transient;

import common.LoginInfo;

public abstract class BaseEntity {

    /**
     * The value that means "no error"; getSaveError results are compared against it with equals.
     */
    private static final String NO_ERROR = "";

    @Transient
    protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    @Transient
    private boolean updateListenerAdded = false;

    public abstract Object getPrimarykey();

    public abstract String getCreatedID();

    public abstract void setCreatedID(String createdID);

    public abstract Date getCreatedDate();

    public abstract void setCreatedDate(Date createdDate);

    public abstract String getUpdatedID();

    public abstract void setUpdatedID(String updatedID);

    public abstract Date getUpdatedDate();

    public abstract void setUpdatedDate(Date updatedDate);

    public String getSaveError() {
        return msgNoError();
    }

    /**
     * Validates a header's details: a null or empty list is an error; otherwise the first detail
     * error in list order is returned.
     */
    public String getSaveError(List<? extends BaseEntity> details) {
        if (details == null || details.isEmpty()) {
            return "Record must have at least one detail.";
        }
        for (BaseEntity detail : details) {
            String error = detail.getSaveError();
            if (!error.equals(msgNoError())) {
                return error;
            }
        }
        return msgNoError();
    }

    protected void create() {
        // With no logged-in user, the creator ID is set to null while the date is still stamped.
        setCreatedID(LoginInfo.getUser() != null ? LoginInfo.getUser().getUserCode() : null);
        setCreatedDate(new Date());
    }

    public void update() {
        setUpdatedID(LoginInfo.getUser() != null ? LoginInfo.getUser().getUserCode() : null);
        setUpdatedDate(new Date());
    }

    /**
     * The flag makes repeated calls add only one listener per instance.
     */
    public void addUpdateListener() {
        if (updateListenerAdded) {
            return;
        }
        updateListenerAdded = true;
        addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String name = evt.getPropertyName();
                // The audit properties are excluded because update itself sets them, and reacting
                // to those changes would call update again without end.
                if (!"createdID".equals(name) && !"createdDate".equals(name)
                        && !"updatedID".equals(name) && !"updatedDate".equals(name)) {
                    update();
                }
            }
        });
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Rounds to two decimals through a long, so 10.456 becomes 1045.6, then 1046, then 10.46.
     */
    public static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    public String msgNoError() {
        return NO_ERROR;
    }

    public String msgValueRequired(String field) {
        // The message helpers build texts such as "Amount cannot be negative." from the field name
        // passed in.
        return field + " is required.";
    }

    public String msgValueCannotBeLater(String field, String limit) {
        return field + " cannot be later than " + limit + ".";
    }

    public String msgValueCannotBeMoreThan(String field, String limit) {
        return field + " cannot be more than " + limit + ".";
    }

    public String msgValueCannotBeNegative(String field) {
        return field + " cannot be negative.";
    }

    public String msgValueCannotBeZero(String field) {
        return field + " cannot be zero.";
    }

    public String msgStringMustBeExactly(String field, String length) {
        return field + " must be exactly " + length + " characters.";
    }
}
