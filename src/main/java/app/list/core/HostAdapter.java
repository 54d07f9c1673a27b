package app.list.core;

/**
 * The adapter that shows the items of its ItemAdapters; each item is registered with it before it
 * is shown.
 */
public interface HostAdapter<Item extends ListItem> {
    void registerItem(Item item);
}
