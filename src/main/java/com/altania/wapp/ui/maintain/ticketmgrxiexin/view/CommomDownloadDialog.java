package com.altania.wapp.ui.maintain.ticketmgrxiexin.view;

import android.content.Context;

/**
 * Asks whether to download the ticket's attachment of the given size.
 */
public class CommomDownloadDialog extends CommomConfirmDialog {

    public interface OnCloseListener extends CommomConfirmDialog.OnCloseListener {
    }

    public CommomDownloadDialog(Context context, String fileSize, OnCloseListener listener) {
        super(context, "附件大小: " + fileSize, "是否下载?", listener);
    }
}
