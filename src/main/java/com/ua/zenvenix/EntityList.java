package com.ua.zenvenix;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of entities, with the reference to the next page when there is one.
 */
public class EntityList<T>
{
    private final List<T> items;
    private final EntityListRef<T> nextPage;

    public EntityList(List<T> items, EntityListRef<T> nextPage)
    {
        this.items = items != null ? items : new ArrayList<T>();
        this.nextPage = nextPage;
    }

    public List<T> getAll()
    {
        return items;
    }

    public T get(int index)
    {
        return items.get(index);
    }

    public int size()
    {
        return items.size();
    }

    public boolean hasNext()
    {
        return nextPage != null;
    }

    /**
     * @return the next page, or null on the last page
     */
    public EntityListRef<T> getNextPage()
    {
        return nextPage;
    }
}
