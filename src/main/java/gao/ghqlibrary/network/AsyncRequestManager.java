package gao.ghqlibrary.network;

import java.util.ArrayList;

/**
 * 异步请求管理
 */
public class AsyncRequestManager {
    /**
     * 异步请求集合
     */
    private ArrayList<AsyncRequest> mAsynRequests = new ArrayList<>();
    /**
     * 请求完成回调
     */
    private AsyncRequest.IFinishRequest mIFinishRequest;

    public AsyncRequestManager(AsyncRequest.IFinishRequest finishRequest){
        mIFinishRequest = finishRequest;
    }

    /**
     * 保留异步请求
     * @param asynRequest
     */
    public void attach(AsyncRequest asynRequest){
        // Reports once no request is DEFAULT any more: ERROR if any of them failed, else SUCCESS.
        // For example, [ERROR, DEFAULT] and [DEFAULT, ERROR] both report nothing yet.
        asynRequest.setIFinishRequest(new AsyncRequest.IFinishRequest() {

            @Override
            public void onFinish(AsyncRequest.RequestState state) {
                AsyncRequest.RequestState result = AsyncRequest.RequestState.SUCCESS;
                for (AsyncRequest rItem : mAsynRequests){
                    if (rItem.getRequestState().equals(AsyncRequest.RequestState.DEFAULT)){
                        return;
                    }else if (rItem.getRequestState().equals(AsyncRequest.RequestState.ERROR)){
                        result = AsyncRequest.RequestState.ERROR;
                    }
                }
                mIFinishRequest.onFinish(result);
            }
        });
        // Attaching replaces any finish listener the request already had.
        mAsynRequests.add(asynRequest);
    }

    /**
     * 移除
     * @param asynRequest
     */
    public boolean detach(AsyncRequest asynRequest){
        return mAsynRequests.remove(asynRequest);
    }
}
