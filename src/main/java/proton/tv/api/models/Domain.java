/*
 * A named domain entry whose equality is judged by its value alone.
 */
package proton.tv.api.models;

import com.google.gson.annotations.SerializedName;

public class Domain
{
    @SerializedName("name")
    public String name;

    @SerializedName("value")
    public String value;

    /**
     * A Domain equals a String or another Domain that has the same value. Any other object falls
     * back to identity comparison.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof String) {
            return value.equals(obj);
        } else if (obj instanceof Domain) {
            return value.equals(((Domain)obj).value);
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Converts to the name, not the value, wherever the entry is turned into text.
     */
    @Override
    public String toString() {
        return name;
    }
}
