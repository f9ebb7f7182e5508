package ncsa.tools.ogrescript.types;

/**
 * Text of an element whose setter takes a type that a String converts to. The text is handed on
 * as it is; the setter it reaches decides the conversion.
 */
public class ValueFromString {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public Object evaluateToType() {
        return text;
    }
}
