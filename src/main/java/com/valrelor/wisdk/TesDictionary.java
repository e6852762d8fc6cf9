package com.valrelor.wisdk;

import java.util.LinkedHashMap;

/**
 * This class is just an alias on the LinkedHashMap class.
 */
public class TesDictionary extends LinkedHashMap<String, Object> {
}
