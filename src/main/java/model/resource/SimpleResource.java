/*
 * Wraps a single non-null value as a Glide resource that hands back the same object on every get.
 */
package model.resource;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

/**
 * Holds one value. getSize() is always 1 and recycle releases nothing.
 */
public class SimpleResource<T> implements Resource<T> {
    protected final T value;

    public SimpleResource(T data) {
        // Null input fails here, when the resource is built, rather than on a later get.
        this.value = Preconditions.checkNotNull(data);
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
    }

    @Override
    public Class<T> getResourceClass() {
        // The class comes from the runtime value, so a subclass instance reports its own class
        // rather than T's bound.
        return (Class<T>) this.value.getClass();
    }

    @Override
    public final T get() {
        return this.value;
    }
}
