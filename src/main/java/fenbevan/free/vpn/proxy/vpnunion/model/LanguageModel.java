package fenbevan.free.vpn.proxy.vpnunion.model;

/** One language of the language list: its key, its display name, and whether it is the current one. */
public class LanguageModel {
    private String languageKey;
    private String languageName;
    /**
     * Nothing here keeps this unique across the list. Whoever builds the list marks one entry and
     * clears the rest.
     */
    private boolean selected;

    public String getLanguageKey() {
        return languageKey;
    }

    public void setLanguageKey(String languageKey) {
        this.languageKey = languageKey;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
