package com.bralaria.cyl.findnurse.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The latest app version. Parcelable so the update dialog can take it as an argument.
 */
public class UpdateModel implements Parcelable {

    private String version;
    /**
     * Release notes, one item per line.
     */
    private String content;
    /**
     * Where the installer is downloaded from.
     */
    private String url;
    /**
     * 1 when the update may not be skipped.
     */
    private int force;

    protected UpdateModel(Parcel in) {
        version = in.readString();
        content = in.readString();
        url = in.readString();
        force = in.readInt();
    }

    public static final Creator<UpdateModel> CREATOR = new Creator<UpdateModel>() {
        @Override
        public UpdateModel createFromParcel(Parcel in) {
            return new UpdateModel(in);
        }

        @Override
        public UpdateModel[] newArray(int size) {
            return new UpdateModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeInt(force);
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getForce() {
        return force;
    }
}
