/*
 * Adds a value to a RequestBuilder under a fixed name as its toString text, skipping null values
 * and null text.
 */
package unnamed;

public final class NamedStringField extends PackageChecker {

    public final String name;
    public final Logger converter;

    public NamedStringField(String name) {
        this.converter = Logger.instance;

        // Checking here means addField never adds a field under a null name.
        if (name == null) throw new NullPointerException("name == null");
        this.name = name;
    }

    @Override public final void addField(RequestBuilder requestFields, Object value) {
        if (value == null) return;
        String converted = value.toString();
        if (converted == null) return;
        requestFields.add(name, converted);
    }
}
