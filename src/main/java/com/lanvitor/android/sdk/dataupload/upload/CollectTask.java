/*
 * Callback a collector uses to hand over one collected entity.
 */
package com.lanvitor.android.sdk.dataupload.upload;

/**
 * 交给收集器的上传任务。
 */
public interface CollectTask<T> {

    void submit(T entity);
}
