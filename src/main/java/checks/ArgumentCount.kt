package checks

object ArgumentCount {
    // For example, ("ADD", " operation requires ", 2, 3) reads "ADD operation requires 2 arguments, found 3".
    @JvmStatic
    fun fail(expected: Int, actual: Int, argumentName: String, middle: String): Nothing {
        throw IllegalArgumentException(argumentName + middle + expected + " arguments, found " + actual)
    }
}
