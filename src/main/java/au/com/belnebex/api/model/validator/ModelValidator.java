package au.com.belnebex.api.model.validator;

/**
 * Checks a parsed response before a controller keeps it.
 */
public final class ModelValidator {

    private ModelValidator() {
    }

    public static <T> boolean isModelValid(T model) {
        return model != null;
    }
}
