package model.resource;

import q2.j_2;

import w1.v_2;

/**
 * Holds one value. b() is always 1 and recycle releases nothing.
 */
public class SimpleResource<T> implements v_2<T> {
    protected final T value;

    public SimpleResource(T data) {
        this.value = j_2.d(data);
    }

    @Override
    public final int b() {
        return 1;
    }

    @Override
    public void recycle() {
    }

    @Override
    public Class<T> c() {
        // Gives the value's runtime class, which may be a subclass of T.
        return (Class<T>) this.value.getClass();
    }

    @Override
    public final T get() {
        return this.value;
    }
}
