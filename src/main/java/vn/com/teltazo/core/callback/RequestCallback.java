/*
 * Receives the outcome of a request, with a VBundle result for either case.
 */
package vn.com.teltazo.core.callback;

import vn.com.teltazo.core.datamodel.VBundle;

public interface RequestCallback {
    void onSuccess(VBundle result);

    void onFailed(VBundle result);
}
