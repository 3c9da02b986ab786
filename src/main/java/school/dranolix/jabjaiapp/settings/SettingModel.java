/*
 * Holds one settings row: its label text, a visibility flag and a saved on or off flag, all set by
 * the constructor and read or changed through plain getters and setters.
 */
package school.dranolix.jabjaiapp.settings;

public class SettingModel {
    private String settngText;
    private boolean settingVisibility;
    private boolean settingSave;

    public SettingModel(String textSetting, boolean visibility, boolean saving) {
        this.settngText = textSetting;
        this.settingVisibility = visibility;
        this.settingSave = saving;
    }

    public String getSettngText() {
        return settngText;
    }

    public void setSettngText(String settngText) {
        this.settngText = settngText;
    }

    public boolean isSettingVisibility() {
        return settingVisibility;
    }

    public void setSettingVisibility(boolean settingVisibility) {
        this.settingVisibility = settingVisibility;
    }

    public boolean isSettingSave() {
        return settingSave;
    }

    public void setSettingSave(boolean settingSave) {
        this.settingSave = settingSave;
    }
}
