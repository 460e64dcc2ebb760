package kotlin.a

import java.util.Collections

/**
 * The set returned by a is immutable and holds exactly one element.
 */
internal open class ad {
	companion object {
		/**
		 * Returns a set with the specified element.
		 */
		@JvmStatic
		public fun <T> a(element: T): Set<T> = Collections.singleton(element)
	}
}
