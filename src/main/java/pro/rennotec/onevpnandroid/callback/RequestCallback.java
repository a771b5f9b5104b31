/*
 * Receives a parsed JSON value on success, or an ApiError.
 */
package pro.rennotec.onevpnandroid.callback;

public interface RequestCallback {
    void onSuccess(Object response);

    void onFailed(ApiError error);
}
