package kotlin.a

import java.util.HashSet

/**
 * Both vararg builders branch on element count; b presizes its HashSet with x.a applied to that
 * count.
 */
internal open class ae : ad() {
	companion object {
		/**
		 * Returns an empty set.
		 */
		@JvmStatic
		public fun <T> a(): Set<T> = u.a

		/**
		 * Returns a set with the given elements, or the empty set when there are none.
		 */
		@JvmStatic
		public fun <T> a(vararg elements: T): Set<T> =
				if (elements.size > 0) b_2.g(elements) else ac.a()

		/**
		 * Returns a new [HashSet] with the given elements.
		 */
		@JvmStatic
		public fun <T> b(vararg elements: T): HashSet<T> = b_2.b(elements, HashSet<T>(x.a(elements.size)))
	}
}
