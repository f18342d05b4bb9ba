/*
 * Wraps EasyPermissions to request fixed groups of Android runtime permissions chosen by an
 * integer request code. requestPermissions maps the code to a permission array and a rationale
 * message. requestMissingPermissions then asks only for the permissions not yet held and stores
 * the caller's callback. The Activity has to forward its permission results to
 * onPermissionsGranted or onPermissionsDenied. Granted results reach the stored callback, so on
 * the shared getInstance object a newer request replaces the callback of an earlier one.
 */
package com.caltezo.core.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.caltezo.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequester {
    private static PermissionRequester instance;

    public static PermissionRequester getInstance() {
        if (instance == null) {
            instance = new PermissionRequester();
        }

        return instance;
    }

    public static String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static String[] phonePermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE};
    public static String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public String[] cameraAndStoragePermissions = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};

    /**
     * Set by every requestMissingPermissions call, replacing any earlier value, and read by
     * onPermissionsGranted; if it is null, grant results are dropped.
     */
    public PermissionCallback callback;

    public interface PermissionCallback {
        void onRequested(List<String> list);

        void onGranted();
    }

    /**
     * The requestCode picks the permission set and is also passed on, so later results reach
     * onPermissionsGranted or onPermissionsDenied with the same value. Only 1, 2, 3 and 6 are
     * handled.
     */
    public void requestPermissions(Activity activity, int requestCode, PermissionCallback permissionCallback) {
        switch (requestCode) {
            case 1:
                requestMissingPermissions(activity,
                        storagePermissions,
                        buildPermissionMessage(activity, Arrays.asList(storagePermissions)),
                        requestCode,
                        permissionCallback);
                break;
            case 2:
                requestMissingPermissions(activity,
                        cameraAndStoragePermissions,
                        buildPermissionMessage(activity, Arrays.asList(cameraAndStoragePermissions)),
                        requestCode,
                        permissionCallback);
                break;
            case 3:
                requestMissingPermissions(activity,
                        cameraPermissions,
                        buildPermissionMessage(activity, Arrays.asList(cameraPermissions)),
                        requestCode,
                        permissionCallback);
                break;
            case 6:
                requestMissingPermissions(activity,
                        locationPermissions,
                        buildPermissionMessage(activity, Arrays.asList(locationPermissions)),
                        requestCode,
                        permissionCallback);
                break;
            // Any other code, such as 4, requests nothing and never calls the callback.
            default:
                break;
        }
    }

    /**
     * Accepts any permission array, so callers can skip the request-code table; requestCode goes
     * to EasyPermissions unchanged, so the results come back carrying it.
     */
    public void requestMissingPermissions(Activity activity, String[] permissions, String message, int requestCode, PermissionCallback callback) {
        this.callback = callback;
        List<String> permsToRequest = new ArrayList<>();
        // Each permission is checked on its own so only missing ones are requested; for example,
        // with CAMERA already held, code 2 asks only for the two storage permissions.
        for (String perm : permissions) {
            if (!pub.devrel.easypermissions.EasyPermissions.hasPermissions(activity, perm)) {
                permsToRequest.add(perm);
            }
        }

        if (permsToRequest.size() > 0) {
            pub.devrel.easypermissions.EasyPermissions.requestPermissions(activity,
                    message,
                    requestCode,
                    permsToRequest.toArray(new String[permsToRequest.size()]));
            // onRequested fires as soon as the system request is issued, before the user answers;
            // the outcome arrives later through onPermissionsGranted or onPermissionsDenied.
            if (callback != null) {
                callback.onRequested(permsToRequest);
            }
        } else {
            // Already have permission, do the thing
            if (callback != null) {
                // onGranted runs at once, inside this call, and no system prompt is shown.
                callback.onGranted();
            }
        }
    }

    /**
     * Every code, listed or not, takes the same branch, so denial handling does not depend on
     * requestCode.
     */
    public void onPermissionsDenied(Activity activity, int requestCode, List<String> permissions) {
        switch (requestCode) {
            case 1:
                showDeniedDialog(activity, requestCode, permissions);
                break;
            case 2:
                showDeniedDialog(activity, requestCode, permissions);
                break;
            case 3:
                showDeniedDialog(activity, requestCode, permissions);
                break;
            case 4:
                showDeniedDialog(activity, requestCode, permissions);
                break;
            case 6:
                showDeniedDialog(activity, requestCode, permissions);
                break;
            default:
                showDeniedDialog(activity, requestCode, permissions);
                break;
        }
    }

    /**
     * The requestCode does not choose the receiver: any grant goes to the single stored callback,
     * which gets no list of what was granted.
     */
    public void onPermissionsGranted(Activity activity, int requestCode, List<String> permissions) {
        if (callback != null) {
            switch (requestCode) {
                case 1:
                    callback.onGranted();
                    break;
                case 2:
                    callback.onGranted();
                    break;
                case 3:
                    callback.onGranted();
                    break;
                case 4:
                    callback.onGranted();
                    break;
                case 6:
                    callback.onGranted();
                    break;
                default:
                    callback.onGranted();
                    break;
            }
        }
    }

    private void showDeniedDialog(Activity activity, int requestCode, List<String> permissions) {
        // Asks EasyPermissions whether any of the given permissions was denied with "don't ask
        // again"; this call itself displays nothing.
        pub.devrel.easypermissions.EasyPermissions.somePermissionPermanentlyDenied(activity, permissions);
    }

    // Builds the rationale text from the names of the requested permission groups, dropping the last character.
    @NonNull
    private String buildPermissionMessage(Context context, List<String> permissions) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < permissions.size(); i++) {
            switch (permissions.get(i)) {
                case Manifest.permission.RECORD_AUDIO: {
                    builder.append(context.getString(R.string.permission_record));
                    break;
                }
                case Manifest.permission.CAMERA: {
                    builder.append(context.getString(R.string.permission_camera));
                    break;
                }
                case Manifest.permission.READ_PHONE_STATE: {
                    builder.append(context.getString(R.string.permission_phone));
                    break;
                }
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                    // Both storage permissions share one label, and the contains check adds it
                    // only once, so code 2 ([CAMERA, WRITE, READ]) yields the camera label
                    // followed by a single storage label and comma.
                    if (!builder.toString().contains(context.getString(R.string.permission_storage))) {
                        builder.append(context.getString(R.string.permission_storage) + context.getString(R.string.comma));
                    }
                    break;
                }
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION: {
                    // Fine and coarse location likewise collapse into one location label.
                    if (!builder.toString().contains(context.getString(R.string.permission_location))) {
                        builder.append(context.getString(R.string.permission_location) + context.getString(R.string.comma));
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // For storage or location the dropped character is the trailing comma, so a storage-only
        // request passes just the storage label into no_permission_des. At least one recognised
        // permission is needed, since an empty builder makes substring(0, -1) throw.
        return context.getString(R.string.no_permission_des,
                builder.toString().substring(0, builder.toString().length() - 1));
    }
}
