/*
 * Holds one link's label, source, URL and picture URL as plain strings, which Gson fills from the
 * keys in the SerializedName annotations. For Android parcels, writeToParcel writes the four
 * strings in a fixed order and the private constructor reads them back in that same order, reached
 * only through CREATOR. CREATOR lets other parcelable types, such as a list of links, rebuild each
 * Link from a parcel.
 */
package lu.ralsalor.app.domain.entity.editorial;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Link.
 */
public class Link implements Parcelable, Serializable {

    /**
     * Serial uid.
     */
    private static final long serialVersionUID = -8098049896399502090L;
    /**
     * Link label.
     */
    @SerializedName("label")
    private String label;

    /**
     * Link source.
     */
    @SerializedName("source")
    private String source;

    /**
     * Link URL.
     */
    @SerializedName("url")
    private String url;

    /**
     * Link picture URL.
     */
    @SerializedName("picture_url")
    private String pictureUrl;

    /**
     * Constructor.
     */
    public Link() {

    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @return the source
     */
    public String getSource() {
        return source;
    }

    /**
     * @param source the source to set
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    /**
     * Each string is wrapped in single quotes, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "DPILink{" +
                "label='" + label + '\'' +
                ", source='" + source + '\'' +
                ", url='" + url + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                '}';
    }

    /**
     * Private constructor for parcels.
     *
     * @param input Parcel data.
     */
    private Link(Parcel input) {
        // Reads in the exact order writeToParcel writes; changing the order on one side only would
        // put values into the wrong fields.
        label = input.readString();
        source = input.readString();
        url = input.readString();
        pictureUrl = input.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order label, source, url, pictureUrl must match the private parcel constructor.
        dest.writeString(label);
        dest.writeString(source);
        dest.writeString(url);
        dest.writeString(pictureUrl);
    }

    /**
     * Android uses this creator to rebuild a Link from a parcel; it is the only way outside the
     * class to reach the private constructor.
     */
    public static final Parcelable.Creator<Link> CREATOR = new Parcelable.Creator<Link>() {
        public Link createFromParcel(Parcel in) {
            return new Link(in);
        }

        public Link[] newArray(int size) {
            // The new array's elements all start as null.
            return new Link[size];
        }
    };
}
