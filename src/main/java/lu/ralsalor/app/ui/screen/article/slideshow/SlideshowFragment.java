/*
 * Shows one zoomable full-screen page of the slideshow. The picture arrives as a parcelable
 * argument. onCreateView loads its large preset into an ImageView made pinch-zoomable by
 * PhotoViewAttacher, then shows its HTML title as plain text or hides the caption. A tap on the
 * image, or on the page's root view once onStart has run, finishes the hosting activity. That
 * closes the whole slideshow, not just this page.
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
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;
import lu.ralsalor.app.domain.entity.editorial.Picture;
import lu.ralsalor.app.ui.helper.LayoutHelper;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SlideshowFragment extends Fragment {
    public static String TAG = "SlideshowFragment";

    private static final String ARG__PICTURE = "arg.picture";

    private Picture mPicture;

    /** Factory. */
    public static SlideshowFragment newInstance(Picture picture) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG__PICTURE, picture);

        SlideshowFragment fragment = new SlideshowFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getParcelable returns null when the key is absent; the code below handles a null
        // picture.
        mPicture = getArguments().getParcelable(ARG__PICTURE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Grab the UI components
        final View view = inflater.inflate(R.layout.fragment_slideshow, container, false);

        final View relativeLayoutRemote = view.findViewById(R.id.relativeLayout_remote);
        final View relativeLayoutLocal = view.findViewById(R.id.relativeLayout_local);
        // The large preset, or null when there is no picture.
        final String pictureUrl = mPicture != null ? mPicture.getPreset(Picture.PicturePreset.LARGE) : null;
        final ImageView imageViewRemote = view.findViewById(R.id.imageView_remote);
        final TextView textView = view.findViewById(R.id.textView);

        // Instantiate a PhotoViewAttacher, allowing a "Pinch to Zoom" behavior
        new PhotoViewAttacher(imageViewRemote);
        // The remote panel is always shown and the local one always hidden, including on the
        // placeholder path.
        relativeLayoutRemote.setVisibility(View.VISIBLE);
        relativeLayoutLocal.setVisibility(View.GONE);

        // Germinate the picture!
        if (mPicture != null) {
            Picasso.get().load(pictureUrl).into(imageViewRemote);
        }
        else {
            // With no picture, the placeholder is shown in the remote image view, which stays
            // visible.
            LayoutHelper.onPictureLoadingFailed(imageViewRemote, textView, false, false);
        }

        // Germinate the caption/title!
        String title = null;
        // A null picture or an empty title leaves title null, and the caption is hidden below.
        if (mPicture != null && !TextUtils.isEmpty(mPicture.getFormattedTitle())) {
            title = APIUpgradeHelper.fromHtml(mPicture.getFormattedTitle()).toString();
        }
        if (!TextUtils.isEmpty(title)) {
            textView.setText(title);
            textView.setVisibility(View.VISIBLE);
        }
        else {
            textView.setVisibility(View.GONE);
        }

        // Handle the "Tap-to-Close" behavior
        final OnCloseClickListener onTapToClose = new OnCloseClickListener();
        // PhotoViewAttacher is attached before this line; taps still close the page while zoom
        // gestures go to the attacher.
        imageViewRemote.setOnClickListener(onTapToClose);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Handle the "Tap-to-Close" behavior also on the ImageView parent
        if (getView() != null) {
            // onStart runs after onCreateView, so the view exists here. Each start installs a new
            // listener that replaces the previous one.
            getView().setOnClickListener(new OnCloseClickListener());
        }
    }

    private class OnCloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // requireActivity throws IllegalStateException if the fragment is detached when the
            // click arrives.
            requireActivity().finish();
        }
    }
}
