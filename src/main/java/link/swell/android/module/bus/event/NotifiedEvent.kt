/*
 * Pairs a notified flag with the list position it applies to.
 */
package link.swell.android.module.bus.event

data class NotifiedEvent(val notified: Boolean,val position:Int)
