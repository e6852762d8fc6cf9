/*
 * Small helpers for spans, fragment visibility and LiveData state used across the UI layer.
 */
package au.com.fenlelix.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

fun SpannableStringBuilder.setCenteredImageSpan(
    context: Context,
    @DrawableRes drawableRes: Int,
    imageReplaceChar: String = "@"
): SpannableStringBuilder {
    val styledText = toString()
    // Only the first occurrence is replaced. If imageReplaceChar is absent, indexOf is -1 and
    // setSpan throws.
    val indexOf = styledText.indexOf(imageReplaceChar)
    val span = CenteredImageSpan(context, drawableRes)
    // The span covers exactly one character, so imageReplaceChar should be a single character.
    setSpan(span, indexOf, indexOf + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    return this
}

fun Fragment.setVisible(visible: Boolean) {
    // If the fragment has no fragmentManager, the transaction is null and nothing happens.
    val fragmentTransaction = fragmentManager?.beginTransaction()
    if (visible) {
        fragmentTransaction?.show(this)?.commit()
    } else {
        fragmentTransaction?.hide(this)?.commit()
    }
}

val Fragment.visible: Boolean
    get() = isVisible

fun <T> LiveData<T>.hasValue(): Boolean {
    return this.value != null
}

fun MutableLiveData<Boolean>.toggle() {
    // A null value counts as false, so the first toggle sets it to true.
    value = !(value ?: false)
}
