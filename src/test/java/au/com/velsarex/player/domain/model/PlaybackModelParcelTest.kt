/*
 * Writes a fully populated PlaybackModel into a Bundle, flattens that to a Parcel and reads it
 * back, then compares the result by data-class equality.
 */
package au.com.velsarex.player.domain.model

import android.os.Bundle
import android.os.Parcel
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.parcelize.Parcelize
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Give the id fields concrete parcelable values. Being data classes, they compare by content,
 * which the final equality check relies on.
 */
@Parcelize
data class TestVideoID(override val id: String) : VideoID

@Parcelize
data class TestCategoryID(val name: String) : CategoryID

@RunWith(AndroidJUnit4::class)
class PlaybackModelParcelTest {

    @Test
    fun playbackModelCrossesABundleIntact() {
        val model = PlaybackModel(
            VideoModel(
                videoUrl = "https://example.invalid/live.m3u8",
                drmLicenseUrl = "https://example.invalid/licence",
                provider = "partner",
                duration = 3600,
                isLive = true,
                credits = MarkerModel("credits", 3500_000, 3600_000),
                recap = MarkerModel("recap", 0, 60_000),
                playerEventIntervalMS = 5000,
                ssai = true
            ),
            VideoContentModel(
                id = TestVideoID("v1"),
                bifModel = BifModel("sd.bif", "hd.bif"),
                isLive = true,
                isPlayable = false,
                title = "Final",
                categoryId = TestCategoryID("cricket"),
                resume = VideoContentModel.Resume(null, "Watch")
            ),
            CustomVideoMetadata(true, "match", "2026-12-16", "", "", "sport", "live", "android")
        )

        val parcel = Parcel.obtain()
        Bundle().apply { putParcelable("playback", model) }.writeToParcel(parcel, 0)
        // Rewinds to the start; reading from the write position would find no data.
        parcel.setDataPosition(0)
        // A Bundle read from a parcel unpacks its values lazily, so this class loader is used when
        // getParcelable reads the model and its nested test ids. Without it, the classes may not
        // be found.
        val bundle = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = PlaybackModel::class.java.classLoader }
        parcel.recycle()

        // Equality reaches every nested value, including the markers, the resume block and the
        // test ids.
        assertEquals(model, bundle.getParcelable<PlaybackModel>("playback"))
    }
}
