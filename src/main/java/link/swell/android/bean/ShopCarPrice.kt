/*
 * Wraps a cart total price as a nullable float.
 */
package link.swell.android.bean

class ShopCarPrice(val totalPrice: Float?)
