/*
 * Shows a bottom sheet where the user picks one size of a product and a quantity, then reports
 * both through OnChooseListener. Builder.create() connects a flex-wrapping RecyclerView of
 * ProdSpec items to the price, selected-size and quantity labels; the adapter keeps the chosen
 * index. shopType decides whether stock comes from getMineUseableAmount (0) or
 * getStoreUseableAmount (1). Sizes with no stock in that count are drawn greyed and ignore taps.
 * The quantity in Builder.amount starts at 1, is lowered to the chosen size's stock, and is passed
 * on with the spec when confirm is pressed.
 */
package link.swell.android.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

import link.swell.android.R;
import link.swell.android.base.BaseActivity;
import link.swell.android.bean.ProdSpec;
import link.swell.android.module.glide.GlideLoader;

public class ChooseSizeDialog extends BottomSheetDialog{
    public ChooseSizeDialog(Context context) {
        super(context);
    }

    public ChooseSizeDialog(Context context, int theme) {
        super(context, theme);
    }
    /**
     * Draws each size as a chip. chosePosition is read and written by the Builder's click
     * handlers, and -1 means no size is chosen.
     */
    static class ChooseSizeAdapter extends BaseQuickAdapter<ProdSpec, BaseViewHolder> {
        private int shopType;
        int chosePosition;

