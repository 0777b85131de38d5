/*
 * Renders a tree of sections in an ExpandableListView. Each child row holds its own nested
 * ExpandableListView, driven by a new MenuNewsAdapter whose only group is that child, so every
 * level reuses the same code. Selection is kept as a section id: a group click stores it, asks the
 * host's menu adapter to rebind and tells the host, and displayCell then styles each row by
 * comparing ids. Groups expand only through the row's icon, which toggles the group and resizes
 * the list to the summed height of its visible rows.
 */
package lu.ralsalor.app.ui.screen.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;
import lu.ralsalor.app.core.helper.DrawableHelper;
import lu.ralsalor.app.core.manager.FontManager;
import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.ui.adapter.AbstractMenuNewsAdapter;

public class MenuNewsAdapter
    extends AbstractMenuNewsAdapter {

    /**
     * Pixels of left padding for each level below the top; a level 3 section gets (3 - 1) * 40 =
     * 80.
     */
    private static final int LEFT_SHIFT                         = 40;

    public MenuNewsAdapter(Context context, ExpandableListView expandableListView) {
        super(context, expandableListView);

        // This listener consumes group clicks, so tapping a row selects it instead of expanding
        // it.
        mExpandableListView.setOnGroupClickListener(new OnGroupClickListener(this));
    }

    @Override
    public void setSelectedItem(Section section) {
        // The rebind is only requested here; rows redrawn afterwards read the new id in
        // displayCell.
        deselectItems();

        mSelectedSectionId = section.getId();
    }

    @Override
    public void deselectItems() {
        // Nothing is cleared here: the host's adapter is told to rebind, and displayCell restyles
        // each row from mSelectedSectionId.
        mIMenu.getMenuAdapter().notifyDataSetChanged();
    }

    @Override
    public void selectFirstItem() {
        // Does nothing when the sections are null or empty.
        if (mSections != null && mSections.size() > 0) {
            setSelectedItem(mSections.get(0));
        }
    }

    @Override
    public void collapseItems() {
        for (int i = 0; i < getGroupCount(); i++) {
            mExpandableListView.collapseGroup(i);
        }
    }

    @Override
    public void expandItems() {

    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Section section = getGroup(groupPosition);

        // Rows are recycled: views are looked up once at inflation and kept in the tag for reuse.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_menu_sections_v2, parent, false);

            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);

            viewHolder.root = convertView.findViewById(R.id.root);
            viewHolder.cell = convertView.findViewById(R.id.cell);
            viewHolder.textViewLabel = convertView.findViewById(R.id.textView);
            viewHolder.imageViewExpand = convertView.findViewById(R.id.imageView_expand);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // The cast requires the parent to be an ExpandableListView.
        displayCell(viewHolder, (ExpandableListView)parent, groupPosition, section, true);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Section child = getChild(groupPosition, childPosition);
        // convertView is ignored and a fresh row is inflated each time, since each child needs its
        // own nested list and adapter.
        convertView = mLayoutInflater.inflate(R.layout.item_menu_sections_v2_list, parent, false);

        ExpandableListView listView = convertView.findViewById(R.id.expandableListView);
        MenuNewsAdapter adapter = new MenuNewsAdapter(mContext, listView);

        ArrayList<Section> sections = new ArrayList<>();
        sections.add(child);

        // The child becomes the nested adapter's single group, so its own children appear one
        // level deeper when that group is expanded.
        adapter.setSections(sections);

        return convertView;
    }

    private void displayCell(ViewHolder viewHolder, ExpandableListView expandableListView, int groupPosition, Section section, boolean displayExpandIcon) {
        // equals is called on the section's id, so that id must not be null; a null selected id
        // just means the row is not selected.
        boolean isSelected = section.getId().equals(mSelectedSectionId);

        // Live timeline sections stay in the list but are hidden by a zero height.
        if (section.getTemplate() == Section.DPISectionTemplate.TIMELINE_LIVE) {
            ViewGroup.LayoutParams params = viewHolder.root.getLayoutParams();
            params.height = 0;

            viewHolder.root.setLayoutParams(params);
        } else if (viewHolder.root.getLayoutParams().height == 0) {
            // A row recycled from a live timeline section gets its height back.
            viewHolder.root.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHolder.root.requestLayout();
        }

        if (section.getLevel() > 1) {
            viewHolder.root.setPadding((section.getLevel() - 1) * LEFT_SHIFT, 0, 0, 0);
        }

        viewHolder.textViewLabel.setText(section.getLabel());
        FontManager.setTypeFace(mContext, viewHolder.textViewLabel, R.string.menu__font);

        // The icon shows only for rows with children and only when the caller asks for it; it
        // shows the collapse image while the group is open.
        if (displayExpandIcon && section.getChildren().size() > 0) {
            int resId = R.drawable.ic_menu_expand;

            if (expandableListView.isGroupExpanded(groupPosition)) {
                resId = R.drawable.ic_menu_collapse;
            }

            DrawableHelper.tintImageView(mContext, viewHolder.imageViewExpand, resId, R.color.itemMenuSectionV2__textColor__label);
            viewHolder.imageViewExpand.setVisibility(View.VISIBLE);
            viewHolder.imageViewExpand.setOnClickListener(new OnIconClickListener(expandableListView, groupPosition));
        }
        else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            viewHolder.imageViewExpand.setVisibility(View.INVISIBLE);
        }

        // Runs after tintImageView so the selection tint replaces the label tint just applied to
        // the icon.
        setCellSelectedStyle(viewHolder, section, isSelected);
    }

    /**
     * Sums the natural heights of every visible flat row, meaning groups plus the children of
     * expanded groups, each built fresh and measured unconstrained, then adds one divider per row.
     * For example, three 48 px rows with 1 px dividers give 144 + 3 = 147.
     */
    private static int calculateListViewHeight(ExpandableListView expandableListView) {
        int total = 0;
        View listItem;

        for (int i = 0; i < expandableListView.getCount(); i++) {
            listItem = expandableListView.getAdapter().getView(i, null, expandableListView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            total += listItem.getMeasuredHeight();
        }

        return total + expandableListView.getDividerHeight() * expandableListView.getCount();
    }

    private void setCellSelectedStyle(ViewHolder viewHolder, @SuppressWarnings("unused") Section section, boolean isSelected) {
        int colorId;

        // When the row has no expand image the drawable is null, and tinting is skipped.
        Drawable drawable = viewHolder.imageViewExpand.getDrawable();

        if (isSelected) {
            colorId = R.color.itemMenuSectionV2__bgColor__selected;

            viewHolder.root.setBackgroundColor(APIUpgradeHelper.getColor(mContext, colorId));

            // The icon takes the selected label colour, matching the text.
            colorId = R.color.itemMenuSectionV2__textColor__label_selected;

            viewHolder.textViewLabel.setTextColor(APIUpgradeHelper.getColor(mContext, colorId));

            if (drawable != null) {
                DrawableHelper.setTint(drawable, APIUpgradeHelper.getColor(mContext, colorId));
            }
        }
        else {
            colorId = R.color.itemMenuSectionV2__bgColor;

            viewHolder.root.setBackgroundColor(APIUpgradeHelper.getColor(mContext, colorId));

            colorId = R.color.itemMenuSectionV2__textColor__label;
            viewHolder.textViewLabel.setTextColor(APIUpgradeHelper.getColor(mContext, colorId));

            if (drawable != null) {
                DrawableHelper.setTint(drawable, APIUpgradeHelper.getColor(mContext, colorId));
            }
        }

        viewHolder.imageViewExpand.setImageDrawable(drawable);
    }

    private class OnGroupClickListener
        implements ExpandableListView.OnGroupClickListener {

        private final AbstractMenuNewsAdapter mAdapter;

        OnGroupClickListener(AbstractMenuNewsAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
            Section section;

            // mAdapter is the enclosing adapter passed in the constructor, so this reads the same
            // group list.
            section = mAdapter.getGroup(groupPosition);

            setSelectedItem(section);

            mIMenu.onSectionClicked(section);

            // Returning true consumes the click, so the list does not toggle the group itself.
            return true;
        }
    }

    /**
     * Holds the list and the group position captured when the row was bound.
     */
    private static class OnIconClickListener
        implements View.OnClickListener {

        private final ExpandableListView    mListView;
        private final int                   mGroupPosition;

        OnIconClickListener(ExpandableListView listView, int groupPosition) {
            mListView = listView;
            mGroupPosition = groupPosition;
        }

        @Override
        public void onClick(View view) {
            ViewGroup.LayoutParams params;

            if (mListView.isGroupExpanded(mGroupPosition)) {
                mListView.collapseGroup(mGroupPosition);

                // Collapsing sets the list height by hand too, because it does not wrap its
                // content: measured after collapseGroup, only the group rows remain.
                params = mListView.getLayoutParams();
                params.height = calculateListViewHeight(mListView);
                mListView.setLayoutParams(params);
            }
            else {
                // After expanding, the flat count includes the group's children, so the recomputed
                // height grows to fit them.
                mListView.expandGroup(mGroupPosition);

                params = mListView.getLayoutParams();
                params.height = calculateListViewHeight(mListView);
                mListView.setLayoutParams(params);
            }
        }
    }

    /**
     * Caches the views found when the row was inflated; it is stored in the row's tag.
     */
    private class ViewHolder {

        private View                    root;
        private View                    cell;
        private TextView                textViewLabel;
        private ImageView               imageViewExpand;
    }
}
