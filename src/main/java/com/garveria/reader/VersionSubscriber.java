/*
 * Handles a version-check response for MenuFragment. A non-null VersionDomain is shown in a new
 * UpdateDialog, a failed request shows a toast, and a null payload does nothing.
 */
package com.garveria.reader;

import android.widget.Toast;

import com.garveria.reader.domain.VersionDomain;
import com.garveria.reader.network.RequestResult;

import rx.Subscriber;

class VersionSubscriber extends Subscriber {

    final MenuFragment fragment;

    VersionSubscriber(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(fragment.getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(Object result) {
        handleVersion((RequestResult) result);
    }

    public void handleVersion(RequestResult requestResult) {
        VersionDomain versionDomain = (VersionDomain) requestResult.data;
        if (versionDomain != null) {
            UpdateDialog updateDialog = new UpdateDialog(fragment.getActivity());
            // The version is bound before show so the dialog opens with the matching text and
            // button label.
            updateDialog.bindVersion(versionDomain);
            updateDialog.show();
        }
    }
}
