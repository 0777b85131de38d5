/*
 * Shows one slideshow page for an article picture. The picture arrives as a parcelable argument.
 * onCreate picks its medium-size URL, and onCreateView either loads that URL with Picasso or shows
 * the local placeholder through LayoutHelper when there is no URL. It then shows the picture's
 * HTML-formatted title as plain text under the image, or hides the caption when no text is left.
 */
package lu.ralsalor.app.ui.screen.article.slideshow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.fragment.AbstractBaseFragment;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;
import lu.ralsalor.app.domain.entity.editorial.Picture;
import lu.ralsalor.app.ui.helper.LayoutHelper;

public class ArticleDetailSlideshowPictureFragment extends AbstractBaseFragment {
    public static String TAG = "ArticleDetailSlideshowPictureFragment";
    private static final String ARG__PICTURE = "arg.picture";

    /**
     * Stays null unless the medium preset is a non-empty string; onCreateView treats null as the
     * cue to show the placeholder.
     */
    private String mPictureUrl; // nullable
    private Picture mPicture;

    /** Factory. */
    public static ArticleDetailSlideshowPictureFragment newInstance(Picture picture) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG__PICTURE, picture);

        ArticleDetailSlideshowPictureFragment fragment = new ArticleDetailSlideshowPictureFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes arguments were set by newInstance; a fragment built without the factory fails
        // here.
        mPicture = getArguments().getParcelable(ARG__PICTURE);

        // A null or empty preset counts as missing, so an empty string never reaches Picasso.
        if (!TextUtils.isEmpty(mPicture.getPreset(Picture.PicturePreset.MEDIUM))) {
            mPictureUrl = mPicture.getPreset(Picture.PicturePreset.MEDIUM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_detail_slideshow_pictures, container, false);
        final ImageView imageView = view.findViewById(R.id.imageView);
        final TextView textView = view.findViewById(R.id.textView);

        // Germinate the picture!
        if (mPictureUrl != null) {
            // Remotes
            Picasso.get().load(mPictureUrl).into(imageView);
        }
        else {
            // Local asset placeholder
            LayoutHelper.onPictureLoadingFailed(imageView, textView, false, false);
        }

        // Germinate the caption/title!
        String title = null;
        if (!TextUtils.isEmpty(mPicture.getFormattedTitle())) {
            // fromHtml turns markup into text; for example "<b>Night view</b>" becomes "Night
            // view". A title made only of tags ends up empty, and the check below then hides the
            // caption.
            title = APIUpgradeHelper.fromHtml(mPicture.getFormattedTitle()).toString();
        }
        if (!TextUtils.isEmpty(title)) {
            textView.setText(title);
            textView.setVisibility(View.VISIBLE);
        }
        else {
            textView.setVisibility(View.GONE);
        }

        return view;
    }
}
