/*
 * Base for item adapters tied to a HostAdapter: withAdapter sets the host, and add then hands each
 * item to its registerItem. add does nothing on null items or with no host, so withAdapter must
 * come first. order stays -1 until setOrder is called.
 */
package app.list.core;

import java.util.Iterator;

public abstract class AbstractAdapter<Item extends ListItem> implements ItemAdapter<Item> {
    protected HostAdapter<Item> adapter;
    protected int order = -1;

    /**
     * Returns this so that calls can be chained.
     */
    public AbstractAdapter<Item> withAdapter(HostAdapter<Item> fastAdapter) {
        this.adapter = fastAdapter;
        return this;
    }

    public void add(Iterable<Item> items) {
        if (items != null && this.adapter != null) {
            Iterator<Item> iterator = items.iterator();

            while(iterator.hasNext()) {
                Item item = iterator.next();
                this.adapter.registerItem(item);
            }
        }

    }



    @Override
    public void setOrder(int order) {
        this.order = order;
    }

    public HostAdapter<Item> getAdapter() {
        return this.adapter;
    }

    @Override
    public int getOrder() {
        return this.order;
    }
}
