/*
 * Groups consignee contact, address parts and shipment details for one order.
 */
package link.swell.android.bean

/**
 * As a plain class it gets no generated equals, copy or toString.
 */
class OrderLogisticsInfo(
    val consigneeName: String,
    val countryId: Int,
    val mobile: String,
    val provinceName: String,
    val cityName: String,
    val areaName: String,
    val address: String,
    val logisticsType: Int,
    val expressNo: String,
    val logisticsTypeStr: String,
) {
}
