/*
 * Persists the app's session and connection state (token, user, API info, lines, connection
 * config, mode and locale data) in one private SharedPreferences file, storing objects as Gson
 * JSON strings and ints directly. Each object has a save/get pair on its own key: saves overwrite
 * the previous value, and most getters return null when the key is absent or the JSON cannot be
 * parsed. clearUserData and clearAll remove keys in bulk. isLoggedIn, hasAvailableTime and
 * isPremiumUser read the stored token and user again on every call.
 */
package fenbevan.free.vpn.proxy.vpnunion.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fenbevan.free.vpn.proxy.vpnunion.NEJumperApplication
import fenbevan.free.vpn.proxy.vpnunion.config.LineMode
import fenbevan.free.vpn.proxy.vpnunion.model.Api
import fenbevan.free.vpn.proxy.vpnunion.model.ConnectConfig
import fenbevan.free.vpn.proxy.vpnunion.model.Line
import fenbevan.free.vpn.proxy.vpnunion.model.Locale
import fenbevan.free.vpn.proxy.vpnunion.model.LocaleDict
import unnamed.User

object StorageUtil {
    private const val PREFS_NAME = "nejump_prefs"
    private const val KEY_TOKEN = "user_token"
    private const val KEY_USER = "user_info"
    private const val KEY_API = "api_info"
    private const val KEY_ALLLINE = "lines_info"
    private const val KEY_CUSTOMLINE = "custom_lines_info"
    private const val KEY_LINE = "line_info"
    private const val KEY_CONFIG = "line_config"
    private const val KEY_LOCALE = "locale_info"
    private const val KEY_CUSTOM_LOCALE = "custom_locale_info"
    private const val KEY_LANGUAGE = "language_info"
    private const val KEY_MODE = "user_mode"

    /**
     * Opened when the object is first touched, so NEJumperApplication.appContext must already be
     * set before any StorageUtil call.
     */
    private val prefs: SharedPreferences = NEJumperApplication.appContext.getSharedPreferences(
        PREFS_NAME, Context.MODE_PRIVATE
    )
    /**
     * One Gson instance is shared by every save and get.
     */
    private val gson = Gson()

    // 保存用户信息
    fun saveUser(user: User) {
        // The core-ktx edit block applies by default: later reads in this process see the new
        // value at once, while the disk write happens in the background.
        prefs.edit {
            putString(KEY_USER, gson.toJson(user))
        }
    }

