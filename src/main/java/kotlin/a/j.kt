package kotlin.a

import java.util.ArrayList

/**
 * The last-index extension a gives -1 for an empty list; size 4 gives 3.
 */
internal open class j : i() {
	companion object {
		@JvmStatic
		public fun <T> a(array: Array<T>): Collection<T> = a_2(array, false)

		/**
		 * Returns an empty list.
		 */
		@JvmStatic
		public fun <T> a(): List<T> = t.a

		/**
		 * Returns a list of the given elements, or the empty list when there are none.
		 */
		@JvmStatic
		public fun <T> b(vararg elements: T): List<T> = if (elements.size > 0) b_2.a(elements) else h.a()

		/**
		 * Returns a new [ArrayList] of given elements.
		 */
		@JvmStatic
		public fun <T> c(vararg elements: T): ArrayList<T> = if (elements.size == 0) ArrayList() else ArrayList(a_2(elements, true))

		/**
		 * Returns the last valid index for the list.
		 */
		@JvmStatic
		public fun <T> List<T>.a(): Int = this.size - 1

		/**
		 * Returns the empty list for an empty list, a single-element list for a list of one element,
		 * and this list otherwise.
		 */
		@JvmStatic
		public fun <T> List<T>.b(): List<T> {
			// Only sizes 0 and 1 are replaced; a larger list is returned itself, with no copy.
			return when (size) {
				0 -> h.a()
				1 -> h.a(get(0))
				else -> this
			}
		}
	}
}
