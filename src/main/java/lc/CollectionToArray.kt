package lc

import java.lang.reflect.Array as ReflectArray
import java.util.Arrays

/**
 * One shared zero-length array is returned for every empty input, so callers must not expect a
 * fresh array each time.
 */
private val EMPTY_ARRAY = arrayOfNulls<Any?>(0)

/**
 * Copies the elements in iteration order into an Array<Any?> sized to what the iterator actually
 * yields, which may differ from size if the collection changes during the copy.
 */
internal fun toArray(collection: Collection<*>): Array<Any?> {
        val what = collection.size
        val os: Array<Any?>

        if (what == 0) {
            os = EMPTY_ARRAY
        } else {
            val iterator = collection.iterator()

            // A size above zero with an iterator that yields nothing still gives the empty array.
            if (!iterator.hasNext()) {
                os = EMPTY_ARRAY
            } else {
                var os1 = arrayOfNulls<Any?>(what)
                var i = 0
                while (true) {
                    val j = i + 1
                    os1[i] = iterator.next()
                    // The array is full; it grows only if the iterator has more elements.
                    if (j >= os1.size) {
                        if (!iterator.hasNext()) {
                            break
                        }
                        // grow by about 1.5x, capped just below Int.MAX_VALUE
                        val k = j * 3 + 1 ushr 1

                        os1 = Arrays.copyOf(
                            os1, when {
                                k > j -> k
                                j < 2147483645 -> 2147483645
                                else -> throw OutOfMemoryError()
                            }
                        )
                    } else if (!iterator.hasNext()) {
                        // Fewer elements than size: trim to the j elements written.
                        os1 = Arrays.copyOf(os1, j)
                        break
                    }
                    i = j
                }
                os = os1
            }
        }

        return os
    }

/**
 * Fills os when all elements fit and returns it. Otherwise it returns a new array with os's
 * component type. An empty collection returns os with os[0] set to null when os has room.
 */
internal fun <T> toArray(collection: Collection<*>, os: Array<T?>): Array<T?> {
        var os1 = os
        val what = collection.size
        if (what == 0) {
            if (os.size > 0) {
                os[0] = null
            }
        } else {
            val iterator = collection.iterator()

            if (!iterator.hasNext()) {
                if (os.size > 0) {
                    os[0] = null
                }
            } else {
                // Reflection keeps the runtime component type of os, so the result can be cast
                // back to the caller's array type.
                os1 = if (what <= os.size) os else ReflectArray.newInstance(os.javaClass.componentType, what) as Array<T?>
                var i = 0

                while (true) {
                    val j = i + 1

                    os1[i] = iterator.next() as T
                    if (j >= os1.size) {
                        if (!iterator.hasNext()) {
                            break
                        }
                        // grow by about 1.5x, capped just below Int.MAX_VALUE
                        val k = j * 3 + 1 ushr 1

                        os1 = Arrays.copyOf(
                            os1, when {
                                k > j -> k
                                j < 2147483645 -> 2147483645
                                else -> throw OutOfMemoryError()
                            }
                        )
                    } else if (!iterator.hasNext()) {
                        // When the caller's array is longer than the element count, a null goes
                        // right after the last element to mark the end, and later slots are left
                        // as they were.
                        if (os1 === os) {
                            os[j] = null
                        } else {
                            os1 = Arrays.copyOf(os1, j)
                        }
                        break
                    }
                    i = j
                }
            }
        }

        return os1
    }
