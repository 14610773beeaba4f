package editor;

/**
 * Edits a whole number in a table cell; the value comes back as an Integer.
 */
public class IntegerEditor extends DoubleEditor {

    public IntegerEditor(String format) {
        super(format);
    }

    @Override
    protected Object convert(Number number) {
        return number.intValue();
    }
}
