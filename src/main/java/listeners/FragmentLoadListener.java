package listeners;

/** A page of the onboarding pager; told when the pager shows it. */
public interface FragmentLoadListener {

    default void onFragmentLoaded() {
    }
}
