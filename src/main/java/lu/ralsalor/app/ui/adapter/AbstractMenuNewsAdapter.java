package lu.ralsalor.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.ui.screen.navigation.IMenu;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Adapter to display the menu sections and their children
 * 
 */
public abstract class AbstractMenuNewsAdapter extends BaseExpandableListAdapter {

	protected List<Section>			mSections				= new ArrayList<Section>();

	protected Context				mContext;
	protected LayoutInflater		mLayoutInflater;
	protected ExpandableListView	mExpandableListView;

	protected IMenu					mIMenu;
	protected String				mSelectedSectionId;


	protected AbstractMenuNewsAdapter(final Context context, final ExpandableListView expandableListView) {
		super();

		// parent Activity
		mContext = context;
		// The context must implement IMenu; any other context makes this cast throw while the
		// adapter is being built.
		mIMenu = (IMenu) context;

		// inflater
		mLayoutInflater = LayoutInflater.from(context);

		// expandableListView
		mExpandableListView = expandableListView;
		// The adapter attaches itself before any subclass constructor body runs, so the list may
		// query it while mSections is still the empty initial list.
		mExpandableListView.setAdapter(this);
		mExpandableListView.setDivider(null);
		mExpandableListView.setChildDivider(null);
	}


	/**
	 * Set the list of entries.<br>
	 * 
	 * @param sections
	 *            the list of sections.<br>
	 */
	public void setSections(final List<Section> sections) {
		// Unlike the articles adapter, null or empty lists are accepted here; a null list gives
		// zero groups.
		mSections = sections;
		notifyDataSetChanged();
	}


	public boolean isFirstSectionDisplayed(final Section section) {
		// Compares by id, so another instance with the same id counts as the first section. The
		// section argument must not be null.
		return (CollectionUtils.isNotEmpty(mSections) && mSections.get(0).getId().equals(section.getId()));
	}


	@Override
	/**
	 * Return the correct section.<br>
	 * 
	 * @param groupPosition
	 *            the group to evaluate.<br>
	 * @return the section.
	 */
	public Section getGroup(final int groupPosition) {
		// A position past the end returns null instead of throwing; a negative position still
		// reaches get() and throws.
		if (mSections != null && mSections.size() > groupPosition) {
			return mSections.get(groupPosition);
		} else {
			return null;
		}
	}


	@Override
	/**
	 * Return the number of group.<br>
	 * 
	 * @return the number of group.<br>
	 */
	public int getGroupCount() {
		if (mSections != null) {
			return mSections.size();
		} else {
			return 0;
		}
	}


	@Override
	/**
	 * Return the id of a group.<br>
	 * 
	 * @param groupPosition
	 *            the group id to search.<br>
	 * @return the group id.
	 */
	public long getGroupId(final int groupPosition) {
		Section section = getGroup(groupPosition);
		if (section != null) {
			return section.hashCode();
		}
		// -1 marks a position with no section.
		return -1;
	}


	@Override
	/**
	 * Return the section child at the correct position.<br>
	 * 
	 * @param groupPosition
	 *            the group position.<br>
	 * @param childPosition
	 *            the child position.<br>
	 * @return the section child.
	 */
	public Section getChild(final int groupPosition, final int childPosition) {
		Section section = getGroup(groupPosition);
		if (section != null) {
			if (section.getChildren() != null && section.getChildren().size() > childPosition) {
				return (Section) section.getChildren().get(childPosition);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}


	@Override
	/**
	 * Return the number of section children in a group.<br>
	 * 
	 * @param groupPosition
	 *            the group position of the group to evaluate.<br>
	 * @return the number of section children.
	 */
	public int getChildrenCount(final int groupPosition) {
		Section section = getGroup(groupPosition);
		if (section != null && section.getChildren() != null) {
			return mSections.get(groupPosition).getChildren().size();
		} else {
			return 0;
		}
	}


	@Override
	/**
	 * Return the id of a child.<br>
	 * 
	 * @param groupPosition
	 *            the group position.<br>
	 * @param childPosition
	 *            the child position.<br>
	 * @return the section id child.<br>
	 */
	public long getChildId(final int groupPosition, final int childPosition) {
		Section section = getChild(groupPosition, childPosition);
		if (section != null) {
			return section.hashCode();
		}
		// -1 marks a position with no child section.
		return -1;
	}


	@Override
	public boolean hasStableIds() {
		// Stable ids depend on Section.hashCode staying the same for a section across calls to
		// setSections.
		return true;
	}


	@Override
	public boolean isChildSelectable(final int groupPosition, final int childPosition) {
		return true;
	}


	/*
	 * Abstract Accessors
	 * 
	 * 
	 * 
	 * 
	 */

	/**
	 * Set the item selected.<br>
	 * 
	 * @param section
	 *            the section to display.<br>
	 */
	public abstract void setSelectedItem(Section section);


	/**
	 * Select the first item of the adapter.<br>
	 */
	public abstract void selectFirstItem();


	/**
	 * Deselect items.<br>
	 */
	public abstract void deselectItems();


	/**
	 * Expand items.<br>
	 */
	public abstract void expandItems();


	/**
	 * Collapse items.<br>
	 */
	public abstract void collapseItems();

}
