package unnamed

/** The envelope of every API answer: code 0 is success, otherwise message says why. */
data class ApiResponse<T>(
    val code: Int,
    val message: String?,
    val data: T?
)
