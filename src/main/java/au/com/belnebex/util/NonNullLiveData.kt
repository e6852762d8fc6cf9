/*
 * A MutableLiveData that must be given an initial value, so getValue returns T instead of T?; a
 * null read would throw at the !!.
 */
package au.com.belnebex.util

import androidx.lifecycle.MutableLiveData

class NonNullLiveData<T : Any>(initValue: T) : MutableLiveData<T>() {

    init {
        value = initValue
    }

    override fun getValue(): T {
        return super.getValue()!!
    }

    override fun postValue(value: T) {
        super.postValue(value)
    }

    override fun setValue(value: T) {
        super.setValue(value)
    }
}
