/*
 * Models one node of a tree of article sections, filled from JSON by Gson through the serialized
 * field names and passed between Android components as a Parcelable. Children hang off a list and
 * point back through parent, and that back link is rebuilt only when a section is read from a
 * Parcel. writeToParcel and the Parcel constructor must stay in step: version, id, content type
 * ordinal, feed, label, color, template ordinal or -1, level, free flag, then the children, each
 * written and read recursively through CREATOR. Equality and hashing look only at feed and id.
 */
package lu.ralsalor.app.domain.entity.editorial;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lu.ralsalor.app.core.helper.AppHelper;
import lu.ralsalor.app.domain.app.AppConfigurator;

/**
 * DPI article's section entity class
 */
public class Section implements Parcelable, Serializable, Cloneable {
    /* ====================================================================== */
    /* Serialization constants */
    /* ====================================================================== */
    private static final long serialVersionUID = -7036651600498017465L;
    /* ====================================================================== */
    /* Object version */
    /* ====================================================================== */
    private final int mVersion = 2;
    /* ====================================================================== */
    /* Entity fields */
    /* ====================================================================== */
    @SerializedName("id")
    private String id;
    /**
     * Stored in a Parcel by ordinal and read back through values(), so reordering or inserting
     * constants changes what already-written parcels decode to.
     */
    @SerializedName("content_type")
    private DPISectionContentType contentType;
    @SerializedName("label")
    private String label;
    @SerializedName("feed")
    private String feed;
    @SerializedName("color")
    private String color;
    @SerializedName("wallytags_context")
    private String wallyTagsContext;
    /**
     * A null template is written to a Parcel as -1 and read back as null.
     */
    @SerializedName("template")
    private DPISectionTemplate template;
    @SerializedName("level")
    private int level;
    @SerializedName("is_free")
    private boolean isFree;
    @SerializedName("timeline_live")
    private Section timelineLive;
    @SerializedName("children")
    private List<Section> children;
    /**
     * Rebuilt from the nesting when read from a Parcel, since the parent itself is never written.
     */
    @SerializedName("parent")
    private Section parent = null;

