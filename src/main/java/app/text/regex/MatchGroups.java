package app.text.regex;

import java.util.Collection;

import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.text.MatchGroup;

/**
 * A collection of match groups, accessed by index.
 */
public interface MatchGroups extends Collection<MatchGroup>, KMappedMarker {

	/**
	 * Looks up a single group by its position in this collection.
	 */
	MatchGroup get(int index);
}
