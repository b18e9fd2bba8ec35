/*
 * Handles in-app upgrades: it shows an update dialog, checks install and storage permissions,
 * downloads the package and launches the system installer. showUpgradeDialog wires its download
 * button through checkAndRequestPermissions, and that method calls its callback only when nothing
 * is missing. The caller's onDownload is expected to lead into startDownload, which watches
 * DownloadManagerUtil status through LiveData and passes the finished file's Uri to installApk.
 * When upgrade.force is "1", the second button copies the download URL instead of closing the
 * dialog, so the user cannot dismiss it that way.
 */
package fenbevan.free.vpn.proxy.vpnunion.util

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import fenbevan.free.vpn.proxy.vpnunion.NEJumperApplication
import fenbevan.free.vpn.proxy.vpnunion.model.Upgrade
import fenbevan.free.vpn.proxy.vpnunion.ui.SystemDialog

object UpgradeManager {
    /**
     * 显示升级提示对话框
     * @param context 上下文
     * @param upgrade 最新版本信息
     * @param onDownload 下载回调
     */
    fun showUpgradeDialog(
        context: Context,
        upgrade: Upgrade,
        onDownload: (downloadUrl: String) -> Unit,
        onCancel: () -> Unit
    ) {
        val download = LanguageManager.translate("017")
        val cancelText = LanguageManager.translate("018")
        // In a forced upgrade, the second button gets a different label because it copies the link
        // instead of cancelling.
        val cancel = if (upgrade.force == "1") {
            LanguageManager.translate("072")
        } else {
            cancelText
        }

        // Declared before the builder so the click lambdas can capture it. They read it only when
        // clicked, after create() has assigned it.
        var dialog: SystemDialog? = null

        // No dialog is shown if either button label has no translation, or if the upgrade has no
        // summary (that case returns early).
        if (download != null &&  cancel != null) {
            val updateLog = upgrade.summary ?: return
            dialog = SystemDialog.Builder(context)
                .setTitle(LanguageManager.translate("052"))
                .setClick1({
                    // The download runs only after the permission check passes. If the check sends
                    // the user to settings or opens a permission request, the dialog stays open
                    // and the user must tap again.
                    checkAndRequestPermissions(context) {
                        dialog?.dismiss()
                        // 权限满足后执行下载
                        upgrade.down_load_url?.let {
                            onDownload(it)
                        }
                    }
                }, text = download)
                .setClick2({
                    // When forced, the dialog stays open and the URL goes to the clipboard with a
                    // toast.
                    if (upgrade.force == "1") {
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("text", upgrade.down_load_url)
                        clipboard.setPrimaryClip(clip)
                        showToast(context, LanguageManager.translate("071"))
                    } else {
                        dialog?.dismiss()
                        onCancel() // 取消回调
                    }
                }, text = cancel)
                .setContent(updateLog)
                .create()
        }
        dialog?.show()
    }

    /**
     * 检查必要权限
     * @param context 上下文
     * @param onGranted 权限允许回调
     */
    private fun checkAndRequestPermissions(context: Context, onGranted: () -> Unit) {

        val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        // Android 8.0+ 安装权限检查
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and later, installing requires the "unknown sources" permission. If
            // it is missing, the user is sent to that settings page and onGranted is not called.
            if (context.packageManager?.canRequestPackageInstalls() == false) {

                MaterialAlertDialogBuilder(context)
                    .setTitle(LanguageManager.translate("019"))
                    .setMessage(LanguageManager.translate("020"))
                    .setPositiveButton(LanguageManager.translate("021")) { dialog, _ ->
                        context.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                            data = Uri.parse("package:${NEJumperApplication.appContext.packageName}")
                        })
                        dialog.dismiss()
                    }
                    .setNegativeButton(LanguageManager.translate("022")) { dialog, _ -> dialog.dismiss() }
                    .setCancelable(false)
                    .show()
                return
            }
        }

        // 存储权限检查
        val needRequest = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                permissions.any {
                    ContextCompat.checkSelfPermission(context, it) !=
                            PackageManager.PERMISSION_GRANTED
                }

        when {
            !needRequest -> onGranted()
            else -> {
                // requestPermissions must run on the main thread, so calls from other threads are
                // posted there. In both cases context must be an Activity, and onGranted is not
                // called here.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    ActivityCompat.requestPermissions(context as Activity, permissions, 1001)
                } else {
                    Handler(Looper.getMainLooper()).post {
                        ActivityCompat.requestPermissions(context as Activity, permissions, 1001)
                    }
                }
            }
        }
    }

    /**
     * 启动下载
     * @param context 上下文
     * @param downloadUrl 下载路径
     */
    fun startDownload(context: Context, downloadUrl: String) {
        // context must also be a LifecycleOwner, so the observers stop with its lifecycle.
        val manager = DownloadManagerUtil(context)

        // 监听进度
        manager.downloadProgress.observe(context as LifecycleOwner) { _ ->
        }

        // 监听状态
        manager.downloadStatus.observe(context) { status ->
            when (status) {
                is DownloadManagerUtil.DownloadStatus.Success -> {
                    showToast(context, LanguageManager.translate("012"))
                }
                is DownloadManagerUtil.DownloadStatus.Error -> {
                    showToast(context, LanguageManager.translate("013") + ": ${status.message}")
                }
                is DownloadManagerUtil.DownloadStatus.Canceled -> {
                    showToast(context, LanguageManager.translate("014"))
                }
                else -> {}
            }
        }

        // 启动下载并处理安装
        manager.startDownload(downloadUrl, autoInstall = true) { uri ->
            installApk(context, uri)
        }
    }

    /**
     * 安装APK
     * @param context 上下文
     * @param uri 文件Uri
     */
    private fun installApk(context: Context, uri: Uri) {
        // NEW_TASK allows starting the installer from a non-Activity context. The read grant lets
        // the installer open the file Uri.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(uri, "application/vnd.android.package-archive")
        }
        context.startActivity(intent)
    }

    /**
     * 显示提示消息
     */
    private fun showToast(context: Context, message: String?) {
        // Only an empty string is suppressed. A null message is not filtered by this check.
        if (message != "") {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
