/*
 * Wraps one text message as an immutable value for event passing.
 */
package link.swell.android.module.bus.event

data class EventBusMessage(val msg: String)