        ChooseSizeAdapter(List<ProdSpec> data, int shopType) {
            super(R.layout.item_choose_size, data);
            this.shopType = shopType;
            // A size is preselected only when the list holds exactly one spec with stock for the
            // shop type. One spec with zero stock for shopType 0, for example, leaves -1.
            if(data.size() == 1 && ((shopType == 0 && data.get(0).getMineUseableAmount() > 0) || (shopType == 1 && data.get(0).getStoreUseableAmount() > 0))){
                chosePosition = 0;
            }else{
                chosePosition = -1;
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, ProdSpec item) {
            TextView tv = helper.getView(R.id.size);
            tv.setText(item.getSize());
            // The chosen chip gets golden text and the choosed background, other stocked chips get
            // grey text, and chips without stock get the unable style. For a shopType other than 0
            // or 1 the view keeps its layout defaults.
            switch (shopType){
                case 0: //按我的可用数量
                    if(item.getMineUseableAmount() > 0){
                        tv.setTextColor(mContext.getResources().getColor(helper.getLayoutPosition() != chosePosition ? R.color.color_666666 : R.color.color_golden));
                        tv.setBackground(mContext.getResources().getDrawable(helper.getLayoutPosition() != chosePosition ? R.drawable.bg_size_unchoosed : R.drawable.bg_size_choosed));
                    }else{
                        tv.setTextColor(mContext.getResources().getColor(R.color.color_CCCCCC));
                        tv.setBackground(mContext.getResources().getDrawable(R.drawable.bg_size_unable));
                    }
                    break;
                case 1: //按店铺可用数量
                    if(item.getStoreUseableAmount() > 0){
                        tv.setTextColor(mContext.getResources().getColor(helper.getLayoutPosition() != chosePosition ? R.color.color_666666 : R.color.color_golden));
                        tv.setBackground(mContext.getResources().getDrawable(helper.getLayoutPosition() != chosePosition ? R.drawable.bg_size_unchoosed : R.drawable.bg_size_choosed));
                    }else{
                        tv.setTextColor(mContext.getResources().getColor(R.color.color_CCCCCC));
                        tv.setBackground(mContext.getResources().getDrawable(R.drawable.bg_size_unable));
                    }
                    break;
            }
        }
    }
    public static class Builder {
        private Context context;
        private OnChooseListener listener;
        private String priceSymbol, url;
        private String price;
        private List<ProdSpec> sizeList;
        /**
         * amount is the quantity the dialog reports. It starts at 1 and is kept between create()
         * calls on the same Builder; shopType defaults to 0.
         */
        private int shopType, amount = 1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPriceSymbol(String priceSymbol) {
            this.priceSymbol = priceSymbol;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPrice(String price) {
            this.price = price;
            return this;
        }

        public Builder setSizeList(List<ProdSpec> sizeList) {
            this.sizeList = sizeList;
            return this;
        }

        public Builder setShopType(int shopType) {
            this.shopType = shopType;
            return this;
        }

        public Builder setOnChooseListener(OnChooseListener listener) {
            this.listener = listener;
            return this;
        }

        @SuppressLint("SetTextI18n")
        public ChooseSizeDialog create() {
            ChooseSizeDialog dialog = new ChooseSizeDialog(context);
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_choose_size, null);
            //商品主图
            ImageView pic = v.findViewById(R.id.pic);
            GlideLoader.Load(context, url, pic);
            //商品价格
            TextView price = v.findViewById(link.swell.mars.R.id.price);
            //已选
            TextView size = v.findViewById(R.id.size);
            //商品数量
            TextView amount = v.findViewById(link.swell.mars.R.id.amount);
            //请选择尺码
            RecyclerView recyclerView = v.findViewById(link.swell.mars.R.id.recyclerView);
            // The adapter constructor reads sizeList's size, so setSizeList must be called before
            // create().
            ChooseSizeAdapter adapter = new ChooseSizeAdapter(sizeList, shopType);
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP);
            recyclerView.setLayoutManager(flexboxLayoutManager);
            recyclerView.setAdapter(adapter);
            // Taps on sizes without stock do nothing. A stocked tap makes that size the choice and
            // lowers the quantity to its stock (3 with stock 2 becomes 2). It then redraws every
            // chip so the old highlight clears and shows the size with its own price.
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                switch (shopType){
                    case 0:
                        if(sizeList.get(position).getMineUseableAmount() > 0){
                            adapter.chosePosition = position;
                            this.amount = Math.min(this.amount, sizeList.get(position).getMineUseableAmount());
                            amount.setText("" + this.amount);
                            adapter1.notifyDataSetChanged();
                            size.setText(adapter.chosePosition == -1 ? "请选择尺码" : "已选：“" + sizeList.get(position).getSize() + "”");
                            price.setText(priceSymbol + " " + (adapter.chosePosition == -1 ? this.price : sizeList.get(position).getPrice()));
                        }
                        break;
                    case 1:
                        if(sizeList.get(position).getStoreUseableAmount() > 0){
                            adapter.chosePosition = position;
                            this.amount = Math.min(this.amount, sizeList.get(position).getStoreUseableAmount());
                            amount.setText("" + this.amount);
                            adapter1.notifyDataSetChanged();
                            size.setText(adapter.chosePosition == -1 ? "请选择尺码" : "已选：“" + sizeList.get(position).getSize() + "”");
                            price.setText(priceSymbol + " " + (adapter.chosePosition == -1 ? this.price : sizeList.get(position).getPrice()));
                        }
                        break;
                }

            });
            // With a preselected spec, its size and price are shown; otherwise the prompt and the
            // Builder's price string are shown.
            size.setText(adapter.chosePosition == -1 ? "请选择尺码" : ("已选：“" + sizeList.get(adapter.chosePosition).getSize() + "”"));
            price.setText(priceSymbol + " " + (adapter.chosePosition == -1 ? this.price : sizeList.get(adapter.chosePosition).getPrice()));
            //设置点击事件
            View.OnClickListener clickListener = view -> {
                switch (view.getId()) {
                    case R.id.close:
                        dialog.dismiss();
                        break;
                    case R.id.confirm:
                        // Confirm needs a chosen size, and the toast cast expects a BaseActivity
                        // context. With no listener set, the sheet stays open because dismiss sits
                        // inside the null check.
                        if (adapter.chosePosition == -1) {
                            ((BaseActivity)context).ToastShort("请选择尺码");
                        } else {
                            if (null != listener) {
                                dialog.dismiss();
                                listener.onChoose(sizeList.get(adapter.chosePosition), this.amount);
                            }
                        }
                        break;
                    case link.swell.mars.R.id.amountSubtract:
                        // The quantity never drops below 1.
                        if (this.amount > 1) {
                            this.amount--;
                            amount.setText("" + this.amount);
                        }
                        break;
                    case link.swell.mars.R.id.amountPlus:
                        // Raising the quantity needs a chosen size, because the cap comes from
                        // that size's stock.
                        if (adapter.chosePosition == -1) {
                            ((BaseActivity)context).ToastShort("请选择尺码");
                        } else {
                            ProdSpec prodSpec = sizeList.get(adapter.chosePosition);
                            switch (shopType){
                                case 0:
                                    // Stops at the usable stock: with 3 available, the count goes
                                    // 1, 2, 3 and no further. Another size lowers the count to its
                                    // stock.
                                    if (null != prodSpec && this.amount < prodSpec.getMineUseableAmount()) {
                                        this.amount++;
                                        amount.setText("" + this.amount);
                                    }
                                    break;
                                case 1:
                                    if (null != prodSpec && this.amount < prodSpec.getStoreUseableAmount()) {
                                        this.amount++;
                                        amount.setText("" + this.amount);
                                    }
                                    break;
                            }
                        }
                        break;
                }
            };
            v.findViewById(R.id.close).setOnClickListener(clickListener);
            v.findViewById(link.swell.mars.R.id.amountSubtract).setOnClickListener(clickListener);
            v.findViewById(link.swell.mars.R.id.amountPlus).setOnClickListener(clickListener);
            v.findViewById(R.id.confirm).setOnClickListener(clickListener);
            dialog.setContentView(v);
            ((View) v.getParent()).setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            // A tap outside the sheet dismisses it without calling the listener.
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
    /**
     * Receives the chosen ProdSpec and the quantity held in Builder.amount at the moment confirm
     * was pressed.
     */
    public interface OnChooseListener {
        void onChoose(ProdSpec spec, int amount);
    }
}
