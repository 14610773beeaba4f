/*
 * Bean-binding converter that maps a brand code character to its brand name and back, searching
 * the brand list held by LoginInfo on every call. getModel fills a combo box with the same names,
 * in the same order.
 */
package converter;

import common.LoginInfo;

import entity.Brand;

import javax.swing.DefaultComboBoxModel;

import org.jdesktop.beansbinding.Converter;

/**
 * Converts the type of an item or customer (a brand code) to the brand name
 * and back, using the brands kept by LoginInfo.
 */
public class ItemTypeConverter extends Converter<Character, String> {

    @Override
    public String convertForward(Character value) {
        if (value != null) {
            for (Brand brand : LoginInfo.getBrandList()) {
                if (brand.getBrandCode() == value) {
                    // A brand with no name shows as empty text, the same as an unknown code.
                    return brand.getBrandName() != null ? brand.getBrandName() : "";
                }
            }
        }
        return "";
    }

    @Override
    public Character convertReverse(String value) {
        for (Brand brand : LoginInfo.getBrandList()) {
            if (brand.getBrandName() != null && brand.getBrandName().equals(value)) {
                return brand.getBrandCode();
            }
        }
        // A name that matches no brand, including null, converts back to a space character rather
        // than null.
        return ' ';
    }

    public DefaultComboBoxModel<String> getModel() {
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
        for (Brand brand : LoginInfo.getBrandList()) {
            model.addElement(brand.getBrandName());
        }
        return model;
    }
}
