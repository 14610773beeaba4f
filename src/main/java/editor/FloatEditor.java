package editor;

import java.text.ParseException;

/**
 * Edits a percentage in a table cell ("10" or "10%" for ten percent); the value comes back as a Float fraction.
 */
public class FloatEditor extends DoubleEditor {

    public FloatEditor(String format) {
        super(format);
    }

    @Override
    protected Number parse(String text) throws ParseException {
        return decimalFormat.parse(text.endsWith("%") ? text : text + "%");
    }

    @Override
    protected Object convert(Number number) {
        return number.floatValue();
    }
}
