/*
 * Builds the navigation menu as a tree of sections from the "main" array of a JSON object.
 * createSections walks an array and createSection reads one entry. createSection calls
 * createSections again on the entry's "childrens" array, with the level raised by one and itself
 * as parent, so top-level sections have level 1. Entries marked as live timelines are left out of
 * the lists and hung on their parent instead. A failing entry is reported and skipped without
 * dropping its siblings.
 */
package lu.ralsalor.app.domain.parser;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.handler.AbstractJsonParser;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;
import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.domain.helper.ExceptionHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuParser extends AbstractJsonParser<List<Section>, JSONObject> {
  private static final String TAG = "MenuParser";
  private final Context mContext;
  private List<Section> mSections = new ArrayList<>();

  public MenuParser(Context context) {
    mContext = context;
  }

  @Override
  public void parseJson(JSONObject pJsonObject) {
    try {
      JSONArray json = pJsonObject.getJSONArray("main");
      // If "main" is missing, the exception skips this assignment and the result stays an empty
      // list.
      mSections = createSections(json, 1, null);
    } catch (Exception e) {
      ExceptionHelper.handleException(TAG, e, true);
    }
  }

  @Override
  public void onParseError(Exception pException) {}

  @Override
  public List<Section> getResult() {
    return mSections;
  }

  /**
   * Returns only the non-null sections; a JSONException on one element is reported and the loop
   * goes on with the next.
   */
  private List<Section> createSections(JSONArray pJSONArray, int pLevel, Section pParent) {
    List<Section> sections = new ArrayList<>();
    for (int i = 0; i < pJSONArray.length(); i++) {
      try {
        Section section = createSection(pJSONArray.getJSONObject(i), pLevel, pParent);
        if (section != null) {
          sections.add(section);
        }
      } catch (JSONException e) {
        ExceptionHelper.handleException(TAG, e, true);
      }
    }
    return sections;
  }

  private Section createSection(JSONObject pJSONObject, int pLevel, Section pParent) {
    Section section = new Section(mContext);
    boolean hasError = false;
    // Holds the name of the field being read, so the error report at the end can say where parsing
    // stopped.
    String key = null;
    section.setParent(pParent);
    try {
      key = "label";
      if (hasValidString(pJSONObject, "label")) {
        section.setLabel(pJSONObject.getString("label"));
      }

      key = "id";
      if (hasValidString(pJSONObject, "id")) {
        // Combines id and label, so id "42" with label "News" gives "42-News"; without an id a
        // random UUID is used, so such an id changes on every parse.
        section.setId(String.format("%s-%s", pJSONObject.getString("id"), section.getLabel()));
      } else {
        section.setId(UUID.randomUUID().toString());
      }

      key = "feed";
      if (hasValidString(pJSONObject, "feed")) {
        section.setFeed(pJSONObject.getString("feed"));
      }

      section.setLevel(pLevel);

      key = "options";
      if (hasValidString(pJSONObject, "options")) {
        JSONObject options = pJSONObject.getJSONObject("options");

        key = "content_type";
        // Without a content type the section defaults to DPI; a value other than "dpi" or "rss"
        // leaves it unset.
        if (hasValidString(options, "content_type")) {
          if (options.getString("content_type").equals("dpi")) {
            section.setContentType(Section.DPISectionContentType.DPI);
          } else if (options.getString("content_type").equals("rss")) {
            section.setContentType(Section.DPISectionContentType.RSS);
          }
        } else {
          section.setContentType(Section.DPISectionContentType.DPI);
        }

        key = "color";
        if (hasValidColor(options, "color")) {
          section.setColor(options.getString("color"));
        } else {
          // Falls back to the app color as hex, alpha included, so an opaque color int such as
          // 0xFF1A2B3C gives "#ff1a2b3c".
          String colorString =
              String.format(
                  "#%s",
                  Integer.toHexString(APIUpgradeHelper.getColor(mContext, R.color.app_color)));
          section.setColor(colorString);
        }

        key = "template";
        if (hasValidString(options, "template")) {
          if (options.getString("template").equals("en_direct")) {
            // A live timeline section is attached to its parent, not listed itself
            hasError = true;
            section.setTemplate(Section.DPISectionTemplate.TIMELINE_LIVE);

            // Only the first live child claims the parent's slot; a live section without a parent
            // is dropped entirely.
            if (pParent != null && pParent.getTimelineLive() == null) pParent.setTimelineLive(section);
          }
        }

        key = "is_free";
        if (hasValidString(options, "is_free")) {
          section.setFree(options.getBoolean("is_free"));
        }
      }

      key = "childrens";
      if (hasValidString(pJSONObject, "childrens")) {
        try {
          List<Section> children =
              createSections(pJSONObject.getJSONArray("childrens"), pLevel + 1, section);
          section.setChildren(children);
        } catch (JSONException e) {
          ExceptionHelper.handleException(TAG, e, true);
        }
      }
    } catch (JSONException e) {
      ExceptionHelper.handleException(TAG, e, true, key);
    }

    if (hasError) {
      return null;
    }

    return section;
  }
}
