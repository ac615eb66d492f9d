/*
 * Adapts a list of groups, plus child lists keyed by group index, to an expandable list, and
 * records one checked group and child position for subclasses to read when drawing views. The
 * constructor and setData swap a null argument for an empty container, so the getters never meet a
 * null group list or child map. The update methods change the checked positions and then call
 * notifyDataSetChanged, so the list redraws and the abstract getGroupView and getChildView can
 * read the new state through getCheckedGroupPosition and getCheckedChildPosition. Every lookup
 * returns 0 or null for an index out of range instead of throwing.
 */
package link.swell.android.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * G is the group item type and C is the child item type; subclasses supply only the two view
 * methods.
 */
public abstract class BaseExpandableAdapter<G,C> extends BaseExpandableListAdapter {
    protected List<G> mGroupData;
    /**
     * Keyed by group position, so a group with no entry simply has no children; entries are not
     * shifted if mGroupData is reordered.
     */
    protected SparseArray<List<C>> mChildData;
    protected Context mContext;
    /**
     * -1 means no group is checked, and -1 in mChildPosition means no child is checked; setData
     * resets both to -1.
     */
    protected int mGroupPosition=-1;
    protected int mChildPosition=-1;

    public BaseExpandableAdapter(Context context,List<G> groupData, SparseArray<List<C>> childData){
        this.mContext=context;
        this.mGroupData=groupData;
        this.mChildData=childData;

        if(mGroupData==null){
            mGroupData = new ArrayList<>();
        }

        if(mChildData==null){
            mChildData = new SparseArray<>();
        }
    }

    /**
     * Stores both positions as given without a range check, then asks the list to redraw.
     */
    public void update(int groupPosition,int childPosition){
        mGroupPosition=groupPosition;
        mChildPosition=childPosition;
        this.notifyDataSetChanged();
    }

    public void setData(List<G> groupData,SparseArray<List<C>> childData){
        this.mGroupData=groupData;
        this.mChildData=childData;

        if(mGroupData==null){
            mGroupData = new ArrayList<>();
        }

        if(mChildData==null){
            mChildData = new SparseArray<>();
        }

        // The old checked positions may point past the new data, so both are cleared before the
        // redraw.
        update(-1,-1);
    }


    /**
     * Keeps the checked group and changes only the child, for example when moving between children
     * of an already open group.
     */
    public void updateChild(int childPosition){
        mChildPosition=childPosition;
        this.notifyDataSetChanged();
    }

    public void setChildData(int groupPosition,List<C> childData){
        // An out-of-range group is ignored, so a late result for a group that has since been
        // removed is dropped; with 3 groups, position 3 returns here.
        if(groupPosition<0||groupPosition>=mGroupData.size()){
            return;
        }
        // A null list may be stored; getChildrenCount and getChild then treat that group as empty.
        mChildData.put(groupPosition,childData);
        // Marks the updated group as checked with no child checked.
        update(groupPosition,-1);
    }


    public int getCheckedGroupPosition(){
        return mGroupPosition;
    }

    public int getCheckedChildPosition(){
        return mChildPosition;
    }


    @Override
    public int getGroupCount() {
        return mGroupData.size();
    }

    /**
     * Example: with 3 groups and a child entry only for key 1, group 0 and group 5 both report 0
     * children, and group 1 reports its list size.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if(groupPosition<0||groupPosition>=mGroupData.size()){
            return 0;
        }
        if(mChildData.get(groupPosition)==null){
            return 0;
        }
        return mChildData.get(groupPosition).size();
    }

    @Override
    public G getGroup(int groupPosition) {
        if(groupPosition<0||groupPosition>=mGroupData.size()){
            return null;
        }
        return mGroupData.get(groupPosition);
    }

    /**
     * Checks run in order: group range, then a missing child list, then child range; so
     * getChild(1, 5) on a 5-child list returns null.
     */
    @Override
    public C getChild(int groupPosition, int childPosition) {
        if(groupPosition<0||groupPosition>=mGroupData.size()){
            return null;
        }
        if(mChildData.get(groupPosition)==null){
            return null;
        }

        if(childPosition<0||childPosition>=mChildData.get(groupPosition).size()){
            return null;
        }

        return mChildData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Uses only the child position, so children at the same index in different groups get the same
     * id; hasStableIds returning false matches this.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public abstract View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    @Override
    public abstract View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds a full-width text row with 36 px left padding and 20 sp text, for subclasses to
     * return from their view methods; it needs a non-null mContext.
     */
    TextView getTextView(String text) {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(36, 0, 0, 0);
        textView.setTextSize(20);
        textView.setTextColor(Color.BLACK);
        textView.setText(text);
        return textView;
    }
}
