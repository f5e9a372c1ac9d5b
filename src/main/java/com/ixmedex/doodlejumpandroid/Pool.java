package com.ixmedex.doodlejumpandroid;

import java.util.ArrayList;

/**
 * Keeps freed objects for reuse, up to maxSize of them; obtain() makes a new one when none is free.
 */
public class Pool<T>
{
    public interface PoolObjectFactory<T>
    {
        T createObject();
    }

    private final ArrayList<T> freeObjects;
    private final PoolObjectFactory<T> factory;
    private final int maxSize;

    public Pool(int maxSize, PoolObjectFactory<T> factory)
    {
        this.maxSize = maxSize;
        this.factory = factory;
        freeObjects = new ArrayList<T>(maxSize);
    }

    public T obtain()
    {
        if (freeObjects.isEmpty())
        {
            return factory.createObject();
        }
        return freeObjects.remove(freeObjects.size() - 1);
    }

    public void free(T object)
    {
        if (freeObjects.size() < maxSize)
        {
            freeObjects.add(object);
        }
    }
}
