/*
 * Declares a view model that holds a private LiveData for a commentary response and has no other
 * members.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import au.com.belnebex.CricketApp
import au.com.belnebex.api.model.azure.CommentaryResponse

class CommentaryViewModel(private val context: CricketApp) : BaseViewModel() {
    private val commentaryLiveData = MutableLiveData<CommentaryResponse>()
}
