/*
 * Converts a JSON array of comment objects into DPIComment entries, reading each field only when
 * it is present. The list is kept on the instance and returned by getResult.
 */
package lu.ralsalor.app.domain.parser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import lu.ralsalor.app.core.handler.AbstractJsonParser;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.entity.dpi.DPIComment;
import lu.ralsalor.app.domain.helper.ExceptionHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

public class WPCommentParser extends AbstractJsonParser<List<DPIComment>,JSONArray> {

  private static final String TAG = "WPCommentParser";
  private List<DPIComment> mComments = new ArrayList<>();

  @Override
  public List<DPIComment> getResult() {
    return mComments;
  }

  @Override
  public void onParseError(Exception e) {

  }

  @Override
  public void parseJson(JSONArray pJsonObject) {
    try {
      for (int i = 0; i < pJsonObject.length(); i++) {
        try{
          // A JSONException on one element skips just that comment; a date parse error is not a
          // JSONException, so it reaches the outer catch and ends the loop, keeping the comments
          // already added.
          JSONObject commentObject = pJsonObject.getJSONObject(i);
          DPIComment dpiComment = new DPIComment();
          if(hasValidObject(commentObject,"id")){
            // Numeric ids are stored as text, so 17 becomes "17".
            dpiComment.setId(String.valueOf(commentObject.getInt("id")));
          }
          if(hasValidObject(commentObject,"post")){
            dpiComment.setArticleId(String.valueOf(commentObject.getInt("post")));
          }
          if(hasValidString(commentObject,"date")){
            String date = commentObject.getString("date");
            // The pattern has no time zone part, so the time is read in the device's default zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", AppConfigurator.getLocale());
            dpiComment.setPublicationDate(format.parse(date));
          }
          if(hasValidString(commentObject,"author_name")){
              dpiComment.setAuthor(commentObject.getString("author_name"));
          }
          if(hasValidObject(commentObject,"content")){
              JSONObject contentObject = commentObject.getJSONObject("content");
              if(hasValidString(contentObject,"rendered")){
                String content = contentObject.getString("rendered");
                // Whitelist.none keeps no tags, so "<p>Hi</p>" becomes "Hi".
                dpiComment.setContent(Jsoup.clean(content, Whitelist.none()));
              }
          }
          // Added even when every optional field was missing.
          mComments.add(dpiComment);
        }catch(JSONException e){
          ExceptionHelper.handleException(TAG, e, true);
        }
      }
    } catch (Exception e) {
      ExceptionHelper.handleException(TAG, e, true);
    }
  }
}
