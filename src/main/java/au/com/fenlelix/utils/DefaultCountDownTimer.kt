/*
 * Runs a one-shot countdown whose only effect is an optional callback when the time runs out.
 */
package au.com.fenlelix.utils

import android.os.CountDownTimer

/**
 * The tick interval equals the total duration, so there is at most one tick and onTick ignores it.
 */
class DefaultCountDownTimer(
    millisInFuture: Long,
    private val onFinish: (() -> Unit)? = null
) : CountDownTimer(millisInFuture, millisInFuture) {

    /**
     * Cancels any running countdown and starts the full duration again from now.
     */
    fun restart() {
        cancel()
        start()
    }

    override fun onTick(millisUntilFinished: Long) = Unit

    override fun onFinish() {
        onFinish?.invoke()
    }
}
