/*
 * Shares a single stateless ResultStatusChecker as resultMapper, to be chained onto ReaderApi
 * observables.
 */
package com.garveria.reader.network;

import rx.Observable;
import rx.functions.Func1;

public class RxResults {
    public static Func1<RequestResult, Observable<RequestResult>> resultMapper = new
            ResultStatusChecker();
}
