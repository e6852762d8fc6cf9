package serialization

/**
 * Marks a class as a JSON data model.
 */
@Target(AnnotationTarget.CLASS)
annotation class JsonModel
