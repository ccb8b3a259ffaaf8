/*
 * Builds the drawer as an ExpandableListView whose groups are MenuHelper's main items. Separators
 * draw as text headers, and DrawerMenuItems draw as rows that may hold child rows. A tap on a leaf
 * row or a child row passes that item's id to the host activity through MenuClickListener. The row
 * matching the activity's getMenuId is drawn checked, and the group holding it starts expanded.
 */
package com.galvimex.andbahia.menu;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbahia.menu.item.BaseDrawerMenuItem;
import com.galvimex.andbahia.menu.item.DrawerMenuItem;
import com.galvimex.andbahia.menu.item.SeparatorMenuItem;
import com.galvimex.andbahia.view.SlidingMenuItemView;

import java.util.Collections;
import java.util.List;

/**
 * The drawer menu: MenuHelper's items as groups (separators, plain items and expandable items
 * with children). Clicks go to the activity through MenuClickListener.
 */
public class DrawerMenuFragment extends Fragment implements OnMenuClickListener {

    /**
     * The host activity implements this to receive clicks. onMenuClick here ignores the boolean it
     * returns.
     */
    public interface MenuClickListener {
        boolean onMenuClick(int itemId);
    }

    /**
     * Set in onCreateView and read by both the adapter and the click listeners by position, so
     * group positions index straight into it.
     */
    private List<BaseDrawerMenuItem> mItems;
    /**
     * The id of the current screen's entry. It stays MENU_NONE when the activity is not a
     * NetcoDataWithDrawerActivity, and then no row is checked.
     */
    private int mCheckedId = MenuHelper.MENU_NONE;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mItems = MenuHelper.getMainMenuItems(getActivity());
        // For example, FacebookWebActivity reports MENU_SOCIAL_CATEGORY_FACEBOOK, so that row is
        // drawn checked.
        if (getActivity() instanceof NetcoDataWithDrawerActivity) {
            mCheckedId = ((NetcoDataWithDrawerActivity) getActivity()).getMenuId();
        }
        final ExpandableListView list = (ExpandableListView) inflater.inflate(R.layout.fragment_drawer_menu, container, false);
        list.setAdapter(new MenuAdapter());
        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap. Returning false lets the list expand or
                // collapse the group.
                final BaseDrawerMenuItem item = mItems.get(groupPosition);
                // Only a DrawerMenuItem with no children acts as a link. One with children falls
                // through and returns false, so the tap toggles it open or closed.
                if (item instanceof DrawerMenuItem && ((DrawerMenuItem) item).getChildren().isEmpty()) {
                    onMenuClick((DrawerMenuItem) item);
                    return true;
                }
                // Separators do nothing; groups with children expand or collapse.
                return item instanceof SeparatorMenuItem;
            }
        });
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Only DrawerMenuItem groups can have children (children() gives others an empty
                // list), so this cast holds for any child tap.
                onSubMenuClick(((DrawerMenuItem) mItems.get(groupPosition)).getChildren().get(childPosition));
                return true;
            }
        });
        // A negative position means no group is expanded at start.
        final int expand = MenuHelper.getExpandPosition(mItems, mCheckedId);
        if (expand >= 0) {
            list.expandGroup(expand);
        }
        return list;
    }

    @Override
    public void onMenuClick(DrawerMenuItem item) {
        // If the activity does not implement MenuClickListener, the click is silently dropped.
        if (getActivity() instanceof MenuClickListener) {
            ((MenuClickListener) getActivity()).onMenuClick(item.id);
        }
    }

    /**
     * A child tap is reported exactly like a top-level tap, with the child's own id.
     */
    @Override
    public void onSubMenuClick(DrawerMenuItem item) {
        onMenuClick(item);
    }

    private class MenuAdapter extends BaseExpandableListAdapter {

        /**
         * Groups other than DrawerMenuItem, such as separators, count as having zero children.
         */
        private List<DrawerMenuItem> children(int groupPosition) {
            final BaseDrawerMenuItem item = mItems.get(groupPosition);
            return item instanceof DrawerMenuItem ? ((DrawerMenuItem) item).getChildren() : Collections.<DrawerMenuItem>emptyList();
        }

        @Override
        public int getGroupCount() {
            return mItems.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return children(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mItems.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return children(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return mItems.get(groupPosition).id;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return children(groupPosition).get(childPosition).id;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Two group view types keep recycling apart: a separator only gets back a recycled
         * TextView and a row only a SlidingMenuItemView, so the casts in getGroupView hold.
         */
        @Override
        public int getGroupTypeCount() {
            return 2;
        }

        @Override
        public int getGroupType(int groupPosition) {
            // Type 1 is the separator layout, type 0 the item row; each value must stay below
            // getGroupTypeCount.
            return mItems.get(groupPosition) instanceof SeparatorMenuItem ? 1 : 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final BaseDrawerMenuItem item = mItems.get(groupPosition);
            if (item instanceof SeparatorMenuItem) {
                final TextView separator = convertView != null ? (TextView) convertView
                        : (TextView) inflate(parent, R.layout.drawer_menu_separator);
                separator.setText(((SeparatorMenuItem) item).titleResId);
                return separator;
            }
            final SlidingMenuItemView row = bind(parent, convertView, R.layout.drawer_menu_item, (DrawerMenuItem) item);
            row.setExpanded(isExpanded);
            // The even/odd striping counts separators too, because it uses the group position in
            // mItems.
            row.setEven(groupPosition % 2 == 0);
            return row;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final SlidingMenuItemView row = bind(parent, convertView, R.layout.drawer_menu_child_item, children(groupPosition).get(childPosition));
            // Child striping restarts within each group, because it uses the child position.
            row.setEven(childPosition % 2 == 0);
            return row;
        }

        /**
         * This serves both group and child rows: it reuses convertView when given, otherwise
         * inflates the layout, then sets icon, text and the checked state.
         */
        private SlidingMenuItemView bind(ViewGroup parent, View convertView, int layout, DrawerMenuItem item) {
            final SlidingMenuItemView row = convertView != null ? (SlidingMenuItemView) convertView
                    : (SlidingMenuItemView) inflate(parent, layout);
            ((ImageView) row.findViewById(R.id.menu_icon)).setImageResource(item.iconResId);
            ((TextView) row.findViewById(R.id.menu_text)).setText(item.textResId);
            // Compared against the id captured when the view was created, so the checked row does
            // not change while this fragment's view lives.
            row.setChecked(item.id == mCheckedId);
            return row;
        }

        private View inflate(ViewGroup parent, int layout) {
            final Context context = parent.getContext();
            return LayoutInflater.from(context).inflate(layout, parent, false);
        }

        /**
         * Children report as selectable, so the list treats them as enabled and taps on them reach
         * the child click listener.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