    // 获取用户信息
    fun getUser(): User? {
        // A missing key yields null without parsing. Malformed JSON prints the stack trace and
        // also yields null, so callers cannot tell "never saved" from "unreadable".
        val json = prefs.getString(KEY_USER, null)
        return json?.let {
            try {
                gson.fromJson(it, User::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    fun saveApi(api: Api) {
        prefs.edit {
            putString(KEY_API, gson.toJson(api))
        }
    }

    fun getApi(): Api? {
        val json = prefs.getString(KEY_API, null)
        return json?.let {
            try {
                gson.fromJson(it, Api::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    fun saveToken(token: String) {
        prefs.edit {
            putString(KEY_TOKEN, token)
        }
    }

    fun getToken(): String? {
        return prefs.getString(KEY_TOKEN, null)
    }

    fun clearAll() {
        prefs.edit { clear() }
    }

    /**
     * With the default all = false only the token is removed, so isLoggedIn turns false while the
     * cached user, lines, config and locale data stay stored. With all = true the listed keys are
     * dropped in one edit.
     */
    fun clearUserData(all: Boolean = false) {
        if (all) {
            prefs.edit {
                remove(KEY_USER)
                remove(KEY_TOKEN)
                remove(KEY_API)
                remove(KEY_LINE)
                remove(KEY_ALLLINE)
                remove(KEY_CUSTOMLINE)
                remove(KEY_CONFIG)
                remove(KEY_MODE)
                remove(KEY_LOCALE)
                remove(KEY_LANGUAGE)
            }
        } else {
            prefs.edit {
                remove(KEY_TOKEN)
            }
        }
    }

    fun saveCurrentConfig(config: ConnectConfig) {
        prefs.edit { putString(KEY_CONFIG, gson.toJson(config)) }
    }

    fun getCurrentConfig(): ConnectConfig? {
        val json = prefs.getString(KEY_CONFIG, null)
        return json?.let {
            try {
                gson.fromJson(it, ConnectConfig::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Returns 0 when no mode has been saved. Callers get the raw LineMode.value, not the enum.
     */
    fun getUserMode(): Int {
        return prefs.getInt(KEY_MODE, 0)
    }

    /**
     * Only the enum's int value is stored, so changing the values in LineMode changes how modes
     * that are already saved are read back.
     */
    fun saveUserMode(mode: LineMode) {
        prefs.edit {
            putInt(KEY_MODE, mode.value)
        }
    }

    fun saveLocaleDict(language: List<LocaleDict>) {
        prefs.edit { putString(KEY_LANGUAGE, gson.toJson(language)) }
    }

    fun getLocaleDict(): List<LocaleDict>? {
        val json = prefs.getString(KEY_LANGUAGE, null) ?: return null
        // A TypeToken is needed because List<LocaleDict>::class is erased. Without it Gson would
        // build a list of generic maps instead of LocaleDict objects.
        val type = object : TypeToken<List<LocaleDict>>() {}.type
        return gson.fromJson(json, type)
    }

    fun saveLocale(locale: Locale) {
        prefs.edit { putString(KEY_LOCALE, gson.toJson(locale)) }
    }

    fun getLocale(): Locale? {
        val json = prefs.getString(KEY_LOCALE, null)
        return json?.let {
            try {
                val type = object : TypeToken<Locale>() {}.type
                gson.fromJson<Locale>(json, type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    fun saveCustomLocale(locale: LocaleDict) {
        prefs.edit { putString(KEY_CUSTOM_LOCALE, gson.toJson(locale)) }
    }

    fun getCustomLocale(): LocaleDict? {
        val json = prefs.getString(KEY_CUSTOM_LOCALE, null)
        return json?.let {
            try {
                gson.fromJson(it, LocaleDict::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * The whole list is written as a single JSON array, so each save replaces the previous list
     * entirely.
     */
    fun saveLines(lines: List<Line>) {
        prefs.edit {
            putString(KEY_ALLLINE, gson.toJson(lines))
        }
    }

    fun getLines(): List<Line>? {
        val json = prefs.getString(KEY_ALLLINE, null)
        return json?.let {
            try {
                // The TypeToken keeps the element type so the entries come back as Line objects.
                val type = object : TypeToken<List<Line>>() {}.type
                gson.fromJson<List<Line>>(json, type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Only one custom line is kept, and each save overwrites it.
     */
    fun saveCustomLine(line: Line) {
        prefs.edit {
            putString(KEY_CUSTOMLINE, gson.toJson(line))
        }
    }

    fun getCustomLine(): Line? {
        val json = prefs.getString(KEY_CUSTOMLINE, null)
        return json?.let {
            try {
                gson.fromJson(it, Line::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Login state depends only on a stored token. It does not check whether a user object was
     * saved.
     */
    fun isLoggedIn(): Boolean = getToken() != null

    /**
     * A missing user or a null left_time counts as 0. For example, left_time 30 gives true, while
     * 0 or null gives false.
     */
    fun hasAvailableTime(): Boolean {
        val user = getUser() ?: return false
        val usetime = user.left_time ?: 0
        return usetime > 0
    }

    fun isPremiumUser(): Boolean {
        val user = getUser() ?: return false
        val usetime = user.left_time ?: 0
        // The user type is stored as a string. A null or non-numeric value counts as 0, so for
        // example "2" with left_time 10 is premium, and "abc" is never premium.
        val  usertype = user.usertype?.toIntOrNull() ?: 0
        return usertype >= 2 && usetime > 0
    }
}
