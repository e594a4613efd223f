/*
 * Stand-in for the Tencent Cloud COS SDK (com.tencent.cos.xml), which no reachable registry
 * serves. One upload; its outcome goes to the listener, whether it is set before or after the
 * upload ends.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

public class COSXMLUploadTask implements Runnable {

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    private final CosXmlService service;
    private final CosXmlRequest request;
    private final String srcPath;
    private CosXmlResultListener listener;
    private boolean done;
    private COSXMLUploadTaskResult result;
    private CosXmlClientException clientError;
    private CosXmlServiceException serviceError;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
    }

    @Override
    public void run() {
        COSXMLUploadTaskResult r = null;
        CosXmlClientException ce = null;
        CosXmlServiceException se = null;
        try {
            r = new COSXMLUploadTaskResult();
            // accessUrl is the URL on the app's server that the file was PUT to, not a COS object
            // URL as the SDK returns.
            r.accessUrl = service.putObject(request.bucket, request.cosPath, srcPath);
        } catch (CosXmlClientException e) {
            ce = e;
        } catch (CosXmlServiceException e) {
            se = e;
        }
        synchronized (this) {
            result = ce == null && se == null ? r : null;
            clientError = ce;
            serviceError = se;
            done = true;
        }
        deliver();
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        synchronized (this) {
            this.listener = listener;
        }
        deliver();
    }

    private void deliver() {
        CosXmlResultListener l;
        synchronized (this) {
            if (!done || listener == null) return;
            l = listener;
            listener = null;
        }
        if (result != null) l.onSuccess(request, result);
        else l.onFail(request, clientError, serviceError);
    }
}
