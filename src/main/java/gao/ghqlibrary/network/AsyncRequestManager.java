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
        // Reports in list order. Any DEFAULT request met first means wait, and an ERROR met first
        // reports ERROR at once. For example, [ERROR, DEFAULT] reports ERROR, while [DEFAULT,
        // ERROR] reports nothing yet.
        asynRequest.setIFinishRequest(new AsyncRequest.IFinishRequest() {

            @Override
            public void onFinish(AsyncRequest.RequestState state) {
                for (AsyncRequest rItem : mAsynRequests){
                    if (rItem.getRequestState().equals(AsyncRequest.RequestState.DEFAULT)){
                        return;
                    }else if (rItem.getRequestState().equals(AsyncRequest.RequestState.ERROR)){
                        mIFinishRequest.onFinish(AsyncRequest.RequestState.ERROR);
                        return;
                    }
                }
                mIFinishRequest.onFinish(AsyncRequest.RequestState.SUCCESS);
            }
        });
        // Attaching replaces any finish listener the request already had.
        mAsynRequests.add(asynRequest);
    }

    /**
     * 移除
     * @param asynRequest
     */
    public boolean dettach(AsyncRequest asynRequest){
        return mAsynRequests.remove(asynRequest);
    }
}
