/*
 * Adds a text color and a text size to the expandable base adapter for subclasses to use when they
 * build text rows. The three-argument constructor keeps the defaults, and the five-argument one
 * replaces both.
 */
package link.swell.android.base.adapter;

import android.content.Context;
import android.util.SparseArray;

import java.util.List;

public abstract class BaseTextExpandableAdapter<G,C> extends BaseExpandableAdapter<G,C>{
    protected final static int DEFAULT_TEXT_COLOR=0;
    protected final static int DEFAULT_TEXT_SIZE=15;

    /**
     * Field initializers run before the constructor body, so the five-argument constructor's
     * values override these defaults.
     */
    protected int mTextColor=DEFAULT_TEXT_COLOR;
    protected int mTextSize=DEFAULT_TEXT_SIZE;

    public BaseTextExpandableAdapter(Context context,List<G> groupData,SparseArray<List<C>> childData) {
        super(context,groupData, childData);
    }

    public BaseTextExpandableAdapter(Context context,List<G> groupData,SparseArray<List<C>> childData,int textColor,int textSize) {
        super(context,groupData, childData);
        mTextColor=textColor;
        mTextSize=textSize;
    }

}
