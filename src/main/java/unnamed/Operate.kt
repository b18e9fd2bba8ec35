package unnamed

/** The outcome of an operation that returns no object, such as a password change. */
data class Operate(
    val result: String?
)
