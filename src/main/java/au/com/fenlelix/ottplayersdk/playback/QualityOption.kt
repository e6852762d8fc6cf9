package au.com.fenlelix.ottplayersdk.playback

/**
 * The video qualities a viewer may choose, each with the widest video track it allows
 * (-1: any width, the player adapts freely).
 */
enum class QualityOption(val title: String, val maxWidth: Int) {
    AUTO("Auto", -1),
    HIGH("High (1080p)", 1920),
    MEDIUM("Medium (720p)", 1280),
    LOW("Data saver (480p)", 854)
}
