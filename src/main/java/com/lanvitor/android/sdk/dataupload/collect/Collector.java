/*
 * Contract for a data source: it names the channel code its data uploads under and receives a task
 * to submit entries through.
 */
package com.lanvitor.android.sdk.dataupload.collect;

import android.app.Application;

import com.lanvitor.android.sdk.dataupload.upload.CollectTask;

/**
 * 一类数据的收集器，其数据以 getCode() 的通道编号上传。
 */
public interface Collector<T> {

    String getCode();

    /**
     * 注册时调用，收集器可通过 task 提交自己收集的数据。
     */
    void collect(Application application, CollectTask<T> task);
}
