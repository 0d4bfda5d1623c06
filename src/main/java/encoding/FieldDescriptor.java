/*
 * Value object that pairs a field name with a map of properties keyed by class. Two descriptors
 * are equal only when both the name and the properties are equal, and hashCode combines the same
 * two parts.
 */
package encoding;

import java.util.Collections;
import java.util.Map;

/** Holds a name and a map of properties for a field. */
public final class FieldDescriptor {
    public final String name;
    public final Map<Class<?>, Object> properties;

    /**
     * The map is stored as passed in; name must be non-null because equals and hashCode call
     * methods on it.
     */
    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FieldDescriptor)) return false;
        FieldDescriptor that = (FieldDescriptor) o;
        return name.equals(that.name) && properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        int result = 31 * name.hashCode();
        result += properties.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Prints only the property values, not their class keys.
        return "FieldDescriptor{" + "name=" + name + ", properties=" + properties.values() + "}";
    }
}
