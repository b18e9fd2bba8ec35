/*
 * Keeps an in-memory key-to-text translation map loaded from JSON files in a "languages" directory
 * under the app's external files, and looks keys up in it. init must run before any file method,
 * because every path is built from the stored application context. switchLanguage replaces the map
 * from a file, translate falls back to the key itself, and saving a file resets the map to empty.
 * The suspend methods do their file work on the IO dispatcher and report failure as false or an
 * empty list instead of throwing. unzipAndReadLangConfig extracts an archive and passes any
 * lang_config.txt it contains, parsed as LocaleDict entries, to StorageUtil.
 */
package fenbevan.free.vpn.proxy.vpnunion.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fenbevan.free.vpn.proxy.vpnunion.model.LocaleDict
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.InputStreamReader
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LanguageManager {
    private const val LANGUAGE_DIR = "languages"
    private val gson = Gson()

    /**
     * switchLanguage and saveLanguageFile assign a whole new map, and Volatile makes that new
     * reference visible to threads calling translate without a lock.
     */
    @Volatile
    private var languageCache = mutableMapOf<String, String>()
    private lateinit var appContext: Context
    /**
     * Only the first call stores a context and later calls are ignored; keeping applicationContext
     * avoids holding on to a shorter-lived context such as an Activity.
     */
    fun init(context: Context) {
        if (!::appContext.isInitialized) {
            appContext = context.applicationContext
        }
    }

    /**
     * A missing file leaves the current map in place, and so does a parse failure, because the
     * cache is assigned only after Gson returns.
     */
    fun switchLanguage(languageCode: String) {
        val languageFile = File(appContext.getExternalFilesDir(LANGUAGE_DIR), "lang_$languageCode.txt")
        if (!languageFile.exists()) return

        try {
            FileReader(languageFile).use { reader ->
                val type = object : TypeToken<Map<String, String>>() {}.type
                val languageData: Map<String, String> = gson.fromJson(reader, type)
                languageCache = languageData.toMutableMap()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For example, with no entry for "connect" this returns "connect", so untranslated text shows
     * its key.
     */
    fun translate(key: String): String {
        return languageCache[key] ?: key
    }

    suspend fun saveLanguageFile(languageCode: String, content: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val directory = File(appContext.getExternalFilesDir(LANGUAGE_DIR).toString())
                if (!directory.exists()) {
                    directory.mkdirs()
                }

                // The "<code>.json" name is what getAvailableLanguages strips back to a language
                // code.
                val file = File(directory, "$languageCode.json")
                file.writeText(content)

                // Clear cache after saving new language file (a new map: translate may be reading)
                languageCache = mutableMapOf()

                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * For example, "fr.json" becomes "fr" and files without that suffix are skipped; a missing
     * directory or a null listing gives an empty list.
     */
    suspend fun getAvailableLanguages(): List<String> {
        return withContext(Dispatchers.IO) {
            try {
                val directory = File(appContext.getExternalFilesDir(LANGUAGE_DIR).toString())
                if (directory.exists()) {
                    directory.listFiles()
                        ?.mapNotNull { file ->
                            if (file.name.endsWith(".json")) {
                                file.name.removeSuffix(".json")
                            } else null
                        }
                        ?: emptyList()
                } else {
                    emptyList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
        }
    }

    fun clearCache() {
        languageCache.clear()
    }


    private fun parseLangConfig(file: File): List<LocaleDict> {
        val listType = object : TypeToken<List<LocaleDict>>() {}.type
        // The charset is fixed to UTF-8 rather than the platform default, and use closes the
        // stream even if parsing throws.
        return InputStreamReader(FileInputStream(file), Charsets.UTF_8).use { gson.fromJson(it, listType) }
    }

    fun unzipAndReadLangConfig(zipFilePath: String) {
        val zipFile = File(zipFilePath)
        val baseDir =
            zipFile.parentFile?.parentFile // Directory two levels above the zip file
        val langDir = File(baseDir, LANGUAGE_DIR)
        if (!langDir.exists()) {
            langDir.mkdirs()
        }
        // This is set only when an entry named exactly lang_config.txt, at the archive root, has
        // been written.
        var langConfigFile: File? = null

        ZipInputStream(zipFile.inputStream()).use { zipInputStream ->
            var entry = zipInputStream.nextEntry
            while (entry != null) {
                // The canonical path resolves ".." segments, so the check below tests where the
                // file really lands; the trailing separator also rejects a sibling such as
                // "languages2".
                val newFile = File(langDir, entry.name)
                // Skip entries that would end up outside the language directory
                if (!newFile.canonicalPath.startsWith(langDir.canonicalPath + File.separator)) {
                    entry = zipInputStream.nextEntry
                    continue
                }
                if (entry.isDirectory) {
                    newFile.mkdirs()
                } else {
                    // Entries can arrive without a directory entry for their parent, so the parent
                    // is created here.
                    newFile.parentFile?.mkdirs()
                    newFile.outputStream().use { outputStream ->
                        zipInputStream.copyTo(outputStream)
                    }
                    if (entry.name == "lang_config.txt") {
                        langConfigFile = newFile
                    }
                }
                entry = zipInputStream.nextEntry
            }
        }

        // Without a config entry nothing is saved, but the extracted files stay on disk.
        if (langConfigFile != null) {
            val localeDictList = parseLangConfig(langConfigFile!!)
            StorageUtil.saveLocaleDict(localeDictList)
        }
    }


}
