/*
 * Callback that receives the chosen files as Uri objects together with a list of file names.
 */
package app.picker2;

import android.net.Uri;

import java.util.List;

public interface OnFilesSelected {
    void onFilesSelected(List<Uri> urlList, List<String> fileNameList);
}
