package app.list.core;

/**
 * An adapter that hands its items to a HostAdapter; the order places it among the host's adapters.
 */
public interface ItemAdapter<Item extends ListItem> {
    void setOrder(int order);

    int getOrder();
}
