/*
 * Base class for the app's view models. It supplies coroutine scopes tied to one job, a Handler
 * and two Boolean LiveData, and tears the scopes and Handler down in onCleared.
 */
package app.viewmodel

import android.os.Handler
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class BaseViewModel : ViewModel() {
    private val loadingLiveData = MutableLiveData<Boolean>()
    private val resultLiveData = MutableLiveData<Boolean>()

    private var mainJob: CompletableJob = Job()
    private var backupJob: CompletableJob = Job()

    /**
     * Both mainScope and ioScope share mainJob, so one cancel stops work on either dispatcher.
     */
    val mainScope = CoroutineScope(mainJob + Dispatchers.Main)
    val ioScope = CoroutineScope(mainJob + Dispatchers.IO)

    val handler = Handler()

    val loadingState: MutableLiveData<Boolean>
        get() = loadingLiveData

    val resultState: MutableLiveData<Boolean>
        get() = resultLiveData

    override fun onCleared() {
        super.onCleared()
        // Cancelling mainJob stops pending requests once the view model is discarded. Passing null
        // removes every queued callback and message.
        mainJob.cancel()
        handler.removeCallbacksAndMessages(null)
    }

}
