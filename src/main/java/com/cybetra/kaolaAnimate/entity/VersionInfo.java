/*
 * Holds a version record (package name, version code, platform and its version, description, url,
 * update date and an int upgrade field) and parcels it as seven strings followed by one int.
 */
package com.cybetra.kaolaAnimate.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionInfo implements Parcelable {
    public String package_name;
    public String version_code;
    public String platform;
    public String platform_version;
    public String version_desc;
    public String url;
    public String updateDate;
    public int upgrade;

    /**
     * Any added field must be placed at the same position here and in writeToParcel. Reading
     * upgrade before the strings, for example, would misread every value after it.
     */
    protected VersionInfo(Parcel in) {
        package_name = in.readString();
        version_code = in.readString();
        platform = in.readString();
        platform_version = in.readString();
        version_desc = in.readString();
        url = in.readString();
        updateDate = in.readString();
        // upgrade is the only int and is read last, matching its last place in writeToParcel.
        upgrade = in.readInt();
    }

    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel in) {
            return new VersionInfo(in);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(package_name);
        dest.writeString(version_code);
        dest.writeString(platform);
        dest.writeString(platform_version);
        dest.writeString(version_desc);
        dest.writeString(url);
        dest.writeString(updateDate);
        dest.writeInt(upgrade);
    }
}
