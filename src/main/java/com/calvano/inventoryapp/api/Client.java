/*
 * Static entry points for each server call. Each builds a GetTask or PostTask with a path relative
 * to the remote URL, serialises any DTO to JSON with Gson, and starts it at once, so results
 * arrive later through the given callback. These calls start AsyncTasks and so belong on the main
 * thread. The error constants match the meta codes that AbstractClientTask passes to the
 * callbacks.
 */
package com.calvano.inventoryapp.api;

import android.content.Context;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.dto.EmailDTO;
import com.calvano.inventoryapp.dto.FrequencyDTO;
import com.calvano.inventoryapp.dto.PurchaseOrderDTO;
import com.calvano.inventoryapp.log.Trc;
import com.google.gson.Gson;

public class Client
{
    /**
     * Not a server code: AbstractClientTask passes it to onError when the reply is empty or has no
     * readable meta.
     */
    public static final int NON_PARSABLE_META = -1;
    public static final int VERSION_MALFORMED_ERROR = 10013;
    public static final int VERSION_MISMATCHED_ERROR = 10012;
    public static final int SEVERE_SUSPENSION_ERROR = 10016;
    public static final int INVOICE_NOT_FOUND_ERROR = 10017;

    //region Counts
    public static void getFrequencyConfig(Context context, AbstractRestTaskCallback callback)
    {
        Trc.debug("Making getFrequencyConfig call");
        new GetTask(context, "ws/inventory/counts/config", callback).execute();
    }

    public static void getCounts(Context context, AbstractRestTaskCallback callback)
    {
        Trc.debug("Making getCounts call");
        new GetTask(context, "ws/inventory/counts/", callback).execute();
    }

    public static void submitCount(Context context, FrequencyDTO count, AbstractRestTaskCallback callback)
    {
        Trc.debug("Making submitCount call");
        // Gson serialises the DTO's fields, and the resulting string becomes the POST body built
        // in PostTask.
        new PostTask(context, "ws/inventory/counts/", new Gson().toJson(count), callback).execute();
    }

    public static void suspendCount(Context context, FrequencyDTO count, AbstractRestTaskCallback callback)
    {
        Trc.debug("Making suspendCount call");
        // Same body as submitCount, posted to the save path instead.
        new PostTask(context, "ws/inventory/counts/save/", new Gson().toJson(count), callback).execute();
    }

    public static void clearCount(Context context, AbstractRestTaskCallback callback)
    {
        Trc.debug("Making clearCount call");
        new GetTask(context, "ws/inventory/counts/clear", callback).execute();
    }
    //endregion

    //region Purchase Orders
    public static void getPOConfig(Context context, AbstractRestTaskCallback callback)
    {
        Trc.debug("Making getPOConfig call");
        new GetTask(context, "ws/inventory/po/config", callback).execute();
    }

    public static void getPO(Context context, AbstractRestTaskCallback callback)
    {
        Trc.debug("Making getPO call");
        new GetTask(context, "ws/inventory/po/", callback).execute();
    }

    /**
     * invNum is appended to the path as is, with no encoding: "123" requests ws/inventory/po/123.
     */
    public static void getPO(Context context, String invNum, AbstractRestTaskCallback callback)
    {
        Trc.debug("Making getPoByInvoice call");
        new GetTask(context, "ws/inventory/po/" + invNum, callback).execute();
    }

    public static void submitPO(Context context,  PurchaseOrderDTO po, AbstractRestTaskCallback callback)
    {
        Trc.debug("Making submitPO call");
        new PostTask(context, "ws/inventory/po/", new Gson().toJson(po), callback).execute();
    }
    //endregion

    //region Misc
    public static void mailLogFile(Context context, String logFile, AbstractRestTaskCallback callback) {
        Trc.info("Mailing support");
        EmailDTO emailRequest = EmailDTO.createMailerRequest(context, logFile, null, false);
        new PostTask(context, "ws/email/", new Gson().toJson(emailRequest), callback).execute();
    }

    public static void mailExceptionLog(Context context, String screenshotFilename, String exceptionLog, AbstractRestTaskCallback callback) {
        // Unlike the log and suggestion mails, this passes a screenshot file name and true as the
        // last argument to createMailerRequest.
        EmailDTO emailRequest = EmailDTO.createMailerRequest(context, exceptionLog, screenshotFilename, true);
        new PostTask(context, "ws/email/", new Gson().toJson(emailRequest), callback).execute();

    }

    public static void mailSuggestion(Context context, String suggestion, AbstractRestTaskCallback callback) {
        Trc.info("Mailing a suggestion");
        EmailDTO emailRequest = EmailDTO.createMailerRequest(context, suggestion, null, false);
        // Overrides the request's subject with the app name followed by " Suggestion".
        emailRequest.setSubject(context.getString(R.string.app_name) + " Suggestion");
        new PostTask(context, "ws/email/", new Gson().toJson(emailRequest), callback).execute();
    }
    //endregion

    public static boolean isClientVersionOutdated(int errorCode) {
        // Only the two version errors count: -1 gives false through the parsable check, 10012 or
        // 10013 gives true, and 10016 or 10017 gives false.
        return isErrorResponseParsable(errorCode) &&
               (errorCode == VERSION_MALFORMED_ERROR || errorCode == VERSION_MISMATCHED_ERROR);
    }

    private static boolean isErrorResponseParsable(int errorCode) {
        return errorCode != NON_PARSABLE_META;
    }
}
