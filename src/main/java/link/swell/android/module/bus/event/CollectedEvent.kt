/*
 * Pairs a collected flag with the list position it applies to.
 */
package link.swell.android.module.bus.event

data class CollectedEvent(val collected: Boolean,val position:Int)
