package link.swell.android.module.bus

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer

/**
 * Event bus over LiveData: one channel per key (see LiveEventBusKey). An observer gets the values
 * posted after it started observing, the latest one once its owner is started; a value posted
 * before is not replayed to it.
 */
class LiveEventBus private constructor() {

    /**
     * Channels are created on first use and never removed; only the synchronized with touches the
     * map.
     */
    private val bus = HashMap<String, Channel<Any>>()

    /**
     * The channel of the key, carrying any value.
     */
    fun with(key: String): MutableLiveData<Any> = with(key, Any::class.java)

    /**
     * The channel of the key, typed; the type only tells the compiler what the channel carries.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> with(key: String, type: Class<T>? = null): MutableLiveData<T> {
        // One key always gives the same channel, whatever type is asked for.
        return bus.getOrPut(key) { Channel() } as MutableLiveData<T>
    }

    /**
     * Counts the values set, so that an observer skips the one that was there before it came.
     */
    private class Channel<T> : MutableLiveData<T>() {
        private var version = 0

        override fun setValue(value: T?) {
            version++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<T>) {
            // The version at subscribe time; the value already held has this version and is
            // skipped.
            val since = version
            super.observe(owner, Observer { if (version > since) observer.onChanged(it) })
        }
    }

    companion object {
        private val INSTANCE = LiveEventBus()

        @JvmStatic
        fun get(): LiveEventBus = INSTANCE
    }
}
