package ncsa.tools.ogrescript.types;

/**
 * A key and a value for a map, built from an entry element.
 */
public class MapEntry {
    private String key;
    private Object value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String toString() {
        return key + "=" + value;
    }
}
