package lu.ralsalor.app.domain.entity.editorial;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lu.ralsalor.app.R;

/**
 * DPI video: a provider and the video id at that provider. The player and thumbnail URLs are built
 * from both.
 */
public class Video implements Parcelable, Serializable {

    /**
     * Serial version id.
     */
    private static final long serialVersionUID = 5531240719638209161L;

    /**
     * Video providers, with their player and thumbnail URL formats (%s is the video id). RTL has
     * none known, so its videos have no URLs; My Video Place gets its formats from the settings
     * (see {@link #init(Context)}).
     */
    public enum VideoProvider {
        DAILYMOTION("https://www.dailymotion.com/embed/video/%s", "https://www.dailymotion.com/thumbnail/video/%s"),
        YOUTUBE("https://www.youtube.com/embed/%s", "https://img.youtube.com/vi/%s/hqdefault.jpg"),
        RTL(null, null),
        MY_VIDEO_PLACE(null, null);

        private String mUrlFormat;
        private String mThumbnailUrlFormat;

        VideoProvider(String urlFormat, String thumbnailUrlFormat) {
            mUrlFormat = urlFormat;
            mThumbnailUrlFormat = thumbnailUrlFormat;
        }
    }

    /**
     * Reads My Video Place's player and thumbnail URL formats from the settings
     * (conf_video_myVideoPlace_*); called when the app starts.
     */
    public static void init(Context context) {
        VideoProvider.MY_VIDEO_PLACE.mUrlFormat = context.getString(R.string.conf_video_myVideoPlace_url);
        VideoProvider.MY_VIDEO_PLACE.mThumbnailUrlFormat = context.getString(R.string.conf_video_myVideoPlace_thumbnailUrl);
    }

    /**
     * Video id at the provider.
     */
    @SerializedName("vid")
    private String vid;

    /**
     * Video provider.
     */
    @SerializedName("provider")
    private VideoProvider provider;

    /**
     * Constructor.
     */
    public Video() {

    }

    /**
     * Constructor for parcels.
     *
     * @param input Parcel data.
     */
    public Video(Parcel input) {
        vid = input.readString();
        String providerName = input.readString();
        provider = (providerName != null) ? VideoProvider.valueOf(providerName) : null;
    }

    /**
     * @param vid the video id to set
     */
    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * @return the provider
     */
    public VideoProvider getProvider() {
        return provider;
    }

    /**
     * @param provider the provider to set
     */
    public void setProvider(VideoProvider provider) {
        this.provider = provider;
    }

    /**
     * @return the URL of the provider's embed player for this video, or null without a vid or a
     * known player
     */
    public String getUrl() {
        return format(provider != null ? provider.mUrlFormat : null);
    }

    /**
     * @return the URL of the video's thumbnail at the provider, or null without a vid or a known
     * thumbnail
     */
    public String getThumbnailUrl() {
        return format(provider != null ? provider.mThumbnailUrlFormat : null);
    }

    private String format(String urlFormat) {
        return (urlFormat != null && vid != null && !vid.isEmpty()) ? String.format(urlFormat, vid) : null;
    }

    @Override
    public String toString() {
        return "DPIVideo{" +
                "vid='" + vid + '\'' +
                ", provider=" + provider +
                '}';
    }

    /***************************************** PARCELABLE ****************************************/

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vid);
        dest.writeString(provider != null ? provider.name() : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Video> CREATOR
            = new Parcelable.Creator<Video>() {
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
