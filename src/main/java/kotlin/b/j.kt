/*
 * Null-aware string equality: a treats two nulls as equal and a null against a non-null as
 * unequal, optionally ignoring case, while b forwards to a with ignoreCase defaulting to false.
 */
package kotlin.b

internal open class j : i() {
    public companion object {
        @JvmStatic
        public fun a(first: String?, second: String?, ignoreCase: Boolean): Boolean {
            if (first == null) {
                return second == null
            }

            if (!ignoreCase)
                return first.equals(second)
            else
                return first.equals(second, ignoreCase = true)
        }

        /**
         * @param ignoreCase `true` to ignore character case when comparing strings. By default `false`.
         */
        @JvmStatic
        public fun b(first: String?, second: String?, ignoreCase: Boolean = false): Boolean {
            return a(first, second, ignoreCase)
        }
    }
}
