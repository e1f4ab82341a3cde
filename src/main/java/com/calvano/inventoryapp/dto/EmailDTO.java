/*
 * Builds the JSON body for the mailer endpoint: a subject, a body of log text and an optional
 * screenshot attachment. createMailerRequest fills these fields, and encodeImage turns the
 * screenshot file into Base64 text for the attachment.
 */
package com.calvano.inventoryapp.dto;

import android.content.Context;
import android.util.Base64;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.log.Trc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Json wrapper for the mailer endpoint.
 *
 */
public class EmailDTO {

    private String subject;
    private String body;
    private List<AttachmentDTO> attachments;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public List<AttachmentDTO> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentDTO> attachments) {
        this.attachments = attachments;
    }

    public static EmailDTO createMailerRequest(Context context, String logs, String screenshotFilename, boolean exception) {

        EmailDTO email = new EmailDTO();
        // The subject is the app name followed by " Exception" or " Logs", depending on the flag.
        String subjectTrail = exception ? " Exception" : " Logs";
        email.setSubject(context.getString(R.string.app_name) + subjectTrail);
        email.setBody(logs);
        List<AttachmentDTO> attachments = new ArrayList<>();
        // The attachment list is always set. It stays empty when no filename is given or the file
        // does not exist.
        if (screenshotFilename != null) {
            File file = Utils.getFileHandle(context, screenshotFilename);
            if (file.exists()) {
                AttachmentDTO attachment = new AttachmentDTO();
                attachment.setFilename("screen.png");
                // Base64 output is ASCII, so building a String from these bytes with the default
                // charset leaves them intact.
                attachment.setData(new String(encodeImage(file)));
                attachments.add(attachment);
            }
        }
        email.setAttachments(attachments);
        return email;
    }

    private static byte[] encodeImage(File file) {

        try (InputStream inputStream = new FileInputStream(file)) {
            // Reads the file in 8 KB chunks until read returns -1, then encodes the whole content
            // at once. NO_WRAP keeps line breaks out of the JSON string.
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            return Base64.encode(output.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // On a read error the attachment carries a plain message instead of Base64 image data,
            // and the request is still built.
            Trc.error("Error reading file: " + file.getAbsolutePath(), e);
            return "Error reading image file".getBytes();
        }
    }
}
