/*
 * Groups Link objects under one label. The links list is final and created with the object, so
 * both Gson and the parcel constructor fill it in place rather than replacing it. For parcels, the
 * label is written first and then the typed list, and the private constructor reads them in that
 * order.
 */
package lu.ralsalor.app.domain.entity.editorial;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Links list.
 */
public class LinksList implements Parcelable, Serializable {

    /**
     * Serial uid.
     */
    private static final long serialVersionUID = 2734788223652376835L;

    /**
     * List label.
     */
    @SerializedName("label")
    private String label;

    /**
     * Links.
     */
    @SerializedName("links")
    private final List<Link> links = new ArrayList<Link>();

    /**
     * Constructor.
     */
    public LinksList() {

    }

    /**
     * Private constructor for parcels.
     *
     * @param input Parcel data.
     */
    private LinksList(Parcel input) {
        label = input.readString();
        // Appends each element to the existing final list, rebuilding it with Link.CREATOR; this
        // expects the data written by writeTypedList.
        input.readTypedList(links, Link.CREATOR);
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
     * @return the links
     */
    public List<Link> getLinks() {
        // Returns the live list, so a caller's changes alter this object.
        return links;
    }

    public void addLink(Link link) {
        // A null link is skipped, so this method never adds a null entry.
        if (link != null) {
            links.add(link);
        }
    }

    @Override
    public String toString() {
        return "DPILinksList{" +
                "label='" + label + '\'' +
                ", links=" + links +
                '}';
    }

    /***************************************** PARCELABLE ****************************************/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        // Writes the element count and then each Link through its own writeToParcel; it must stay
        // after the label to match the constructor.
        dest.writeTypedList(links);
    }

    public static final Parcelable.Creator<LinksList> CREATOR
            = new Parcelable.Creator<LinksList>() {
        public LinksList createFromParcel(Parcel in) {
            return new LinksList(in);
        }

        public LinksList[] newArray(int size) {
            return new LinksList[size];
        }
    };
}
