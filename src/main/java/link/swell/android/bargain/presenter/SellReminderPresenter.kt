/*
 * Loads a page of sell reminders and flattens it into list items for SellReminderAdapter. Each
 * SellCalendar group becomes one header item followed by one data item per product. Page 1
 * replaces the view's list and later pages append to it. The view hears that loading is complete
 * after every request through onFinish.
 */
package link.swell.android.bargain.presenter

import android.content.Context
import link.swell.android.bargain.adapter.SellReminderAdapter
import link.swell.android.bargain.contract.SellReminderContract
import link.swell.android.bargain.model.SellReminderModel
import link.swell.android.bean.SellCalendar
import link.swell.android.bean.SellCalendarMultiItem
import link.swell.android.http.BaseObserver

class SellReminderPresenter(private val mContext: Context, private val mView: SellReminderContract.View) :
        SellReminderContract.Presenter {

    override fun getSellReminder(page: Int) {
        SellReminderModel.instant.getSellRemindList(page, object : BaseObserver<List<SellCalendar>>() {
            override fun onSuccess(t: List<SellCalendar>?) {
                // A null or empty response leaves this list empty. It is still delivered, so an
                // empty page 1 clears the view.
                val list = ArrayList<SellCalendarMultiItem>()
                if (t?.isNotEmpty() == true) {
                    // Example: groups with two products and with none give header, data, data,
                    // header. The second header appears even though nothing follows it.
                    t.map {
                        // type 1: time header, type 2: product entry under that time
                        list.add(SellCalendarMultiItem(SellReminderAdapter.TYPE_HEADER, it.sellTime))
                        if (it.prods != null) {
                            // Each data item copies its own product's sellTime and display fields,
                            // and the product id can later be used for notices.
                            list.addAll(it.prods!!.map { item ->
                                SellCalendarMultiItem(SellReminderAdapter.TYPE_DATA, item.sellTime, item.id, item.brandName, item.prodNameEng, item.pictureUrl, item.info, item.priceCurrencySymbol, item.notified, item.showNotifyBtn)
                            })
                        }
                    }
                }

                // The page is compared to 1 rather than counted, so callers must start from page 1
                // to reset the list.
                if (page == 1) {
                    mView.setNewData(list)
                } else {
                    mView.setMoreData(list)
                }
            }

            override fun onFinish() {
                super.onFinish()
                mView.loadDataComplete()
            }
        })
    }

}
