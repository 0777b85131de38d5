/*
 * Holds the subviews of one article row for a RecyclerView. The constructor looks each one up by
 * id once, so binding code can set them directly on every reuse of the holder. The same
 * constructor sets the given listener on the whole row. An id that the inflated layout does not
 * contain leaves its field null, so the fields that are filled depend on which row layout was
 * inflated.
 */
package lu.ralsalor.app.domain.entity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import lu.ralsalor.app.R;

public class ViewHolderArticle extends RecyclerView.ViewHolder {

    public TextView textViewTitle;
    public TextView textViewChapo;
    public TextView textViewMeta;
    public TextView textViewDate;
    public TextView textViewAuthor;
    public TextView textViewCommentsCount;
    public TextView textViewShareCount;
    public TextView textViewPackageLayoutPrefix;
    public TextView textViewPackageLayoutLabel;
    public ImageView imageViewPicture;
    public ImageView imageViewFavorite;
    public ImageView imageViewFormat;
    public ImageView imageViewAuthor;
    public ImageView imageViewCommentsCount;
    public ImageView imageViewShareCount;
    public ImageView imageViewPaid;
    public ImageView imageViewIcon;
    public LinearLayout layoutComments;

    /**
     * Each public field is assigned here and only here; the holder itself does no binding.
     */
    public ViewHolderArticle(View itemView, View.OnClickListener clickListener) {
        super(itemView);

        textViewTitle = itemView.findViewById(R.id.textView_title);
        textViewChapo = itemView.findViewById(R.id.textView_chapo);
        textViewMeta = itemView.findViewById(R.id.textView_meta);
        textViewDate = itemView.findViewById(R.id.textView_date);
        textViewAuthor = itemView.findViewById(R.id.textView_author);
        textViewCommentsCount = itemView.findViewById(R.id.textView_commentsCount);
        textViewShareCount = itemView.findViewById(R.id.textView_shareCount);
        textViewPackageLayoutPrefix = itemView.findViewById(R.id.textView_packageLayout_prefix);
        textViewPackageLayoutLabel = itemView.findViewById(R.id.textView_packageLayout_label);
        imageViewPicture = itemView.findViewById(R.id.imageView_picture);
        imageViewFavorite = itemView.findViewById(R.id.imageView_favorite);
        imageViewFormat = itemView.findViewById(R.id.imageView_format);
        imageViewAuthor = itemView.findViewById(R.id.imageView_author);
        imageViewCommentsCount = itemView.findViewById(R.id.imageView_commentsCount);
        imageViewShareCount = itemView.findViewById(R.id.imageView_shareCount);
        imageViewPaid = itemView.findViewById(R.id.imageView_paid);
        imageViewIcon = itemView.findViewById(R.id.imageView_front_icon);
        layoutComments = itemView.findViewById(R.id.layout_comments);
        // The listener goes on itemView, so a tap anywhere on the row triggers it, and the
        // listener receives the row view rather than this holder.
        itemView.setOnClickListener(clickListener);
    }

}
