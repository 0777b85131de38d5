package lu.ralsalor.app.domain.entity.editorial;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

/**
 * DPI picture.
 */
public class Picture implements Parcelable, Serializable {

    /**
     * Serial version id.
     */
    private static final long serialVersionUID = 824706120171693339L;

    /**
     * Picture presets keys.
     */
    public enum PicturePreset {
        SMALL, MEDIUM, LARGE;
    }

    /**
     * Picture title.
     */
    @SerializedName("title")
    private String title;

    /**
     * Picture credit.
     */
    @SerializedName("credit")
    private String credit;

    /**
     * Picture caption.
     */
    @SerializedName("caption")
    private String caption;

    /**
     * Picture presets URL.
     */
    @SerializedName("presets")
    private HashMap<String, String> presets = new HashMap<String, String>();

    /**
     * Constructor.
     */
    public Picture() {

    }

    /**
     * Constructor for parcels.
     *
     * @param input Parcel data.
     */
    public Picture(Parcel input) {
        title = input.readString();
        credit = input.readString();
        caption = input.readString();

        // The map holds only String keys and values, which the class loader of HashMap can
        // resolve. The result replaces the map created at construction.
        presets = input.readHashMap(HashMap.class.getClassLoader());
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param credit the credit to set
     */
    public void setCredit(String credit) {
        this.credit = credit;
    }

    /**
     * @return the caption
     */
    public String getCaption() {
        return caption;
    }

    /**
     * @param caption the caption to set
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * @param key The picture preset key.
     * @return URL of the picture in the given preset.
     */
    public String getPreset(PicturePreset key) {
        // Presets are stored under the enum constant name, for example "MEDIUM". This returns null
        // when no URL was stored for that key.
        return presets.get(key.name());
    }

    /**
     * @param key The picture preset key.
     * @param url URL of the picture in the given preset to add.
     */
    public void addPreset(PicturePreset key, String url) {
        // An existing URL stored under the same key is replaced.
        presets.put(key.name(), url);
    }

    /**
     * Returns a formatted title, using the picture params.
     */
    public String getFormattedTitle() {

        StringBuilder title = new StringBuilder();

        // Returns null only when both credit and caption are missing. A title alone never produces
        // text here.
        if (caption == null && credit == null) {
            return null;
        }

        if (credit != null) {
            // Credit comes first, followed by three spaces. Credit "A" with caption "B" gives "A
            // B", and credit "A" alone gives "A   " with the spaces still on the end.
            title.append(credit).append("   ");
        }

        if (caption != null) {
            title.append(caption);
        }

        return title.toString();
    }

    @Override
    public String toString() {
        return "DPIPicture{" +
                "title='" + title + '\'' +
                ", credit='" + credit + '\'' +
                ", caption='" + caption + '\'' +
                ", presets=" + presets +
                '}';
    }

    /***************************************** PARCELABLE ****************************************/

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(credit);
        dest.writeString(caption);

        // The presets map is written last, after the three strings, matching the parcel
        // constructor.
        dest.writeMap(presets);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Picture> CREATOR
            = new Parcelable.Creator<Picture>() {
        public Picture createFromParcel(Parcel in) {
            return new Picture(in);
        }

        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };
}
