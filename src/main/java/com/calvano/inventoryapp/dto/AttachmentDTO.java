package com.calvano.inventoryapp.dto;

/**
 * A file attached to a mail request: its name and its content in Base64.
 */
public class AttachmentDTO {

    private String filename;
    private String data;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
