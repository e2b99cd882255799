/*
 * Wraps a caller's response callback so that each success or error is first passed on and then
 * recorded as the request's SUCCESS or ERROR state, which fires the finish listener.
 */
package gao.ghqlibrary.network;

import gao.ghqlibrary.interfaces.IModelResponse;

import java.util.ArrayList;

/**
 * 异步请求通用处理
 */
public class AsyncRequestCommon extends AsyncRequest implements IModelResponse {

    private IModelResponse mResponse;

    public AsyncRequestCommon(IModelResponse response){
        this.mResponse = response;
    }

    @Override
    public void onSuccess(Object o, ArrayList list, String extras) {
        if (mResponse != null)
            this.mResponse.onSuccess(o, list, extras);
        // Because the caller's callback runs first, the finish listener fires only after that
        // callback returns.
        configRequestState(RequestState.SUCCESS);
    }

    @Override
    public void onError(String err) {
        if (mResponse != null)
            this.mResponse.onError(err);
        configRequestState(RequestState.ERROR);
    }
}
