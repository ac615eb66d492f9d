/*
 * Adds a text color and size to the list base adapter for subclasses that draw text rows.
 */
package link.swell.android.base.adapter;

import android.content.Context;

import java.util.List;

public abstract class BaseTextListAdapter<T> extends BaseListAdapter<T> {
    protected final static int DEFAULT_TEXT_COLOR=0;
    protected final static int DEFAULT_TEXT_SIZE=15;

    protected int mTextColor;
    protected int mTextSize;

    /**
     * Leaves mTextColor and mTextSize at the int default 0, so here mTextSize is 0 rather than
     * DEFAULT_TEXT_SIZE.
     */
    public BaseTextListAdapter(){
        super();
    }

    public BaseTextListAdapter(Context context,List<T> datas){
        super(context,datas);
        mTextColor=DEFAULT_TEXT_COLOR;
        mTextSize=DEFAULT_TEXT_SIZE;
    }

    public BaseTextListAdapter(Context context,List<T> datas,int textColor,int textSize){
        super(context,datas);
        mTextColor=textColor;
        mTextSize=textSize;
    }

}
