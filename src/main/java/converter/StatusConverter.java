package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.jdesktop.beansbinding.Converter;

/**
 * Converts the status of master data between its code ('A', 'I') and the
 * text shown in the status combo box ("Active", "Inactive").
 */
public class StatusConverter extends Converter<Character, String> {

    private static final char[] CODES = {'A', 'I'};
    private static final String[] TEXTS = {"Active", "Inactive"};

    @Override
    public String convertForward(Character value) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == value) {
                return TEXTS[i];
            }
        }
        return String.valueOf(value);
    }

    @Override
    public Character convertReverse(String value) {
        for (int i = 0; i < TEXTS.length; i++) {
            if (TEXTS[i].equals(value)) {
                return CODES[i];
            }
        }
        return value == null || value.isEmpty() ? null : value.charAt(0);
    }

    public ComboBoxModel<String> getModel() {
        return new DefaultComboBoxModel<>(TEXTS);
    }
}
