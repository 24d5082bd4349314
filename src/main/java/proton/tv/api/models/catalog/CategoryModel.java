/*
 * A catalog category from api/categories with an id, a display name, a thumbnail and an adults
 * flag. Getters expose only the id and the name.
 */
package proton.tv.api.models.catalog;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class CategoryModel
{
    /**
     * Read from the JSON key _id.
     */
    @SerializedName("_id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("thumb")
    public String thumb;

    @SerializedName("adults")
    public boolean adults;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
