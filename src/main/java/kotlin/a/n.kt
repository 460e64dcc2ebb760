package kotlin.a

import java.util.Comparator

internal open class n : m() {
	companion object {
		/**
		 * Sorts the specified list in-place into ascending natural order, according to the [Comparable] implementation of its elements.
		 */
		@JvmStatic
		public fun <T : Comparable<T>> MutableList<T>.c() {
			// Lists of 0 or 1 elements are never sorted, so read-only lists of that size don't
			// throw.
			if (size > 1) java.util.Collections.sort(this)
		}

		/**
		 * Sorts the specified list in-place according to the [comparator].
		 */
		@JvmStatic
		public fun <T> MutableList<T>.a(comparator: Comparator<in T>) {
			if (size > 1) java.util.Collections.sort(this, comparator)
		}
	}
}
