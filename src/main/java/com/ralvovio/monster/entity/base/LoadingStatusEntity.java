/*
 * Reports a load's stage (start, success or error) together with the page index and the failure
 * that came with it.
 */
package com.ralvovio.monster.entity.base;

import com.ralvovio.monster.retrofit.ResultException;

public class LoadingStatusEntity {
    private int status;
    /**
     * These are the three accepted status values; neither the setter nor the constructors check
     * that status is one of them.
     */
    public static final int LOAD_START = 4096;
    public static final int LOAD_SUCCESS = 4097;
    public static final int LOAD_ERROR = 4098;
    private int pageIndex;
    private ResultException resultException;

    /**
     * Leaves pageIndex at 0 and resultException null.
     */
    public LoadingStatusEntity(int status) {
        this.status = status;
    }

    /**
     * Takes all three values as given, with no check that an exception comes only with LOAD_ERROR.
     */
    public LoadingStatusEntity(int status, int pageIndex, ResultException resultException) {
        this.status = status;
        this.pageIndex = pageIndex;
        this.resultException = resultException;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public ResultException getResultException() {
        return resultException;
    }

    public void setResultException(ResultException resultException) {
        this.resultException = resultException;
    }
}
