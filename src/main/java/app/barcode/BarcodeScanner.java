/*
 * Declares a scanner whose scan turns an image into a pending task of transformed results; close
 * is tagged ON_DESTROY, so a lifecycle observing it calls close on destruction.
 */
package app.barcode;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import api.ClientApi;
import image.ScanImage;
import scanresult.TransformedScanResult;
import tasks.PendingTask;

import java.io.Closeable;
import java.util.List;

public interface BarcodeScanner extends Closeable, LifecycleObserver, ClientApi {

    PendingTask<List<TransformedScanResult>> scan(ScanImage image);

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void close();

}
