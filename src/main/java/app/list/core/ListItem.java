package app.list.core;

/**
 * An item shown by an adapter of this package.
 */
public interface ListItem {
}