    /* ====================================================================== */
    /* Constructors */
    /* ====================================================================== */
    public Section(final Context context) {
        // The list starts empty rather than null, so a new section can be iterated or parceled at
        // once.
        children = new ArrayList<>();
        // Gives a new section a template that depends on the device, TILE on tablets and
        // SMARTPHONE otherwise.
        setDefaultTemplate(context, this);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and any change to one must be
     * mirrored in the other.
     */
    public Section(final Parcel in) {
        children = new ArrayList<>();

        // The version decides the layout; a version 1 parcel has no content type int, and reading
        // one anyway would shift every later field by one slot.
        int version = in.readInt();
        this.id = in.readString();
        if (version >= 2) {
            // An ordinal outside the enum range makes values() throw
            // ArrayIndexOutOfBoundsException.
            this.contentType = DPISectionContentType.values()[in.readInt()];
        } else {
            // Older parcels carried no content type, so they all come back as DPI.
            this.contentType = DPISectionContentType.DPI;
        }
        this.feed = in.readString();
        this.label = in.readString();
        this.color = in.readString();
        int template = in.readInt();
        // For example -1 gives a null template, while 3 gives TILE.
        this.template = template >= 0 ? DPISectionTemplate.values()[template] : null;
        this.level = in.readInt();
        // Any non-zero int counts as free, matching the 1 or 0 that writeToParcel stores.
        this.isFree = (in.readInt() != 0);
        // Each child is built through CREATOR and so through this constructor, which reads the
        // child's own subtree before returning.
        in.readTypedList(children, CREATOR);

        // Linking each children to the parent section
        for (Section section : children) {
            // Runs after the whole child list is read, so every child, and in turn every
            // grandchild within its own constructor, points to its enclosing section.
            section.setParent(this);
        }
    }

    /* ====================================================================== */
    /* Getters methods */
    /* ====================================================================== */
    public String getId() {
        return id;
    }

    /**
     * @param id the unique ID of the sub section
     */
    public void setId(String id) {
        this.id = id;
    }

    public DPISectionContentType getContentType() {
        return contentType;
    }

    /**
     * @param contentType the contentType of the section (DPI or RSS)
     */
    public void setContentType(DPISectionContentType contentType) {
        this.contentType = contentType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFeed() {
        return feed;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public DPISectionTemplate getTemplate() {
        return template;
    }

    public void setTemplate(DPISectionTemplate template) {
        this.template = template;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getWallyTagsContext() {
        return "";
    }

    public void setWallyTagsContext(String wallyTagsContext) {
        this.wallyTagsContext = wallyTagsContext;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public Section getTimelineLive() {
        return timelineLive;
    }

    /**
     * @param timelineLive the section resource that contains a live stream data
     */
    public void setTimelineLive(Section timelineLive) {
        this.timelineLive = timelineLive;
    }

    /**
     * Returns the live list, so a caller's changes alter this section directly.
     */
    public List<Section> getChildren() {
        return children;
    }

    /**
     * @param children the list of sub sections
     */
    public void setChildren(List<Section> children) {
        // Parent links on the given children are left as they are; only the Parcel constructor
        // sets them.
        this.children = children;
    }

    public Section getParent() {
        return parent;
    }

    /**
     * @param parent the section attached to the current expect for the root one that has nulls
     */
    public void setParent(Section parent) {
        this.parent = parent;
    }

    /**
     * We are setting the default template according to the device display. If we are on tablet, we set the
     * grid template; otherwise if it is a smartphone we set the simple list template.
     */
    private static void setDefaultTemplate(final Context context, final Section section) {
        // AppHelper.isTablet decides between TILE for tablets and SMARTPHONE for phones.
        if (AppHelper.isTablet(context)) {
            section.setTemplate(DPISectionTemplate.TILE);
        } else {
            section.setTemplate(DPISectionTemplate.SMARTPHONE);
        }
    }

    /* ====================================================================== */
    /* Overridden methods */
    /* ====================================================================== */

    @Override
    public int hashCode() {
        // Combines only feed and id, the same fields equals compares, so equal sections always
        // hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((feed == null) ? 0 : feed.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Matches on the exact class, so a subclass instance is never equal to a plain Section.
        if (getClass() != obj.getClass()) {
            return false;
        }
        // For example two sections with id "a" and feed null are equal even when their labels and
        // children differ.
        final Section other = (Section) obj;
        if (feed == null) {
            if (other.feed != null) {
                return false;
            }
        } else if (!feed.equals(other.feed)) {
            return false;
        }
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        final StringBuilder sections = new StringBuilder();
        // Tolerates a null children list, which setChildren can install.
        for (int i = 0; children != null && i < children.size(); i++) {
            // Each child's toString adds its own children in turn, so the output nests the whole
            // subtree.
            sections.append(String.format(AppConfigurator.getLocale(), "\t[%d]: %s\n", i, children.get(i).toString()));
        }
        // Prints only the parent's id, so the text never climbs back up the tree and loops.
        return "DPISection{" +
            "mVersion=" + mVersion +
            ", id='" + id + "'"
            + ", contentType=" + contentType + ", label='" + label + "'"
            + ", feed='" + feed + "'" + ", color='" + (color == null ? "NULL" : color) + "'"
            + ", template=" + template + ", level=" + level
            + ", parent=" + (parent != null ? parent.getId() : "NULL")
            + ", isFree=" + isFree
            + ", children (" + (children != null ? children.size() : 0) + "=" + "\n" + sections
            + '}';
    }

    /* ====================================================================== */
    /* Writing methods */
    /* ====================================================================== */

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The version goes first so the reader can pick the layout before reading anything else.
        dest.writeInt(mVersion);

        dest.writeString(id);
        // A null content type is written as DPI, so after a round trip it reads back as DPI, not
        // null.
        if (contentType != null) {
            dest.writeInt(contentType.ordinal());
        } else {
            dest.writeInt(DPISectionContentType.DPI.ordinal());
        }
        dest.writeString(feed);
        dest.writeString(label);
        dest.writeString(color);
        // A section without a template is written as -1 and read back without one.
        dest.writeInt(template != null ? template.ordinal() : -1);
        dest.writeInt(level);
        // The boolean goes out as 1 or 0 because it is written as an int.
        dest.writeInt(isFree ? 1 : 0);
        // Each child writes itself in the same layout, nesting its own children after its other
        // fields.
        dest.writeTypedList(children);
    }

    /* ====================================================================== */
    /* Individual class declaration */
    /* ====================================================================== */

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(final Parcel in) {
            // Delegates to the Parcel constructor, which also relinks the children's parents.
            return new Section(in);
        }

        @Override
        public Section[] newArray(final int size) {
            return new Section[size];
        }
    };

    /**
     * The ordinals of these constants appear in parceled data.
     */
    public enum DPISectionContentType {
        DPI,
        RSS
    }

    /**
     * The ordinals of these constants appear in parceled data, with -1 set aside for no template.
     */
    public enum DPISectionTemplate {
        SMARTPHONE,
        GALLERY,
        SPORT_RESULT,
        TILE,
        TIMELINE_LIVE
    }
}
