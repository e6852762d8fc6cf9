/*
 * Fragment-scoped child of the SDK component, obtained through its builder, that binds the
 * playback fragment.
 */
package au.com.fenlelix.ottplayersdk.di.fragments

import au.com.fenlelix.ottplayersdk.di.FragmentScope
import au.com.fenlelix.ottplayersdk.playback.PlaybackFragment

import dagger.Subcomponent

@FragmentScope
@Subcomponent
interface FragmentComponent {
  fun bind(playbackFragment: PlaybackFragment)

  @Subcomponent.Builder
  interface Builder {
    fun build(): FragmentComponent
  }
}
