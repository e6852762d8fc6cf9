/*
 * Describes a video's content: identity, state flags, texts, images and optional resume data,
 * flattened into a Parcel by hand. Fields with interface types go through writeParcelable, which
 * stores the concrete class for readParcelable. Nullable nested models are written inline behind
 * an int presence flag. createFromParcel reads every field in exactly the order writeToParcel
 * wrote it, so any added or moved field must change both methods together.
 */
package au.com.velsarex.player.domain.model

import android.os.Parcel
import android.os.Parcelable

/**
 * id and categoryId have no defaults and are read back with !!, so a parcel holding null for
 * either throws.
 */
data class VideoContentModel(
    val id: VideoID,
    val bifModel: BifModel? = null,
    val classificationModel: ClassificationModel? = null,
    val isLive: Boolean = false,
    val isLinear: Boolean = false,
    val isStreaming: Boolean = false,
    val isPlayable: Boolean = true,
    val hasCaptions: Boolean = false,
    val resumeWatchPoint: WatchPoint? = null,
    val title: String = "",
    val subtitle: String = "",
    val synopsis: String = "",
    val editorial: String = "",
    val categoryId: CategoryID,
    val channelId: ChannelID? = null,
    val color: String = "",
    val imageUrl: String = "",
    val badgeImageUrl: String = "",
    val resume: Resume? = null
) : Parcelable {

    /**
     * Parcel layout is an int flag, the percentage only when flagged, then the nullable label; for
     * example (40, "Resume") writes 1, 40, "Resume" and (null, null) writes 0, null.
     */
    data class Resume(
        val percentage: Int?,
        val label: String?
    ) : Parcelable {

        override fun writeToParcel(out: Parcel, flags: Int) {
            if (percentage == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(percentage)
            }
            out.writeString(label)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Resume> {
            override fun createFromParcel(parcel: Parcel): Resume {
                // The flag and optional percentage are read inside run before the label, matching
                // the write order; any nonzero flag means a percentage follows.
                return Resume(parcel.run { if (readInt() == 0) null else readInt() }, parcel.readString())
            }

            override fun newArray(size: Int): Array<Resume?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(id, flags)
        // The 0 or 1 flag tells the reader whether BifModel fields follow, because the nested
        // fields carry no marker of their own.
        if (bifModel == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            bifModel.writeToParcel(out, flags)
        }
        if (classificationModel == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            classificationModel.writeToParcel(out, flags)
        }
        // Booleans are stored as ints, and the reader treats any nonzero value as true.
        out.writeInt(if(isLive) 1 else 0)
        out.writeInt(if(isLinear) 1 else 0)
        out.writeInt(if(isStreaming) 1 else 0)
        out.writeInt(if(isPlayable) 1 else 0)
        out.writeInt(if(hasCaptions) 1 else 0)
        // writeParcelable accepts null, so resumeWatchPoint and channelId need no separate
        // presence flag.
        out.writeParcelable(resumeWatchPoint, flags)
        out.writeString(title)
        out.writeString(subtitle)
        out.writeString(synopsis)
        out.writeString(editorial)
        out.writeParcelable(categoryId, flags)
        out.writeParcelable(channelId, flags)
        out.writeString(color)
        out.writeString(imageUrl)
        out.writeString(badgeImageUrl)
        if (resume == null) {
            out.writeInt(0)
        }
        else {
            out.writeInt(1)
            resume.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoContentModel> {
        override fun createFromParcel(parcel: Parcel): VideoContentModel {
            // Arguments are evaluated left to right, so each read consumes the parcel in write
            // order; one position out of step shifts every following field.
            return VideoContentModel(
                parcel.readParcelable(VideoContentModel::class.java.classLoader)!!,
                parcel.run { if (readInt() == 0) null else BifModel.CREATOR.createFromParcel(parcel) },
                parcel.run { if (readInt() == 0) null else ClassificationModel.CREATOR.createFromParcel(parcel) },
                parcel.run { if (readInt() == 0) false else true },
                parcel.run { if (readInt() == 0) false else true },
                parcel.run { if (readInt() == 0) false else true },
                parcel.run { if (readInt() == 0) false else true },
                parcel.run { if (readInt() == 0) false else true },
                parcel.readParcelable(VideoContentModel::class.java.classLoader),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable(VideoContentModel::class.java.classLoader)!!,
                parcel.readParcelable(VideoContentModel::class.java.classLoader),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.run { if (readInt() != 0) Resume.CREATOR.createFromParcel(parcel) else null  }
            )
        }

        override fun newArray(size: Int): Array<VideoContentModel?> {
            return arrayOfNulls(size)
        }
    }
}
