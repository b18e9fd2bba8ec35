package fenbevan.free.vpn.proxy.vpnunion.config

import fenbevan.free.vpn.proxy.vpnunion.util.StorageUtil

/**
 * Where the API is: BASE_URL is the domain in use (the splash sets it from the stored domain
 * list), and each call has its own path, taken from the stored API list once it is known.
 */
object NetworkConfig {
    var BASE_URL = "https://api.nejumper.example/"

    /**
     * updateApiPathsWithLocal leaves API_URL_LIST out, so it always keeps this path.
     */
    var API_URL_LIST = "api/url_list"
    var LANG_PACKAGE = "api/lang_package"
    var LOGIN = "api/login"
    var REGISTER = "api/register"
    var LINE_LIST = "api/line_list"
    var CONNECT_INFO = "api/connect_info"
    var USER_INFO = "api/user_info"
    var CHANGE_PASSWORD = "api/change_password"
    var PROMOTION = "api/promotion"
    var PACKAGE = "api/package"
    var ORDER_CHECK = "api/order_check"
    var ORDER_CREATE = "api/order_create"
    var UPGRADE = "api/upgrade"
    var RECEIVE = "api/receive"
    var PAY_TYPE = "api/pay_type"

    fun updateApiPathsWithLocal() {
        // With no stored API list nothing changes, and the defaults above stay in use.
        val path = StorageUtil.getApi()?.path ?: return
        LANG_PACKAGE = path.lang_package.url
        LOGIN = path.login.url
        REGISTER = path.register.url
        LINE_LIST = path.line_list.url
        CONNECT_INFO = path.connect_info.url
        USER_INFO = path.user_info.url
        CHANGE_PASSWORD = path.change_password.url
        PROMOTION = path.promotion.url
        // The backticks are needed because package is a Kotlin keyword.
        PACKAGE = path.`package`.url
        ORDER_CHECK = path.order_check.url
        ORDER_CREATE = path.order_create.url
        UPGRADE = path.upgrade.url
        RECEIVE = path.receive.url
        PAY_TYPE = path.pay_type.url
    }
}
