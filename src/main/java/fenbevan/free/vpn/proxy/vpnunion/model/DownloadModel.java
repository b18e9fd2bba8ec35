package fenbevan.free.vpn.proxy.vpnunion.model;

/**
 * A zip to fetch: its URL and md5, the key its md5 is stored under once unzipped, and the folder
 * (under the app's files) it is unzipped into.
 */
public class DownloadModel {
    /**
     * This is the expected digest of the zip. md5Key is only the name it is stored under after
     * unzipping. All four fields start null and nothing here checks them.
     */
    private String md5;
    private String md5Key;
    private String saveFolder;
    private String fileUrl;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5Key() {
        return md5Key;
    }

    public void setMd5Key(String md5Key) {
        this.md5Key = md5Key;
    }

    public String getSaveFolder() {
        return saveFolder;
    }

    public void setSaveFolder(String saveFolder) {
        this.saveFolder = saveFolder;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
