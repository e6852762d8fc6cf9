package app.text.regex;

import java.util.Collection;

import markers.CollectionMarker;

/**
 * A collection of match groups, accessed by index.
 */
public interface MatchGroups extends Collection<GroupValue>, CollectionMarker {

	/**
	 * Looks up a single group by its position in this collection.
	 */
	GroupValue get(int index);
}
