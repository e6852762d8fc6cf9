package permissions;

/**
 * The view model a screen hands its permission results to.
 */
public interface PermissionCallback {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
