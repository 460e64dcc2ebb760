package kotlin.a

internal open class i {
	companion object {
		/**
		 * Returns a list containing the specified object.
		 */
		@JvmStatic
		public fun <T> a(element: T): List<T> = java.util.Collections.singletonList(element)

		/**
		 * Returns an [Array<Any?>][Array] holding the elements of this array.
		 * The array itself is returned only when [isVarargs] is `true` and it already is an `Array<Any?>`;
		 * otherwise a copy is returned.
		 */
		@Suppress("UNCHECKED_CAST")
		@JvmStatic
		public fun <T> Array<out T>.a(isVarargs: Boolean): Array<out T> {
			val result = this as Array<out T>
			// An array whose runtime type is narrower, e.g. Array<String>, fails this check and is
			// copied.
			if (isVarargs && javaClass == Array<Any?>::class.java) return result
			// The copy has runtime type Array<Any?>, so storing any element avoids
			// ArrayStoreException.
			return java.util.Arrays.copyOf(result, size, Array<Any?>::class.java) as Array<out T>
		}
	}
}
