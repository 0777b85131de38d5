/*
 * Shows one slideshow page for an article video as just its thumbnail. The video arrives as a
 * parcelable argument read in onCreate. onCreateView loads the thumbnail URL into the ImageView
 * with Picasso when that URL is non-empty. Otherwise the ImageView keeps whatever its layout
 * declares.
 */
package lu.ralsalor.app.ui.screen.article.slideshow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.fragment.AbstractBaseFragment;
import lu.ralsalor.app.domain.entity.editorial.Video;

public class ArticleDetailSlideshowVideoFragment extends AbstractBaseFragment {
    public static String TAG = "ArticleDetailSlideshowVideoFragment";
    public static final String ARG__VIDEO = "arg.video";

    private Video mVideo;

    /** Factory. */
    public static ArticleDetailSlideshowVideoFragment newInstance(final Video video) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG__VIDEO, video);

        ArticleDetailSlideshowVideoFragment fragment = new ArticleDetailSlideshowVideoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments bundle that newInstance sets; without it this call throws.
        mVideo = getArguments().getParcelable(ARG__VIDEO);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_article_detail_slideshow_video, container, false);
        final ImageView imageView = view.findViewById(R.id.imageView);

        // Germinate the video's thumbnail!
        if (!TextUtils.isEmpty(mVideo.getThumbnailUrl())) {
            Picasso.get().load(mVideo.getThumbnailUrl()).into(imageView);
        }

        return view;
    }
}
