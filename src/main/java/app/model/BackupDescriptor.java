/* The game edition whose config files the app manages. */
package app.model;

import android.os.Environment;

public enum BackupDescriptor {
    CHINA_OFFICIAL("com.kurogame.mingchao", "official"),
    CHINA_BILIBILI("com.kurogame.mingchao.bilibili", "bilibili"),
    GLOBAL("com.kurogame.wutheringwaves.global", "global");

    public final String packageName;
    public final String code;

    BackupDescriptor(String packageName, String code) {
        this.packageName = packageName;
        this.code = code;
    }

    /** The game's config folder, Client/Saved/Config/Android. */
    public String configPath() {
        return clientPath() + "/Client/Saved/Config/Android";
    }

    /** The game's client folder that holds UE4CommandLine.txt. */
    public String clientPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + packageName + "/files/UE4Game/Client";
    }
}
