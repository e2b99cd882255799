package gao.ghqlibrary.interfaces;

import java.util.ArrayList;

/**
 * 通用网络请求回调
 */
public interface IModelResponse<T> {

    /**
     * 请求成功回调
     * @param t
     * @param list
     */
    void onSuccess(T t, ArrayList<T> list, String extras);

    /**
     * 请求失败回调
     * @param err
     */
    void onError(String err);
}
