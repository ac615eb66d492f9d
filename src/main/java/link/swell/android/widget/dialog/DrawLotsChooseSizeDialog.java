/*
 * Shows a bottom sheet in which the user picks one size of a draw-lots product before confirming.
 * Builder collects the picture URL, price symbol, base price, size list and a choose listener;
 * create() inflates the sheet and fills a wrapping flexbox grid through ChooseSizeAdapter. The
 * adapter's chosePosition is the single selection state shared by the grid, the size label, the
 * price label and the confirm button. Tapping a sellable size toggles the selection and refreshes
 * both labels, and confirm hands the chosen spec to the listener and dismisses.
 */
package link.swell.android.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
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
import com.google.gson.Gson;

import java.util.List;

import link.swell.android.R;
import link.swell.android.base.BaseActivity;
import link.swell.android.bean.DrawLotsProdSpec;
import link.swell.android.common.Constants;
import link.swell.android.module.glide.GlideLoader;
import link.swell.android.utils.LogUtil;
import link.swell.android.webview.WebViewActivity;

public class DrawLotsChooseSizeDialog extends BottomSheetDialog {

    public DrawLotsChooseSizeDialog(@NonNull Context context) {
        super(context);
    }

    public DrawLotsChooseSizeDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    /**
     * Called only when confirm is pressed with a valid selection; the sheet is dismissed right
     * after the call.
     */
    public interface OnChooseListener {
        void onChoose(DrawLotsProdSpec prodSpec);
    }

    static class ChooseSizeAdapter extends BaseQuickAdapter<DrawLotsProdSpec, BaseViewHolder> {
        /**
         * Index of the selected size in the adapter data, or -1 for none; the builder's click
         * handler writes it directly and convert() reads it to style each cell.
         */
        int chosePosition = -1;

        ChooseSizeAdapter(List<DrawLotsProdSpec> data) {
            super(R.layout.item_choose_size, data);
            // 当只有一个商品并且可售时则默认选中此商品
            if (data.size() == 1 && data.get(0).getQuota() > 0) {
                chosePosition = 0;
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, DrawLotsProdSpec item) {
            TextView size = helper.getView(R.id.size);
            size.setText(item.getSize());
            // A quota of zero or below marks the size as sold out: it is greyed out whatever
            // chosePosition holds, and the click handler ignores taps on it.
            if (item.getQuota() <= 0) {
                size.setTextColor(mContext.getResources().getColor(R.color.color_CCCCCC));
                size.setBackground(mContext.getResources().getDrawable(R.drawable.bg_size_unable));
            } else {
                // Each sellable cell compares its layout position with chosePosition, so at most
                // one cell gets the chosen colour and background.
                size.setTextColor(mContext.getResources().getColor(
                        helper.getLayoutPosition() == chosePosition ? R.color.color_golden : R.color.color_666666));
                size.setBackground(mContext.getResources().getDrawable(
                        helper.getLayoutPosition() == chosePosition ? R.drawable.bg_size_choosed : R.drawable.bg_size_unchoosed));
            }
        }
    }

    public static class Builder {
        private Context context;
        private String priceSymbol;
        private String url;
        private String price;
        private List<DrawLotsProdSpec> sizeList;
        private OnChooseListener listener;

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

        public Builder setSizeList(List<DrawLotsProdSpec> sizeList) {
            this.sizeList = sizeList;
            return this;
        }

        public Builder setOnChooseListener(OnChooseListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Every builder field is read here at once, so the setters must be called first, and
         * sizeList is required.
         */
        public DrawLotsChooseSizeDialog create() {

            final DrawLotsChooseSizeDialog dialog = new DrawLotsChooseSizeDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_choose_size_draw_lots, null);
            GlideLoader.Load(context, url, (ImageView) layout.findViewById(R.id.pic));
            TextView price = layout.findViewById(link.swell.mars.R.id.price);
            price.setText(priceSymbol + " " + this.price);

            TextView size = layout.findViewById(R.id.size);
            size.setText("请选择尺码");

            RecyclerView recyclerView = layout.findViewById(link.swell.mars.R.id.recyclerView);

            ChooseSizeAdapter adapter = new ChooseSizeAdapter(sizeList);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener((adapter1, view, position) -> {
                DrawLotsProdSpec prodSpec = adapter.getData().get(position);
                LogUtil.d("ChooseSize", new Gson().toJson(prodSpec));
                // Taps on sold-out sizes change neither the selection nor the labels.
                if (prodSpec.getQuota() > 0) {
                    // Tapping the selected size again clears the selection; tapping another
                    // sellable size moves it there.
                    if (adapter.chosePosition == position) {
                        adapter.chosePosition = -1;
                    } else {
                        adapter.chosePosition = position;
                    }
                    // A full refresh restyles both the old and the new cell, since convert()
                    // derives every cell's look from chosePosition.
                    adapter1.notifyDataSetChanged();
                    size.setText(adapter.chosePosition == -1 ? "请选择尺码" : "已选：“" + prodSpec.getSize() + "”");
                    // With no selection the price falls back to the builder's base price,
                    // otherwise it shows the chosen spec's own price; e.g. base 999 and a spec
                    // priced 1099: tapping it shows the symbol plus 1099, tapping it again returns
                    // to 999.
                    price.setText(priceSymbol + " " + (adapter.chosePosition == -1 ?
                            DrawLotsChooseSizeDialog.Builder.this.price : prodSpec.getPrice()));
                }
            });

            // Applies any selection made in the adapter's constructor, which the click handler
            // never sees, so a lone sellable size shows as chosen from the start.
            size.setText(adapter.chosePosition == -1 ? "请选择尺码" : "已选：“" + sizeList.get(adapter.chosePosition).getSize() + "”");
            price.setText(priceSymbol + " " + (adapter.chosePosition == -1 ?
                    DrawLotsChooseSizeDialog.Builder.this.price : sizeList.get(adapter.chosePosition).getPrice()));

            View.OnClickListener clickListener = view -> {
                switch (view.getId()) {
                    case R.id.confirm:
                        // Without a listener, confirm does nothing and the sheet stays open.
                        if (listener != null) {
                            if (adapter.chosePosition < 0) {
                                ((BaseActivity) context).ToastShort("请选择尺码");
                                return;
                            }

                            // An index beyond the current data makes confirm return without
                            // calling the listener.
                            if (adapter.chosePosition > adapter.getData().size() - 1) {
                                return;
                            }
                            listener.onChoose(adapter.getData().get(adapter.chosePosition));
                            dialog.dismiss();
                        }
                        break;
                    case R.id.close:
                        dialog.dismiss();
                        break;
                    case link.swell.mars.R.id.drawLotsRules:
                        WebViewActivity.start(context, "中签规则", Constants.DRAW_LOTS_RULE_URL);
                        break;
                    default:
                        break;
                }
            };
            layout.findViewById(R.id.close).setOnClickListener(clickListener);
            layout.findViewById(R.id.confirm).setOnClickListener(clickListener);
            layout.findViewById(link.swell.mars.R.id.drawLotsRules).setOnClickListener(clickListener);
            dialog.setContentView(layout);
            ((View) layout.getParent()).setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
