/*
 * Pairs a parent view id with an arbitrary value; equals and hashCode cover both fields, so
 * instances can serve as map or set keys.
 */
package com.velrito.base.view;

public class ViewInjectInfo {
    public int parentId;
    public Object value;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ViewInjectInfo)) return false;

        ViewInjectInfo that = (ViewInjectInfo) o;

        if (parentId != that.parentId) return false;
        // Two null values count as equal; a null value against a non-null one does not.
        return !(value == null ? that.value != null : !value.equals(that.value));

    }

    @Override
    public int hashCode() {
        // Example: value "a" (hash 97) with parentId 2 gives 31 * 97 + 2 = 3009. A null value
        // hashes as 0, so the result is just parentId.
        int result = value != null ? value.hashCode() : 0;
        result = 31 * result + parentId;
        return result;
    }
}
