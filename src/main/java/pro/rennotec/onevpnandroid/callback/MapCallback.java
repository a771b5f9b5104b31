/*
 * Receives a parsed result, or null together with the ApiError.
 */
package pro.rennotec.onevpnandroid.callback;

public interface MapCallback<T> {
    void onResult(T result, ApiError error);
}
