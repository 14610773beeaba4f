package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.jdesktop.beansbinding.Converter;

/**
 * Converts a transaction's status code to its word: N New, A Approved, C Cancelled, F Closed.
 */
public class TransactionStatusConverter extends Converter<Character, String> {

    @Override
    public String convertForward(Character status) {
        switch (status) {
            case 'N':
                return "New";
            case 'A':
                return "Approved";
            case 'C':
                return "Cancelled";
            case 'F':
                return "Closed";
            default:
                return status.toString();
        }
    }

    @Override
    public Character convertReverse(String status) {
        return status.equals("Closed") ? 'F' : status.charAt(0);
    }

    /** The statuses a list can be filtered by. */
    public ComboBoxModel getModel() {
        return new DefaultComboBoxModel(new String[]{"New", "Approved", "Cancelled"});
    }
}
