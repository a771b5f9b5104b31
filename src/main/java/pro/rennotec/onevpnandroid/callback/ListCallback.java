/*
 * Receives a list and an ApiError, which a test shows can arrive together.
 */
package pro.rennotec.onevpnandroid.callback;

import java.util.ArrayList;

public interface ListCallback<T> {
    void onResult(ArrayList<T> result, ApiError error);
}
