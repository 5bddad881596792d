package com.belsavik.mobilebenefits.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.belsavik.mobilebenefits.webservice.ServiceClient;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.IListItemOnClickBehavior;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemOnClickBehaviorType;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import app.protection.WelrorelProtectionClient;
import app.util.AuthenticatedRequest;

/**
 * The server-driven screen of the user's receipts that ScreenRouter opens for
 * NavigationTarget.ReceiptOrganizer. Opened from the upload dialog with a file to fill
 * (MediaStore.EXTRA_OUTPUT, request 145 of ScreenActivity), a tapped receipt is downloaded into that
 * file and handed back: its address, file name and type.
 */
public class ReceiptOrganizerActivity extends ScreenActivity {

    @Override
    public Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> getListItemOnClickBehaviorTypeToBehaviorMap() {
        Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> behaviors = super.getListItemOnClickBehaviorTypeToBehaviorMap();
        if (getIntent().hasExtra(MediaStore.EXTRA_OUTPUT)) {
            behaviors.put(ListItemOnClickBehaviorType.DownloadFile, this::pickReceipt);
        }
        return behaviors;
    }

    private void pickReceipt(ListItem receipt) {
        String url = receipt.uri;
        AuthenticatedRequest.execute(this, WelrorelProtectionClient.fromActivity(this), url, (headers, protectionToken, cancelled) -> {
            if (!cancelled) {
                ServiceClient.get(url, byte[].class, true, response -> onReceiptDownloaded(receipt, response), protectionToken, headers);
            }
        });
    }

    private void onReceiptDownloaded(ListItem receipt, ServiceResponse<byte[]> response) {
        if (!response.isSuccessful()) {
            handleObjectFromUnsuccessfulRequest(response);
            return;
        }
        try (OutputStream out = getContentResolver().openOutputStream((Uri) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT), "wt")) {
            out.write(response.data);
        } catch (IOException e) {
            displayErrorDialogFileOpenFailed();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("SelectedListItemUri", receipt.getUri())
                .putExtra("FileName", ResourceQuery.getFirstLineName(receipt))
                .putExtra("ContentType", receipt.uriContentTypes.get(0).mediaType));
        finish();
    }
}
