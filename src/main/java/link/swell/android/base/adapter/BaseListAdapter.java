/*
 * Base list adapter that holds a data list and one clicked position for subclasses that draw the
 * rows. setDataSource replaces the list, clears the position and redraws. getPositionItem and
 * positionOf link the position to items, and AlertToast shows a short centered message with the
 * adapter's context.
 */
package link.swell.android.base.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext ;
    /**
     * Stays null after the no-arg and context-only constructors until setDataSource runs; getCount
     * and getItem treat null as empty.
     */
    public List<T> mDatas ;
    /**
     * -1 means nothing is clicked.
     */
    protected int mPosition=-1;

    public BaseListAdapter(){
    }

    public BaseListAdapter(Context context){
        this.mContext = context ;
    }

    public BaseListAdapter(Context context, List<T> datas){
        this.mContext = context ;
        if(datas==null){
            mDatas = new ArrayList<>();
        }else{
            this.mDatas = datas ;
        }
    }

    /**
     * 点击的位置
     * @param position
     */
    public void setPosition(int position){
        mPosition = position;
    }

    public int getPosition(){
        return mPosition;
    }

    /**
     * 获得点击某项的数据
     * @return
     */
    public T getPositionItem() {
        // Returns null for -1 or for a position left past the end by a shorter list.
        if(mPosition<0||mPosition>=mDatas.size()){
            return null;
        }
        return mDatas.get(mPosition);
    }


    /**
     * Uses List.indexOf, so it matches with equals, returns the first index for duplicates, and
     * returns -1 when absent.
     */
    public int positionOf(T t){
        return mDatas.indexOf(t);
    }

    /**
     * 更新界面
     * @param position
     */
    public abstract void updateUI(int position);


    @Override
    public int getCount() {
        if(mDatas==null){
            return 0;
        }
        return mDatas.size();
    }

    /**
     * Only a null list is handled; the position must lie within 0 to getCount() - 1, or List.get
     * throws.
     */
    @Override
    public T getItem(int position) {
        if(mDatas==null){
            return null ;
        }
        return mDatas.get(position) ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 提醒工具
     * @param text
     */
    public void AlertToast(String text){
        // Uses mContext, which the no-arg constructor leaves unset.
        Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 更新数据集
     * @param datas
     */
    public void setDataSource(List<T> datas){
        if(datas!=null){
            this.mDatas = datas ;
        }else{
            this.mDatas = new ArrayList<>();
        }
        // Old indices may not match the new list, so the clicked position is cleared before the
        // redraw.
        mPosition=-1;
        this.notifyDataSetChanged();
    }

    /**
     * 获得数据源
     * @return
     */
    public List<T> getDataSource(){
        return mDatas;
    }


}
