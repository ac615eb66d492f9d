package link.swell.android.module.bus

import android.arch.lifecycle.MutableLiveData

/**
 * Event bus over LiveData: one channel per key (see LiveEventBusKey). A channel keeps its last
 * value, so an observer that comes later still gets it.
 */
class LiveEventBus private constructor() {

    private val bus = HashMap<String, MutableLiveData<Any>>()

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
        return bus.getOrPut(key) { MutableLiveData() } as MutableLiveData<T>
    }

    companion object {
        private val INSTANCE = LiveEventBus()

        @JvmStatic
        fun get(): LiveEventBus = INSTANCE
    }
}
