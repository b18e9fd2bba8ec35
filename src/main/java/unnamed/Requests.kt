/*
 * Request bodies for the API calls, serialized field by field, so property names such as
 * old_password and line_id become the JSON keys exactly as written.
 */
package unnamed

// The bodies of the API calls, sent as JSON (then encrypted by EncryptInterceptor).

class ApiURLListRequest

/**
 * Classes with no fields serialize to an empty JSON object.
 */
class LangPackageRequest

class UpgradeRequest

class LinesRequest

class PromotionRequest

data class LoginRequest(val username: String, val password: String, val token: String)

data class RegisterRequest(val username: String, val password: String)

data class UserInfoRequest(val token: String)

data class ReceiveRequest(val token: String)

data class ChangePasswordRequest(val old_password: String, val new_password: String, val token: String)

data class ConnectConfigRequest(
    val line_id: String,
    val mode: String,
    val token: String,
    val ignore_server_ids: String
)

data class PackageRequest(val token: String)

data class PaymentRequest(val token: String)

data class OrderCreateRequest(val token: String, val package_id: String, val pay_type_id: String)

data class OrderCheckRequest(val token: String, val order_no: String)
