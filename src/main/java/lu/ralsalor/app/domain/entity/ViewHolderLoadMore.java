/*
 * Holds the progress bar of a list row, found by id once when the holder is created.
 */
package lu.ralsalor.app.domain.entity;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import lu.ralsalor.app.R;

public class ViewHolderLoadMore extends RecyclerView.ViewHolder {

    public ProgressBar progressBar;

    public ViewHolderLoadMore(View itemView) {
        super(itemView);

        progressBar = itemView.findViewById(R.id.progressBar);
    }

}
