/*
 * Rx flatMap function that passes a result through unchanged when status.code is 0 and otherwise
 * emits a DangError built from the status code and message.
 */
package com.garveria.reader.network;

import rx.Observable;
import rx.functions.Func1;

final class ResultStatusChecker
        implements Func1<RequestResult, Observable<RequestResult>> {

    @Override
    public Observable<RequestResult> call(RequestResult result) {
        return checkStatus(result);
    }

    public Observable<RequestResult> checkStatus(RequestResult result) {
        if (result.status.code == 0) {
            return Observable.just(result);
        }

        // The error ends the stream, so subscribers receive it in onError, as
        // ChapterListSubscriber does.
        return Observable.error(new DangError(result.status.code,result.status.message));
    }
}
