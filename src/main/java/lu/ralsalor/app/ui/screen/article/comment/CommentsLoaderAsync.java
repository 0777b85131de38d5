/*
 * Comment-list loader that passes only its context to the base Loader; the article id is not kept.
 */
package lu.ralsalor.app.ui.screen.article.comment;

import android.content.Context;

import androidx.loader.content.Loader;

import java.util.List;

import lu.ralsalor.app.domain.entity.dpi.DPIComment;

public class CommentsLoaderAsync extends Loader<List<DPIComment>> {


	public CommentsLoaderAsync(Context context, String articleId) {
		super(context);
	}
}
