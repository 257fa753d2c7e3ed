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
        val size = collection.size
        val result: Array<Any?>

        if (size == 0) {
            result = EMPTY_ARRAY
        } else {
            val iterator = collection.iterator()

            // A size above zero with an iterator that yields nothing still gives the empty array.
            if (!iterator.hasNext()) {
                result = EMPTY_ARRAY
            } else {
                var array = arrayOfNulls<Any?>(size)
                var i = 0
                while (true) {
                    val j = i + 1
                    array[i] = iterator.next()
                    // The array is full; it grows only if the iterator has more elements.
                    if (j >= array.size) {
                        if (!iterator.hasNext()) {
                            break
                        }
                        // grow by about 1.5x, capped just below Int.MAX_VALUE
                        val k = j * 3 + 1 ushr 1

                        array = Arrays.copyOf(
                            array, when {
                                k > j -> k
                                j < 2147483645 -> 2147483645
                                else -> throw OutOfMemoryError()
                            }
                        )
                    } else if (!iterator.hasNext()) {
                        // Fewer elements than size: trim to the j elements written.
                        array = Arrays.copyOf(array, j)
                        break
                    }
                    i = j
                }
                result = array
            }
        }

        return result
    }

/**
 * Fills array when all elements fit and returns it. Otherwise it returns a new array of array's
 * component type. An empty collection returns array, with array[0] set to null when it has room.
 */
internal fun <T> toArray(collection: Collection<*>, array: Array<T?>): Array<T?> {
        var result = array
        val size = collection.size
        if (size == 0) {
            if (array.size > 0) {
                array[0] = null
            }
        } else {
            val iterator = collection.iterator()

            if (!iterator.hasNext()) {
                if (array.size > 0) {
                    array[0] = null
                }
            } else {
                // Reflection keeps the runtime component type of array, so the result can be cast
                // back to the caller's array type.
                result = if (size <= array.size) array else ReflectArray.newInstance(array.javaClass.componentType, size) as Array<T?>
                var i = 0

                while (true) {
                    val j = i + 1

                    result[i] = iterator.next() as T
                    if (j >= result.size) {
                        if (!iterator.hasNext()) {
                            break
                        }
                        // grow by about 1.5x, capped just below Int.MAX_VALUE
                        val k = j * 3 + 1 ushr 1

                        result = Arrays.copyOf(
                            result, when {
                                k > j -> k
                                j < 2147483645 -> 2147483645
                                else -> throw OutOfMemoryError()
                            }
                        )
                    } else if (!iterator.hasNext()) {
                        // When the caller's array is longer than the element count, a null goes
                        // right after the last element to mark the end, and later slots are left
                        // as they were.
                        if (result === array) {
                            array[j] = null
                        } else {
                            result = Arrays.copyOf(result, j)
                        }
                        break
                    }
                    i = j
                }
            }
        }

        return result
    }
