/*
 * Wraps one catalog value as a list row. getValue returns it as T, and the typed getters cast it
 * unchecked, so calling one for the wrong kind of value throws ClassCastException.
 */
package proton.tv.items;

import proton.tv.api.models.catalog.CategoryModel;
import proton.tv.api.models.catalog.ChannelInfo;
import proton.tv.api.models.catalog.SourceOption;

public class ListItem<T> {
    private T value;

    public ListItem(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public ChannelInfo getChannel() {
        return (ChannelInfo) value;
    }

    public CategoryModel getCategory() {
        return (CategoryModel) value;
    }

    public SourceOption getSource() {
        return (SourceOption) value;
    }

}
