package kotlin.a

import java.util.Comparator

internal open class e_2 : d_2() {
	companion object {
		@JvmStatic
		public fun <T> a(array: Array<T>): List<T> = g.a(array)

		/**
		 * Returns an [Array] containing all of the original array elements and the specified [element].
		 */
		@JvmStatic
		public fun <T> a(array: Array<T>, element: T): Array<T> {
			// The old size is the new slot's index, e.g. size 3 puts element at index 3.
			val index = array.size
			val result = java.util.Arrays.copyOf(array, index + 1)
			result[index] = element
			return result
		}

		/**
		 * Sorts the specified array of objects into ascending order, according to the [comparator].
		 */
		@JvmStatic
		public fun <T> a(array: Array<T>, comparator: Comparator<in T>) {
			// Arrays.sort is stable for objects; arrays of 0 or 1 elements are left untouched.
			if (array.size > 1) java.util.Arrays.sort(array, comparator)
		}
	}
}
