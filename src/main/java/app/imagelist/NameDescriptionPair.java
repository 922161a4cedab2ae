/*
 * Immutable value holding a model's name and description for the spinner, with equality, hash and
 * text form built from both fields.
 */
package app.imagelist;

import runtime.Check;

public final class NameDescriptionPair {
    public final String name;
    public final String description;

    public NameDescriptionPair(String name, String description) {
        // Null is rejected for both fields, so equals and hashCode never meet a null.
        Check.checkParameterNotNull(name, "name");
        Check.checkParameterNotNull(description, "description");
        this.name = name;
        this.description = description;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NameDescriptionPair)) return false;
        NameDescriptionPair other = (NameDescriptionPair) o;
        if (!Check.areEqual(this.name, other.name)) return false;
        if (!Check.areEqual(this.description, other.description)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the name hash plus the description hash, consistent with equals on
        // both fields.
        int result = name.hashCode() * 31;
        return description.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "NameDescriptionPair(name=" + name + ", description=" + description + ")";
    }
}
