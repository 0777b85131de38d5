/*
 * One comment on an article. Gson fills it from the JSON keys named in @SerializedName, and it can
 * also be written to a Parcel or serialized with Java serialization. The Parcel form is five
 * strings in a fixed order followed by the publication date as epoch milliseconds, where 0 stands
 * for no date. The private Parcel constructor must read the fields in exactly the order that
 * writeToParcel writes them. getPublicationDateFormatted turns the stored Date into display text.
 */
package lu.ralsalor.app.domain.entity.dpi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import lu.ralsalor.app.domain.app.AppConfigurator;

public class DPIComment implements Parcelable, Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization of this class compatible for as long as
     * the value stays the same.
     */
    private static final long serialVersionUID = 5753966894608393779L;

    @SerializedName("id")
    private String id;

    @SerializedName("articleId")
    private String articleId;

    @SerializedName("email")
    private String email;

    @SerializedName("author")
    private String author;

    @SerializedName("content")
    private String content;

    @SerializedName("publication_date")
    private Date publicationDate;

    public DPIComment() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPublicationDate(Date publicationDate) {
        this.publicationDate = publicationDate;
    }

    /**
     * Gives hours and minutes in 24-hour form, then day, month and four-digit year separated by
     * dots, in the app's locale. publicationDate must be set before this is called.
     */
    public String getPublicationDateFormatted() {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // callers; SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("HH:mm dd.MM.yyyy", AppConfigurator.getLocale()).format(this.publicationDate);
    }

    @Override
    public String toString() {
        return "DPIComment{" +
                "id='" + id + '\'' +
                ", articleId='" + articleId + '\'' +
                ", email='" + email + '\'' +
                ", author='" + author + '\'' +
                ", content='" + content + '\'' +
                ", publicationDate=" + publicationDate +
                '}';
    }


    /**
     * Reads the fields in the same order as writeToParcel. A timestamp of 0 is restored as a null
     * date, so a date set exactly to epoch 0 also comes back as null.
     */
    private DPIComment(Parcel in) {
        id = in.readString();
        articleId = in.readString();
        email = in.readString();
        author = in.readString();
        content = in.readString();
        long tmpPublicationDate = in.readLong();
        if (tmpPublicationDate != 0) {
            publicationDate = new Date(tmpPublicationDate);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(articleId);
        dest.writeString(email);
        dest.writeString(author);
        dest.writeString(content);
        // A null date is written as the 0 sentinel, because writeLong cannot carry a null.
        dest.writeLong(this.publicationDate != null ? this.publicationDate.getTime() : 0L);
    }

    @SuppressWarnings("unused")
    public static final Creator<DPIComment> CREATOR = new Creator<DPIComment>() {
        @Override
        public DPIComment createFromParcel(Parcel in) {
            return new DPIComment(in);
        }

        @Override
        public DPIComment[] newArray(int size) {
            return new DPIComment[size];
        }
    };
}
