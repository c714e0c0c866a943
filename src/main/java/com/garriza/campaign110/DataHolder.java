/*
 * Process-wide singleton shared by the story screen and the PDF download: MainActivity stores the
 * PDF name and URL here when the download button is tapped, and it holds a slot for how the
 * download ended.
 */
package com.garriza.campaign110;

/**
 * The PDF of the campaign being shown and how its last download ended.
 */
public class DataHolder {

    public enum DownloadStatus {DOWNLOADED, CANCELLED}

    private static DataHolder instance;
    /**
     * Overwritten on each download tap, so it holds the last PDF asked for.
     */
    private String pdf_name;
    private String pdf_url;
    /**
     * Null until setDownloadStatus is first called.
     */
    private DownloadStatus downloadStatus;

    public static DataHolder getInstance() {
        if (instance == null)
            instance = new DataHolder();
        return instance;
    }

    public String getPdf_name() {
        return pdf_name;
    }

    public void setPdf_name(String pdf_name) {
        this.pdf_name = pdf_name;
    }

    public String getPdf_url() {
        return pdf_url;
    }

    public void setPdf_url(String pdf_url) {
        this.pdf_url = pdf_url;
    }

    public void setDownloadStatus(DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
