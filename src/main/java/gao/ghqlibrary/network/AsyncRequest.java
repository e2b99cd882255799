/*
 * Holds the state of one asynchronous request, which starts at DEFAULT, and reports each state
 * change to a single optional finish listener. Each call to setIFinishRequest replaces the
 * listener rather than adding another.
 */
package gao.ghqlibrary.network;

/**
 * 异步请求控制
 */
public class AsyncRequest {

    private RequestState mRequestState = RequestState.DEFAULT;

    private IFinishRequest mIFinishRequest;

    public interface IFinishRequest{
        void onFinish(RequestState state);
    }

    public RequestState getRequestState() {
        return mRequestState;
    }

    public void setIFinishRequest(IFinishRequest request){
        this.mIFinishRequest = request;
    }

    /**
     * 配置请求状态
     * @param state
     */
    public void configRequestState(RequestState state){
        // The state is stored before the listener runs, so a listener that reads getRequestState
        // sees the new value.
        this.mRequestState = state;
        if (mIFinishRequest != null)
        mIFinishRequest.onFinish(state);
    }

    public enum RequestState{
        /**
         * 默认请求状态
         */
        DEFAULT,
        /**
         * 请求成功
         */
        SUCCESS,
        /**
         * 请求失败
         */
        ERROR
    }
}
