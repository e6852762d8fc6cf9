package app.text.regex;

import java.util.Collection;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * A collection of match groups, accessed by index.
 */
public interface MatchGroups extends Collection<GroupValue>, KMappedMarker {

	/**
	 * Looks up a single group by its position in this collection.
	 */
	GroupValue get(int index);
}
